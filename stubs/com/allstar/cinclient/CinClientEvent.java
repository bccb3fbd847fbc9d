// Stand-in for the CIN IM client SDK's global event sink (com.allstar.cinclient.CinClientEvent), extended by the app's
// CinClientManager. CinClient calls these on the SDK event thread: logon results, receipts, friend and group-join pushes.
// They do nothing unless overridden.
package com.allstar.cinclient;

import com.allstar.cinclient.dialog.ICBCNotify;
import com.allstar.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.allstar.cinclient.service.discoveryplatform.CinRobotInfo;
import com.allstar.cinclient.service.entity.TokenInfo;
import com.allstar.cinclient.util.LogonFailedType;

import java.util.List;

public abstract class CinClientEvent {

	public CinClientEvent() {
	}

	public void logonPwdError() {
	}

	public void needToRegister(long errcode) {
	}

	public void onLogonOK() {
	}

	public void onLogonFailed(LogonFailedType logonFailedType) {
	}

	public void systemNotify(long type, String title, byte[] contents) {
	}

	public void blocked(String blockedUntil) {
	}

	public void onGroupJoinned(long peerId, String groupTopic, long groupPortrait, long groupMaxMember,
			long sourceId, long time) {
	}

	public void onReplyReceived(long userid, byte[] clientmsgid, long msgstatus) {
	}

	public void onReadReplyReceived(long userid, byte[] clientmsgid) {
	}

	public void onTypingReceived(long userid) {
	}

	public void onSMSQuotaChanged(long smsQuota) {
	}

	public void notifyAddFriend(FriendBodyInfo info, long time) {
	}

	public void notifyAgreeAddFriend(FriendBodyInfo info, long time) {
	}

	public void notifyDeleteFriend(FriendBodyInfo info, long version) {
	}

	public void notifyAddedContactByOthers(long uid, long ruid, String time) {
	}

	public void notifyContactIMServiceOpen(ContactIMSerciceTypeInfo info) {
	}

	public void notifyBlockListUpdated(long version) {
	}

	public void notifyContactsVersionUpdated(long version) {
	}

	public void notifySayHiAgree(long friendId) {
	}

	public void notifySearchSayHi(long userid, long time, String sourceField, String sayHiMsg) {
	}

	public void notifyShakeSayHi(long destUserId, long sayHiTime, String sourceName, String sayHiMsg) {
	}

	public void notifyLocationSayHi(long destUserId, long sayHiTime, String sourceName, String country,
			String sayHiMsg) {
	}

	public void notifyNoteSayHi(long destUserId, long msgTime, String msgId, String addr, String desc,
			long noteClassId, String name) {
	}

	public void notifyNewNoteSayHi(long destUserId, long msgTime, String noteId, String msgAddr) {
	}

	public void notifyNewShakeSayHi(long destUserId, long msgTime, String srcAddr, String srcCountry) {
	}

	public void notifyLikePortrait(long ruserId, long classid, String msgid, long msgtime) {
	}

	public void notifyKissPortrait(long ruserId, long classid, String msgid, long msgtime) {
	}

	public void notifyRemarkPortrait(long ruserId, long classid, String msgid, long msgtime) {
	}

	public void notifyICBCMessage(ICBCNotify icbcNotify) {
	}

	public void onGetSwitchOK(long setting) {
	}

	public void onGetSwitchFailed() {
	}

	public void onSetSwitchOK(long setting) {
	}

	public void onSetSwitchFailed() {
	}

	public void onUpdatePushTokenOK(TokenInfo tokenInfo) {
	}

	public void onUpdatePushTokenFailed() {
	}

	public void setDoNotDisturbOK() {
	}

	public void setDoNotDisturbFailed() {
	}

	public void dpNotifyIdRemoveForUnSub(long uid, long start, long end, String array) {
	}

	public void dpNotifyRobotInfoForSub(long uid, List<CinRobotInfo> robots, String time) {
	}

	public void dpNotifyRobotInfoForUnSub(long uid, List<CinRobotInfo> robots, String time) {
	}

	public void dpNotifyRobotInfos(List<CinRobotInfo> robots) {
	}

	public void dpNotifyRobotListVersion(long ver) {
	}

	public void dpNotifyUnSubscribe(List<Long> ids) {
	}
}
