/*
 * Declares two no-argument callbacks, for friend requests arriving and being cleared.
 */
package com.icbc.im.center;

/**
 * 新的好友申请
 */
public interface NewFriendListener {

	public void onNewFriendCome();

	public void onNewFriendClear();
}
