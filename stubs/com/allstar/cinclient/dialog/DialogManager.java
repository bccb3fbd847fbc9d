// Part of the stand-in for the CIN IM client SDK (the type CinClient.setDialogManger takes; the app's SessionManager
// gives one): finds or makes the dialog of a single-chat or public-account peer for an incoming message.
package com.allstar.cinclient.dialog;

public interface DialogManager {
	Event4Dialog getDialog(long peerId);
}
