// Stand-in for the CIN IM client SDK's "this phone number now uses IM" notice entity
// (com.allstar.cinclient.service.contact.ContactIMSerciceTypeInfo).
package com.allstar.cinclient.service.contact;

public class ContactIMSerciceTypeInfo {
	private long _mobileNo;
	private long _userId;

	public long getMobileNo() {
		return _mobileNo;
	}

	public long getUserId() {
		return _userId;
	}
}
