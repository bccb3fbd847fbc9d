// Stand-in for the CIN IM client SDK's file message (com.allstar.cinclient.dialog.ClientFile); the app only names it.
package com.allstar.cinclient.dialog;

public class ClientFile extends ClientMessage {
}
