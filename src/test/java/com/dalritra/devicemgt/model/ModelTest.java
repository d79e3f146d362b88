/*
 * Checks value rules of the model types. Fibre port equality and hashCode ignore the case of
 * addresses, and ports of different kinds are never equal. Async mirror groups and members map
 * numeric codes to state enums, with unmapped codes giving unknown. AmgMember.update copies
 * repository capacities.
 */
package com.dalritra.devicemgt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void portEquality() {
        FibreHbaPort lower = new FibreHbaPort("p1", "200000a0b8", "500a0b", "port 1");
        FibreHbaPort upper = new FibreHbaPort("p1", "200000A0B8", "500A0B", "port 1");
        // The addresses differ only in letter case, so the two ports are equal and hash alike.
        assertEquals(lower, upper);
        assertEquals(lower.hashCode(), upper.hashCode());
        // The third constructor argument, 500a0b, is shown as upper-case hex pairs joined by
        // colons.
        assertEquals("50:0A:0B", lower.getNiceAddressId());
        // The string and long constructors give equal ports for the same hex address.
        assertEquals(new FibreHbaPort("500a0b", "port 1"), new FibreHbaPort(0x500a0bL, "port 1"));

        IScsiHbaPort iscsi = new IScsiHbaPort("p2", "iqn.2024-01.com.example", "port 2");
        SasHbaPort sas = new SasHbaPort("p2", "500a0b80001234a5", "port 2");
        // The same id and name on ports of different kinds are unequal in both directions.
        assertNotEquals(iscsi, sas);
        assertNotEquals(sas, iscsi);
    }

    @Test
    void groupStateFromCode() {
        AsyncMirrorGroup group = new AsyncMirrorGroup();
        group.setName("g");
        // Before any state is set, the text shows null for the state.
        assertEquals("g null 0", group.toString());
        group.setGroupState(2);
        assertEquals(ArvmAmgState.optimal, group.getGroupState());
        // Code 2 gives optimal on its own, but suspended once sync activity 3 is set; the state is
        // worked out when setGroupState runs, so sync activity must be set first.
        group.setSyncActivity(3);
        group.setGroupState(2);
        assertEquals(ArvmAmgState.suspended, group.getGroupState());
        // A code with no mapping gives unknown.
        group.setGroupState(9);
        assertEquals(ArvmAmgState.unknown, group.getGroupState());

        // The orphan flag decides the state, giving orphan for code 3.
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
        // Member codes outside the mapping also give unknown.
        member.setMemberState(99);
        assertEquals(ArvmMemberState.unknown, member.getMemberState());

        AmgMember newer = new AmgMember();
        newer.setRepositoryCapacity(100L);
        newer.setAvailableRepositoryCapacity(40L);
        // update copies both repository capacities from the newer member.
        member.update(newer);
        assertEquals(100L, member.getRepositoryCapacity());
        assertEquals(40L, member.getAvailableRepositoryCapacity());
    }
}
