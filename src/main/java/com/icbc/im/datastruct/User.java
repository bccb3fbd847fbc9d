/*
 * Mutable holder for the logged-in user's identity and credentials, filled through setters or the
 * three-argument constructor. It does no checks or conversion, so each getter returns exactly what
 * was last set, or null or 0 if nothing was.
 */
package com.icbc.im.datastruct;

/**
 * 登录用户信息
 */
public class User {
	private long userId;
	/**
	 * The byte arrays are stored and returned by reference, so a caller that changes an array it
	 * passed in or got back changes this object's value too.
	 */
	private byte[] password;
	private byte[] token;
	private String name;
	private long phoneNum;
	private String email;
	/** 工行统一客户ID */
	private String ICBCUserID;
	/** 工行登录用户名 */
	private String ICBCloginUserName;
	private String userType;
	/** IM登录密码 */
	private String CMPPWD;

	public User() {
	}

	/**
	 * Sets only the id and the two byte-array credentials; the strings stay null and phoneNum
	 * stays 0 until their setters are called.
	 */
	public User(long userId, byte[] password, byte[] token) {
		this.userId = userId;
		this.password = password;
		this.token = token;
	}

	public long getUserId() {
		return userId;
	}
	public void setUserID(long userId) {
		this.userId = userId;
	}
	public byte[] getPassword() {
		return password;
	}
	public void setPassword(byte[] password) {
		this.password = password;
	}
	public byte[] getToken() {
		return token;
	}
	public void setToken(byte[] token) {
		this.token = token;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(long phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getICBCUserID() {
		return ICBCUserID;
	}
	public void setICBCUserID(String iCBCUserID) {
		ICBCUserID = iCBCUserID;
	}
	public String getICBCloginUserName() {
		return ICBCloginUserName;
	}
	public void setICBCloginUserName(String iCBCloginUserName) {
		ICBCloginUserName = iCBCloginUserName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getCMPPWD() {
		return CMPPWD;
	}
	public void setCMPPWD(String cMPPWD) {
		CMPPWD = cMPPWD;
	}
}
