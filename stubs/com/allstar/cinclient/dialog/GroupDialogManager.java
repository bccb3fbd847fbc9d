// Part of the stand-in for the CIN IM client SDK (the type CinClient.setGroupDialogManager takes; the app's
// SessionManager gives one): finds or makes the CinGroup of a group id for the server's group pushes and messages.
package com.allstar.cinclient.dialog;

public interface GroupDialogManager {
	CinGroup getGroup(long groupId);
}
