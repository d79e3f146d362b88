package com.dalritra.devicemgt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void portEquality() {
        FibreHbaPort lower = new FibreHbaPort("p1", "200000a0b8", "500a0b", "port 1");
        FibreHbaPort upper = new FibreHbaPort("p1", "200000A0B8", "500A0B", "port 1");
        assertEquals(lower, upper);
        assertEquals(lower.hashCode(), upper.hashCode());
        assertEquals("50:0A:0B", lower.getNiceAddressId());

        IScsiHbaPort iscsi = new IScsiHbaPort("p2", "iqn.2024-01.com.example", "port 2");
        SasHbaPort sas = new SasHbaPort("p2", "500a0b80001234a5", "port 2");
        assertNotEquals(iscsi, sas);
        assertNotEquals(sas, iscsi);
    }

    @Test
    void groupStateFromCode() {
        AsyncMirrorGroup group = new AsyncMirrorGroup();
        group.setGroupState(2);
        assertEquals(ArvmAmgState.optimal, group.getGroupState());
        group.setSyncActivity(3);
        group.setGroupState(2);
        assertEquals(ArvmAmgState.suspended, group.getGroupState());
        group.setGroupState(9);
        assertEquals(ArvmAmgState.unknown, group.getGroupState());

        group.setOrphanGroup(true);
        group.setGroupState(3);
        assertEquals(ArvmAmgState.orphan, group.getGroupState());
    }

    @Test
    void memberStateFromCode() {
        AmgMember member = new AmgMember();
        member.setMemberState(5);
        assertEquals(ArvmMemberState.orphan, member.getMemberState());
        member.setMemberState(6);
        assertEquals(ArvmMemberState.stopped, member.getMemberState());
        member.setMemberState(99);
        assertEquals(ArvmMemberState.unknown, member.getMemberState());
    }
}
