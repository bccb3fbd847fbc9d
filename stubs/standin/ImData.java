// Part of the stand-in IM server (see ImServer): what it keeps in memory about accounts, friends, groups and
// messages, all of it from what the clients sent.
package standin;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImData {

	static class Account {
		final long id;
		/** The connection of its latest logon, null while offline. */
		ImServer.Conn conn;
		/** The device id its latest logon came from. */
		byte[] device;
		byte[] credential;
		LinkedHashMap<Long, Friend> friends = new LinkedHashMap<Long, Friend>();
		LinkedHashMap<Long, Friend> blocked = new LinkedHashMap<Long, Friend>();
		long friendVersion;
		long blockVersion;
		/** Friend requests to this account: asker -> the setting the asker gave. */
		HashMap<Long, Long> requests = new HashMap<Long, Long>();
		LinkedHashMap<String, String> card = new LinkedHashMap<String, String>();
		long cardVersion;
		long portraitId;
		byte[] portrait;
		/** Messages (Entry) and notices (CinMessage) kept while offline, sent on its OFFLINE request. */
		List<Object> offline = new ArrayList<Object>();
		/** New-message notice switches (receive 0x100, detail 0x1, sound 0x2, vibrate 0x4, pictures 0x8): all on for a new account. */
		long switchSetting = 0x10F;
		long dndStart;
		long dndInterval;
		boolean doNotDisturb;
		boolean ringAlert = true;
		boolean vibratingAlert = true;

		Account(long id) {
			this.id = id;
		}

		String nick() {
			String s = card.get("nick_name");
			return s == null ? "" : s;
		}

		CinMessage cardItem() {
			CinMessage item = new CinMessage((byte) 0);
			item.addHeader(new CinHeader(CinProtocol.USER, id));
			item.addHeader(new CinHeader(CinProtocol.VERSION, cardVersion));
			item.addHeader(new CinHeader(CinProtocol.PORTRAIT, portraitId));
			for (Map.Entry<String, String> e : card.entrySet())
				item.addHeader(new CinHeader(CinProtocol.PROP, e.getKey() + "=" + e.getValue()));
			return item;
		}

		CinMessage friendItem(long userId, Friend f) {
			CinMessage item = new CinMessage((byte) 0);
			item.addHeader(new CinHeader(CinProtocol.USER, userId));
			item.addHeader(new CinHeader(CinProtocol.LOCAL, f.localName));
			item.addHeader(new CinHeader(CinProtocol.SETTING, f.setting));
			item.addHeader(new CinHeader(CinProtocol.VERSION, friendVersion));
			return item;
		}
	}

	static class Friend {
		long setting;
		String localName = "";
		/** For a blocked user: whether it was a friend before (unblocking makes it one again). */
		boolean wasFriend;

		Friend(long setting) {
			this.setting = setting;
		}
	}

	static class Member {
		String nick;
		long mask;
		/** The group's message key when it joined: it gets only later messages. */
		long joinKey;

		Member(String nick, long mask, long joinKey) {
			this.nick = nick;
			this.mask = mask;
			this.joinKey = joinKey;
		}
	}

	static class Group {
		final long id;
		String topic;
		long creator;
		long portrait;
		long version;
		/** Key of the last message; every group message gets the next one. */
		long key;
		LinkedHashMap<Long, Member> members = new LinkedHashMap<Long, Member>();
		List<Entry> history = new ArrayList<Entry>();

		Group(long id) {
			this.id = id;
		}

		CinMessage memberItem(long userId, String nick, long mask) {
			CinMessage item = new CinMessage((byte) 0);
			item.addHeader(new CinHeader(CinProtocol.USER, userId));
			if (nick != null)
				item.addHeader(new CinHeader(CinProtocol.NAME, nick));
			item.addHeader(new CinHeader(CinProtocol.SETTING, mask));
			return item;
		}
	}

	/** One message (text, bank message, image or voice) as its sender sent it. */
	static class Entry {
		long kind;
		long from;
		long peer;
		byte[] id;
		long time;
		long key;
		String text;
		String context;
		byte[] data;
		long size;
		byte[] thumb;
		byte[][] packages;
		long mode;
		long rate;
		List<byte[]> clips = new ArrayList<byte[]>();
		boolean ended;
		Set<Long> deliveredTo = new HashSet<Long>();

		CinMessage push(boolean offline) {
			CinMessage m = new CinMessage(CinProtocol.P_MESSAGE);
			m.addHeader(new CinHeader(CinProtocol.FROM, from));
			m.addHeader(new CinHeader(CinProtocol.PEER, peer));
			m.addHeader(new CinHeader(CinProtocol.ID, id));
			m.addHeader(new CinHeader(CinProtocol.KIND, kind));
			m.addHeader(new CinHeader(CinProtocol.TIME, time));
			if (text != null)
				m.addHeader(new CinHeader(CinProtocol.TEXT, text));
			if (context != null)
				m.addHeader(new CinHeader(CinProtocol.CONTEXT, context));
			if (data != null)
				m.addHeader(new CinHeader(CinProtocol.DATA, data));
			if (kind == CinProtocol.KIND_IMAGE) {
				m.addHeader(new CinHeader(CinProtocol.SIZE, size));
				m.addHeader(new CinHeader(CinProtocol.PSIZE, ImServer.PACKAGE_SIZE));
				m.addHeader(new CinHeader(CinProtocol.COUNT, packages.length));
			}
			if (kind == CinProtocol.KIND_VOICE) {
				m.addHeader(new CinHeader(CinProtocol.MODE, mode));
				m.addHeader(new CinHeader(CinProtocol.RATE, rate));
			}
			if (key > 0)
				m.addHeader(new CinHeader(CinProtocol.KEY, key));
			if (offline)
				m.addHeader(new CinHeader(CinProtocol.OFFLINE_FLAG, 1L));
			return m;
		}

		CinMessage clip(int index) {
			CinMessage m = new CinMessage(CinProtocol.P_VOICE_CLIP);
			m.addHeader(new CinHeader(CinProtocol.ID, id));
			m.addHeader(new CinHeader(CinProtocol.INDEX, index));
			m.addHeader(new CinHeader(CinProtocol.DATA, clips.get(index)));
			return m;
		}

		CinMessage end() {
			CinMessage m = new CinMessage(CinProtocol.P_VOICE_END);
			m.addHeader(new CinHeader(CinProtocol.ID, id));
			return m;
		}
	}

	/** An own-portrait upload in progress. */
	static class Upload {
		byte[][] packages;
	}
}
