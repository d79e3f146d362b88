package com.dalritra.devicemgt.model;

/**
 * The state of a member of an asynchronous mirror group. AmgMember.setMemberState(int) maps codes 0 to 6 onto these.
 */
public enum ArvmMemberState {
	unknown, initialsync, optimal, failed, incomplete, orphan, stopped
}
