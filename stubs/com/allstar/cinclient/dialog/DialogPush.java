// Part of the stand-in for the CIN IM client SDK: hands the IM server's message and group pushes to the dialog they
// belong to (found through the client's DialogManager / GroupDialogManager). Runs on the SDK event thread.
package com.allstar.cinclient.dialog;

import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinMessage;

import java.math.BigInteger;
import java.util.HashMap;

public class DialogPush {
	private static HashMap<String, ClientVoice> _voices = new HashMap<String, ClientVoice>();

	private static String key(byte[] id) {
		return new BigInteger(1, id).toString(16);
	}

	private static CinGroup group(CinClient client, long groupId) {
		GroupDialogManager manager = client.getGroupDialogManager();
		return manager == null ? null : manager.getGroup(groupId);
	}

	public static void dispatch(CinClient client, CinMessage m) {
		long peer = CinProtocol.getLong(m, CinProtocol.PEER);
		long from = CinProtocol.getLong(m, CinProtocol.FROM);
		long time = CinProtocol.getLong(m, CinProtocol.TIME);
		switch (m.getMethod()) {
		case CinProtocol.P_MESSAGE: {
			long kind = CinProtocol.getLong(m, CinProtocol.KIND);
			ClientMessage msg = kind == CinProtocol.KIND_IMAGE ? new ClientImage()
					: kind == CinProtocol.KIND_VOICE ? new ClientVoice() : new ClientMessage();
			msg.load(m);
			Event4Dialog dialog;
			if (CinProtocol.isGroupId(peer)) {
				CinGroup g = group(client, peer);
				if (g == null)
					return;
				g._gourpMsgKey = Math.max(g._gourpMsgKey, CinProtocol.getLong(m, CinProtocol.KEY));
				msg._peerId = peer;
				dialog = g._event;
			} else {
				DialogManager manager = client.getDialogManager();
				dialog = manager == null ? null : manager.getDialog(from);
				if (dialog == null)
					return;
				msg._peerId = from;
			}
			if (kind == CinProtocol.KIND_IMAGE) {
				dialog.onImageReceived((ClientImage) msg);
			} else if (kind == CinProtocol.KIND_VOICE) {
				_voices.put(key(msg._messageId), (ClientVoice) msg);
				dialog.onVoiceReceived((ClientVoice) msg);
			} else if (kind == CinProtocol.KIND_ICBC) {
				dialog.onICBCMessageReceived(msg, CinProtocol.getString(m, CinProtocol.CONTEXT),
						CinProtocol.getBytes(m, CinProtocol.DATA));
			} else {
				dialog.onMessageReceived(msg);
			}
			break;
		}
		case CinProtocol.P_VOICE_CLIP: {
			ClientVoice cv = _voices.get(key(CinProtocol.getBytes(m, CinProtocol.ID)));
			if (cv != null)
				cv.clipArrived((int) CinProtocol.getLong(m, CinProtocol.INDEX), CinProtocol.getBytes(m, CinProtocol.DATA));
			break;
		}
		case CinProtocol.P_VOICE_END: {
			ClientVoice cv = _voices.remove(key(CinProtocol.getBytes(m, CinProtocol.ID)));
			if (cv != null)
				cv.endArrived();
			break;
		}
		case CinProtocol.P_GROUP_MEMBERS: {
			CinGroup g = group(client, peer);
			if (g != null) {
				g.load(m);
				g._event.OnGroupMemberUpdated(g, CinGroup.members(m), from, time);
			}
			break;
		}
		case CinProtocol.P_GROUP_LEFT: {
			CinGroup g = group(client, peer);
			if (g != null) {
				g.load(m);
				g._event.OnGroupMemberLeaved(g, CinProtocol.getLongs(m, CinProtocol.USER), from, time);
			}
			break;
		}
		case CinProtocol.P_GROUP_TOPIC: {
			CinGroup g = group(client, peer);
			if (g != null) {
				g.load(m);
				g._event.OnGroupNameUpdated(g, from, time);
			}
			break;
		}
		case CinProtocol.P_GROUP_DESTROYED: {
			CinGroup g = group(client, peer);
			if (g != null)
				g._event.OnGroupDestroyed(g);
			break;
		}
		}
	}
}
