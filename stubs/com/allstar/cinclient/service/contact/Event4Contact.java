// Part of the stand-in for the CIN IM client SDK (no name in the app's code; see /work/tools/NOTES.md): the results of
// CinContact's requests, on the SDK event thread. Override the ones needed; the rest do nothing.
package com.allstar.cinclient.service.contact;

import java.util.ArrayList;

public abstract class Event4Contact {
	public void onGetFriendListOK(long version, ArrayList<FriendBodyInfo> friends, boolean changed) {
	}

	public void onGetFriendListFailed() {
	}

	public void onGetBlockListOK(long version, ArrayList<FriendBodyInfo> blocked) {
	}

	public void onGetBlockListFailed() {
	}

	public void onAddFriendOK(long userId) {
	}

	public void onAddFriendFailed(long userId, long errCode) {
	}

	public void onAgreeAddFriendOK(FriendBodyInfo friend) {
	}

	public void onAgreeAddFriendFailed(long userId, long errCode) {
	}

	public void onDeleteFriendOK(long userId, long version) {
	}

	public void onDeleteFriendFailed(long userId) {
	}

	public void onSearchOK(long mobile, UrapportBuddy buddy) {
	}

	public void onSearchFailed(long mobile, String errorInfo) {
	}

	public void onSetBlockOK(long userId, boolean block, long blockVersion) {
	}

	public void onSetBlockFailed(long userId) {
	}

	public void onRemarkOK(FriendBodyInfo friend) {
	}

	public void onRemarkFailed(long userId) {
	}

	public void onTakeCardOK(CinCard card) {
	}

	public void onTakeCardFailed(long userId) {
	}

	public void onTakeCardsComplete() {
	}

	public void onUpdateCardOK(CinCard card) {
	}

	public void onUpdateCardFailed() {
	}

	public void onGetGroupListOK(ArrayList<Long> groupIds) {
	}

	public void onGetGroupListFailed() {
	}

	public void onGetSystemAreaOK(long version, ArrayList<CinSystemArea> areas) {
	}

	public void onGetSystemAreaFailed() {
	}
}
