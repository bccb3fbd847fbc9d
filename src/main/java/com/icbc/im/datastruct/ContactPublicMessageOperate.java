/*
 * Carries one operation record on an account message as plain fields with getters and setters; the
 * message and item ids are strings while every other field is a long. No logic ties the fields
 * together, so any counting or aggregation happens in the callers.
 */
package com.icbc.im.datastruct;

/**
 * 公众号消息操作记录，contact_public_message_operate表的一行
 */
public class ContactPublicMessageOperate {
	/** 公众号id */
	private long MPID;
	private String MSGID;
	private String ITEMID;
	/**
	 * The long fields start at 0, so a field that was never set reads the same as a stored 0.
	 */
	private long OPsource;
	private long OPtype;
	/** 2=群 */
	private long OPtarget;
	private long OPtimes;
	private long OPusers;
	private long OPuserid;

	public long getMPID() {
		return MPID;
	}
	public void setMPID(long mPID) {
		MPID = mPID;
	}
	public String getMSGID() {
		return MSGID;
	}
	public void setMSGID(String mSGID) {
		MSGID = mSGID;
	}
	public String getITEMID() {
		return ITEMID;
	}
	public void setITEMID(String iTEMID) {
		ITEMID = iTEMID;
	}
	public long getOPsource() {
		return OPsource;
	}
	public void setOPsource(long oPsource) {
		OPsource = oPsource;
	}
	public long getOPtype() {
		return OPtype;
	}
	public void setOPtype(long oPtype) {
		OPtype = oPtype;
	}
	public long getOPtarget() {
		return OPtarget;
	}
	public void setOPtarget(long oPtarget) {
		OPtarget = oPtarget;
	}
	public long getOPtimes() {
		return OPtimes;
	}
	public void setOPtimes(long oPtimes) {
		OPtimes = oPtimes;
	}
	public long getOPusers() {
		return OPusers;
	}
	public void setOPusers(long oPusers) {
		OPusers = oPusers;
	}
	public long getOPuserid() {
		return OPuserid;
	}
	public void setOPuserid(long oPuserid) {
		OPuserid = oPuserid;
	}
}
