// Stand-in for the IM server the app's CIN client SDK talks to (the SDK replacement is com.allstar.cinclient in stubs/).
// Listens on a loopback port; speaks CinMessages framed by a 4-byte length (see com.allstar.cinclient.CinProtocol).
// Accepts any user id and password at logon (sign-in is a stand-in) and keeps everything in memory: accounts by user id,
// friends, friend requests, block lists, cards and portraits, single messages with delivery and read receipts, offline
// messages and notices, images (thumb and packages) and streamed voice, groups and their message history. Every reply
// and push is computed from what the clients sent. Start: ImServer.start(port) (0 = a free port), or by hand:
// java -cp <classes> standin.ImServer [port]
package standin;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ImData.Account;
import standin.ImData.Entry;
import standin.ImData.Friend;
import standin.ImData.Group;
import standin.ImData.Member;
import standin.ImData.Upload;

public class ImServer {
	static final int PACKAGE_SIZE = 8192;
	/** Keep-alive interval handed out at logon, in ms. */
	static final long EXPIRE = 180000L;
	static final long GROUP_MAX = 100;
	/** A group creator's switches: join, delete member, modify info, dissolve, not quit. */
	static final long CREATOR_MASK = 0x1F00L;

	/** The province/city table handed out by SYSTEM_AREA (version 1): a province, then its cities. */
	static final String[][] AREAS = { { "北京" }, { "天津" }, { "上海" }, { "重庆" }, { "广东", "广州", "深圳", "珠海" },
			{ "江苏", "南京", "苏州", "无锡" }, { "浙江", "杭州", "宁波", "温州" }, { "四川", "成都", "绵阳" },
			{ "湖北", "武汉", "宜昌" }, { "山东", "济南", "青岛" } };
	static final long AREAS_VERSION = 1;

	private ServerSocket _server;
	private List<Conn> _conns = new ArrayList<Conn>();
	private HashMap<Long, Account> _accounts = new HashMap<Long, Account>();
	private LinkedHashMap<Long, Group> _groups = new LinkedHashMap<Long, Group>();
	/** Images and voices by message id. */
	private HashMap<String, Entry> _media = new HashMap<String, Entry>();
	private HashMap<String, Upload> _uploads = new HashMap<String, Upload>();
	private long _lastGroupId = 3000000000L;
	private long _lastPortraitId = 1000;
	private SecureRandom _random = new SecureRandom();
	/** Pushes made while answering a request, sent after its response: {Conn, CinMessage}. */
	private List<Object[]> _out = new ArrayList<Object[]>();

	public static ImServer start(int port) throws IOException {
		final ImServer s = new ImServer();
		s._server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread("ImServer-Accept") {
			public void run() {
				s.accept();
			}
		};
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return _server.getLocalPort();
	}

	public void stop() {
		try {
			_server.close();
		} catch (IOException ignored) {
		}
		synchronized (this) {
			for (Conn c : new ArrayList<Conn>(_conns))
				c.close();
		}
	}

	/**
	 * For the stand-in sign-in, which shares its users with this server: sets a property of a user's card (e.g.
	 * "mobile_no", the mobile the user signed in with, which CinContact.searchByMobile looks for).
	 */
	public synchronized void putCard(long userId, String key, String value) {
		Account a = account(userId);
		a.card.put(key, value);
		a.cardVersion++;
	}

	/** For the stand-in bank service, which adds a customer's managers to its friends (I0048): makes the two users friends. */
	public synchronized void befriend(long userId, long friendId) {
		befriend(account(userId), account(friendId), 0);
		befriend(account(friendId), account(userId), 0);
	}

	public static void main(String[] args) throws Exception {
		ImServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in IM server: 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	private void accept() {
		while (true) {
			try {
				Conn c = new Conn(_server.accept());
				synchronized (this) {
					_conns.add(c);
				}
				c.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	class Conn extends Thread {
		private Socket _socket;
		private DataOutputStream _output;
		Account account;

		Conn(Socket socket) throws IOException {
			super("ImServer-Conn");
			setDaemon(true);
			_socket = socket;
			_output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(_socket.getInputStream()));
				while (true) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					CinMessage req = CinMessageReader.parse(data);
					synchronized (ImServer.this) {
						handle(this, req);
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				synchronized (ImServer.this) {
					if (account != null && account.conn == this)
						account.conn = null;
					_conns.remove(this);
				}
				close();
			}
		}

		synchronized void send(CinMessage m) {
			byte[] data = m.toBytes();
			try {
				_output.writeInt(data.length);
				_output.write(data);
				_output.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				_socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void handle(Conn c, CinMessage req) {
		CinResponse resp;
		try {
			resp = c.account == null && req.getMethod() != CinProtocol.LOGON ? failed(CinProtocol.CODE_DENIED)
					: answer(c, c.account, req);
		} catch (RuntimeException e) {
			e.printStackTrace();
			_out.clear();
			resp = failed(CinProtocol.CODE_DENIED);
		}
		resp.addHeader(new CinHeader(CinProtocol.CALL, CinProtocol.getLong(req, CinProtocol.CALL)));
		c.send(resp);
		for (Object[] o : _out)
			((Conn) o[0]).send((CinMessage) o[1]);
		_out.clear();
	}

	private static CinResponse ok() {
		return new CinResponse(CinResponse.OK);
	}

	private static CinResponse failed(long code) {
		CinResponse resp = new CinResponse(CinResponse.FAILED);
		resp.addHeader(new CinHeader(CinProtocol.CODE, code));
		return resp;
	}

	private static String hex(byte[] id) {
		return new BigInteger(1, id == null ? new byte[0] : id).toString(16);
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private Account account(long id) {
		Account a = _accounts.get(id);
		if (a == null) {
			a = new Account(id);
			_accounts.put(id, a);
		}
		return a;
	}

	/** Sends m to userId if it is online. */
	private void push(long userId, CinMessage m) {
		Account a = _accounts.get(userId);
		if (a != null && a.conn != null)
			_out.add(new Object[] { a.conn, m });
	}

	/** Sends m to userId now, or keeps it for its next OFFLINE request. */
	private void notice(long userId, CinMessage m) {
		Account a = account(userId);
		if (a.conn != null)
			_out.add(new Object[] { a.conn, m });
		else
			a.offline.add(m);
	}

	private void sendEntry(Account to, Entry e, boolean offline) {
		_out.add(new Object[] { to.conn, e.push(offline) });
		for (int i = 0; i < e.clips.size(); i++)
			_out.add(new Object[] { to.conn, e.clip(i) });
		if (e.ended)
			_out.add(new Object[] { to.conn, e.end() });
		e.deliveredTo.add(to.id);
	}

	private void receipt(Entry e, long receiver) {
		CinMessage m = new CinMessage(CinProtocol.P_REPLY);
		m.addHeader(new CinHeader(CinProtocol.USER, receiver));
		m.addHeader(new CinHeader(CinProtocol.ID, e.id));
		m.addHeader(new CinHeader(CinProtocol.STATUS, CinProtocol.STATUS_ARRIVED));
		notice(e.from, m);
	}

	private Entry newEntry(Account from, CinMessage req) {
		Entry e = new Entry();
		e.from = from.id;
		e.peer = CinProtocol.getLong(req, CinProtocol.PEER);
		e.id = CinProtocol.getBytes(req, CinProtocol.ID);
		e.kind = CinProtocol.getLong(req, CinProtocol.KIND);
		e.text = CinProtocol.getString(req, CinProtocol.TEXT);
		e.context = CinProtocol.getString(req, CinProtocol.CONTEXT);
		e.data = CinProtocol.getBytes(req, CinProtocol.DATA);
		e.time = now();
		return e;
	}

	/** Null if from may send to e.peer, else the failure to answer. */
	private CinResponse check(Account from, Entry e) {
		Group g = _groups.get(e.peer);
		if (g != null)
			return g.members.containsKey(from.id) ? null : failed(CinProtocol.CODE_DENIED);
		if (CinProtocol.isGroupId(e.peer) || e.peer == from.id)
			return failed(CinProtocol.CODE_NOT_FOUND);
		if (account(e.peer).blocked.containsKey(from.id)) {
			CinResponse resp = failed(CinProtocol.CODE_BLOCKED);
			resp.addHeader(new CinHeader(CinProtocol.TIME, e.time));
			return resp;
		}
		return null;
	}

	/** Hands e to its receiver(s): the group's online members, or the single peer now or at its OFFLINE request. */
	private void dispatch(Entry e) {
		Group g = _groups.get(e.peer);
		if (g != null) {
			e.key = ++g.key;
			g.history.add(e);
			for (long id : g.members.keySet()) {
				Account a = _accounts.get(id);
				if (id != e.from && a != null && a.conn != null)
					sendEntry(a, e, false);
			}
			return;
		}
		Account to = account(e.peer);
		if (to.conn != null) {
			sendEntry(to, e, false);
			receipt(e, to.id);
		} else {
			to.offline.add(e);
		}
	}

	private CinResponse answer(Conn c, Account a, CinMessage req) {
		long user = CinProtocol.getLong(req, CinProtocol.USER);
		long peer = CinProtocol.getLong(req, CinProtocol.PEER);
		Group g = _groups.get(peer);
		Entry e;
		CinResponse resp = ok();
		switch (req.getMethod()) {
		case CinProtocol.LOGON:
			if (user <= 0)
				return failed(CinProtocol.CODE_DENIED);
			a = account(user);
			byte[] device = CinProtocol.getBytes(req, CinProtocol.DEVICE);
			if (a.conn != null && a.conn != c && !Arrays.equals(a.device, device)) {
				// one device at a time: the one logged on before is told and loses the account
				CinMessage kicked = new CinMessage(CinProtocol.P_KICKED);
				kicked.addHeader(new CinHeader(CinProtocol.CODE, CinProtocol.CODE_LOGON_ELSEWHERE));
				_out.add(new Object[] { a.conn, kicked });
				a.conn.account = null;
			}
			a.device = device;
			a.credential = new byte[16];
			_random.nextBytes(a.credential);
			a.conn = c;
			c.account = a;
			resp.addHeader(new CinHeader(CinProtocol.CREDENTIAL, a.credential));
			resp.addHeader(new CinHeader(CinProtocol.EXPIRE, EXPIRE));
			resp.addHeader(new CinHeader(CinProtocol.MAX, GROUP_MAX));
			resp.addHeader(new CinHeader(CinProtocol.VERSION, a.blockVersion));
			resp.addHeader(new CinHeader(CinProtocol.DND_START, a.dndStart));
			resp.addHeader(new CinHeader(CinProtocol.DND_INTERVAL, a.dndInterval));
			resp.addHeader(new CinHeader(CinProtocol.DND, a.doNotDisturb ? 1L : 0L));
			resp.addHeader(new CinHeader(CinProtocol.RING, a.ringAlert ? 1L : 0L));
			resp.addHeader(new CinHeader(CinProtocol.VIBRATE, a.vibratingAlert ? 1L : 0L));
			return resp;
		case CinProtocol.LOGOFF:
			if (a.conn == c)
				a.conn = null;
			c.account = null;
			return resp;
		case CinProtocol.KEEPALIVE:
		case CinProtocol.PUSH_TOKEN:
		case CinProtocol.REPORT:
			// no push service here; usage reports are taken as they come
			return resp;
		case CinProtocol.OFFLINE: {
			List<Object> list = new ArrayList<Object>(a.offline);
			a.offline.clear();
			for (Object o : list) {
				if (o instanceof Entry) {
					sendEntry(a, (Entry) o, true);
					receipt((Entry) o, a.id);
				} else {
					_out.add(new Object[] { c, o });
				}
			}
			return resp;
		}
		case CinProtocol.GET_SWITCH:
			resp.addHeader(new CinHeader(CinProtocol.SETTING, a.switchSetting));
			return resp;
		case CinProtocol.SET_SWITCH:
			a.switchSetting = CinProtocol.getLong(req, CinProtocol.SETTING);
			resp.addHeader(new CinHeader(CinProtocol.SETTING, a.switchSetting));
			return resp;

		case CinProtocol.MESSAGE:
			e = newEntry(a, req);
			resp = check(a, e);
			if (resp != null)
				return resp;
			dispatch(e);
			return time(ok(), e.time);
		case CinProtocol.READ_REPLY: {
			CinMessage m = new CinMessage(CinProtocol.P_READ_REPLY);
			m.addHeader(new CinHeader(CinProtocol.USER, a.id));
			m.addHeader(new CinHeader(CinProtocol.ID, CinProtocol.getBytes(req, CinProtocol.ID)));
			notice(peer, m);
			return resp;
		}
		case CinProtocol.IMAGE_INDEX:
			e = newEntry(a, req);
			e.size = CinProtocol.getLong(req, CinProtocol.SIZE);
			e.packages = new byte[(int) ((e.size + PACKAGE_SIZE - 1) / PACKAGE_SIZE)][];
			resp = check(a, e);
			if (resp != null)
				return resp;
			_media.put(hex(e.id), e);
			resp = time(ok(), e.time);
			resp.addHeader(new CinHeader(CinProtocol.PSIZE, PACKAGE_SIZE));
			resp.addHeader(new CinHeader(CinProtocol.COUNT, e.packages.length));
			return resp;
		case CinProtocol.IMAGE_THUMB:
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			if (e == null || e.from != a.id || e.thumb != null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			e.thumb = CinProtocol.getBytes(req, CinProtocol.DATA);
			dispatch(e);
			return resp;
		case CinProtocol.IMAGE_PACKAGE: {
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			int i = (int) CinProtocol.getLong(req, CinProtocol.INDEX);
			if (e == null || e.from != a.id || i < 0 || i >= e.packages.length)
				return failed(CinProtocol.CODE_NOT_FOUND);
			e.packages[i] = CinProtocol.getBytes(req, CinProtocol.DATA);
			return resp;
		}
		case CinProtocol.IMAGE_GET_THUMB:
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			if (e == null || e.thumb == null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			resp.addHeader(new CinHeader(CinProtocol.DATA, e.thumb));
			return resp;
		case CinProtocol.IMAGE_GET_PACKAGE: {
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			int i = (int) CinProtocol.getLong(req, CinProtocol.INDEX);
			if (e == null || e.packages == null || i < 0 || i >= e.packages.length || e.packages[i] == null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			resp.addHeader(new CinHeader(CinProtocol.DATA, e.packages[i]));
			return resp;
		}
		case CinProtocol.IMAGE_DEL:
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			if (e != null && e.peer == a.id)
				_media.remove(hex(e.id));
			return resp;
		case CinProtocol.VOICE_START:
			e = newEntry(a, req);
			e.mode = CinProtocol.getLong(req, CinProtocol.MODE);
			e.rate = CinProtocol.getLong(req, CinProtocol.RATE);
			resp = check(a, e);
			if (resp != null)
				return resp;
			_media.put(hex(e.id), e);
			dispatch(e);
			return time(ok(), e.time);
		case CinProtocol.VOICE_CLIP:
		case CinProtocol.VOICE_END: {
			e = _media.get(hex(CinProtocol.getBytes(req, CinProtocol.ID)));
			if (e == null || e.from != a.id || e.kind != CinProtocol.KIND_VOICE || e.ended)
				return failed(CinProtocol.CODE_NOT_FOUND);
			CinMessage m;
			if (req.getMethod() == CinProtocol.VOICE_CLIP) {
				e.clips.add(CinProtocol.getBytes(req, CinProtocol.DATA));
				m = e.clip(e.clips.size() - 1);
			} else {
				e.ended = true;
				m = e.end();
			}
			for (long id : e.deliveredTo)
				push(id, m);
			return time(resp, now());
		}

		case CinProtocol.FRIEND_LIST: {
			boolean changed = CinProtocol.getLong(req, CinProtocol.VERSION) != a.friendVersion;
			resp.addHeader(new CinHeader(CinProtocol.VERSION, a.friendVersion));
			resp.addHeader(new CinHeader(CinProtocol.STATUS, changed ? 1L : 0L));
			if (changed)
				for (Map.Entry<Long, Friend> f : a.friends.entrySet())
					CinProtocol.addItem(resp, a.friendItem(f.getKey(), f.getValue()));
			return resp;
		}
		case CinProtocol.BLOCK_LIST:
			resp.addHeader(new CinHeader(CinProtocol.VERSION, a.blockVersion));
			for (Map.Entry<Long, Friend> f : a.blocked.entrySet())
				CinProtocol.addItem(resp, a.friendItem(f.getKey(), f.getValue()));
			return resp;
		case CinProtocol.ADD_FRIEND: {
			long setting = CinProtocol.getLong(req, CinProtocol.SETTING);
			if (user <= 0 || user == a.id || CinProtocol.isGroupId(user))
				return failed(CinProtocol.CODE_DENIED);
			Account b = account(user);
			if (CinProtocol.isRobotId(user)) {
				// following a public account needs no answer from it
				befriend(b, a, 0);
				befriend(a, b, setting);
				CinMessage m = new CinMessage(CinProtocol.P_FRIEND_AGREE);
				CinProtocol.addItem(m, a.friendItem(b.id, a.friends.get(b.id)));
				notice(a.id, time(m, now()));
				return resp;
			}
			b.requests.put(a.id, setting);
			CinMessage item = new CinMessage((byte) 0);
			item.addHeader(new CinHeader(CinProtocol.USER, a.id));
			item.addHeader(new CinHeader(CinProtocol.LOCAL, a.nick()));
			item.addHeader(new CinHeader(CinProtocol.TEXT, CinProtocol.getString(req, CinProtocol.TEXT)));
			item.addHeader(new CinHeader(CinProtocol.SETTING, setting));
			item.addHeader(new CinHeader(CinProtocol.VERSION, b.friendVersion));
			CinMessage m = new CinMessage(CinProtocol.P_FRIEND_ADD);
			CinProtocol.addItem(m, item);
			notice(b.id, time(m, now()));
			return resp;
		}
		case CinProtocol.AGREE_FRIEND: {
			if (user <= 0 || user == a.id || CinProtocol.isGroupId(user))
				return failed(CinProtocol.CODE_DENIED);
			Account b = account(user);
			Long asked = a.requests.remove(b.id);
			befriend(a, b, CinProtocol.getLong(req, CinProtocol.SETTING));
			befriend(b, a, asked == null ? 0 : asked);
			CinProtocol.addItem(resp, a.friendItem(b.id, a.friends.get(b.id)));
			CinMessage m = new CinMessage(CinProtocol.P_FRIEND_AGREE);
			CinProtocol.addItem(m, b.friendItem(a.id, b.friends.get(a.id)));
			notice(b.id, time(m, now()));
			return resp;
		}
		case CinProtocol.DELETE_FRIEND: {
			if (a.friends.remove(user) != null)
				a.friendVersion++;
			if (a.blocked.remove(user) != null)
				a.blockVersion++;
			Account b = _accounts.get(user);
			if (b != null && b.friends.remove(a.id) != null) {
				b.friendVersion++;
				CinMessage item = new CinMessage((byte) 0);
				item.addHeader(new CinHeader(CinProtocol.USER, a.id));
				item.addHeader(new CinHeader(CinProtocol.VERSION, b.friendVersion));
				CinMessage m = new CinMessage(CinProtocol.P_FRIEND_DELETE);
				CinProtocol.addItem(m, item);
				m.addHeader(new CinHeader(CinProtocol.VERSION, b.friendVersion));
				notice(b.id, m);
			}
			resp.addHeader(new CinHeader(CinProtocol.VERSION, a.friendVersion));
			return resp;
		}
		case CinProtocol.SEARCH: {
			String mobile = CinProtocol.getString(req, CinProtocol.TEXT);
			for (Account b : _accounts.values()) {
				if (mobile != null && mobile.equals(b.card.get("mobile_no")) && !CinProtocol.isRobotId(b.id)) {
					Friend f = a.friends.get(b.id);
					CinMessage item = new CinMessage((byte) 0);
					item.addHeader(new CinHeader(CinProtocol.USER, b.id));
					item.addHeader(new CinHeader(CinProtocol.NAME, b.nick()));
					item.addHeader(new CinHeader(CinProtocol.LOCAL, f == null ? "" : f.localName));
					item.addHeader(new CinHeader(CinProtocol.PORTRAIT, b.portraitId));
					CinProtocol.addItem(resp, item);
					return resp;
				}
			}
			resp = failed(CinProtocol.CODE_NOT_FOUND);
			resp.addHeader(new CinHeader(CinProtocol.TEXT, "用户不存在"));
			return resp;
		}
		case CinProtocol.SET_BLOCK: {
			if (CinProtocol.getLong(req, CinProtocol.STATUS) == 1) {
				if (!a.blocked.containsKey(user)) {
					Friend f = a.friends.remove(user);
					if (f != null) {
						f.wasFriend = true;
						a.friendVersion++;
					} else {
						f = new Friend(0);
					}
					a.blocked.put(user, f);
					a.blockVersion++;
				}
			} else {
				Friend f = a.blocked.remove(user);
				if (f != null) {
					a.blockVersion++;
					if (f.wasFriend) {
						a.friends.put(user, f);
						a.friendVersion++;
					}
				}
			}
			resp.addHeader(new CinHeader(CinProtocol.VERSION, a.blockVersion));
			return resp;
		}
		case CinProtocol.REMARK: {
			Friend f = a.friends.containsKey(user) ? a.friends.get(user) : a.blocked.get(user);
			if (f == null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			if (req.containsHeader(CinProtocol.LOCAL)) {
				f.localName = CinProtocol.getString(req, CinProtocol.LOCAL);
			} else {
				long type = CinProtocol.getLong(req, CinProtocol.SETTING);
				f.setting = CinProtocol.getLong(req, CinProtocol.STATUS) == 1 ? f.setting | type : f.setting & ~type;
			}
			a.friendVersion++;
			CinProtocol.addItem(resp, a.friendItem(user, f));
			return resp;
		}
		case CinProtocol.TAKE_CARD:
			for (long id : CinProtocol.getLongs(req, CinProtocol.USER)) {
				Account b = _accounts.get(id);
				if (b != null)
					CinProtocol.addItem(resp, b.cardItem());
			}
			return resp;
		case CinProtocol.UPDATE_CARD:
			for (CinHeader h : req.getHeaders(CinProtocol.PROP)) {
				String s = h.getString();
				int i = s.indexOf('=');
				a.card.put(s.substring(0, i), s.substring(i + 1));
			}
			a.cardVersion++;
			CinProtocol.addItem(resp, a.cardItem());
			return resp;
		case CinProtocol.SYSTEM_AREA:
			resp.addHeader(new CinHeader(CinProtocol.VERSION, AREAS_VERSION));
			if (CinProtocol.getLong(req, CinProtocol.VERSION) != AREAS_VERSION) {
				for (int p = 0; p < AREAS.length; p++) {
					for (int k = 0; k < AREAS[p].length; k++) {
						// province p has id p + 1, its city k has id (p + 1) * 100 + k
						CinMessage item = new CinMessage((byte) 0);
						item.addHeader(new CinHeader(CinProtocol.INDEX, k == 0 ? p + 1 : (p + 1) * 100 + k));
						item.addHeader(new CinHeader(CinProtocol.NAME, AREAS[p][0]));
						item.addHeader(new CinHeader(CinProtocol.TEXT, k == 0 ? "" : AREAS[p][k]));
						item.addHeader(new CinHeader(CinProtocol.KIND, k == 0 ? 1L : 2L));
						CinProtocol.addItem(resp, item);
					}
				}
			}
			return resp;
		case CinProtocol.GROUP_LIST:
			for (Group gr : _groups.values())
				if (gr.members.containsKey(a.id))
					resp.addHeader(new CinHeader(CinProtocol.PEER, gr.id));
			return resp;

		case CinProtocol.PORTRAIT_INDEX: {
			long size = CinProtocol.getLong(req, CinProtocol.SIZE);
			Upload u = new Upload();
			u.packages = new byte[(int) ((size + PACKAGE_SIZE - 1) / PACKAGE_SIZE)][];
			_uploads.put(hex(CinProtocol.getBytes(req, CinProtocol.ID)), u);
			resp.addHeader(new CinHeader(CinProtocol.PSIZE, PACKAGE_SIZE));
			resp.addHeader(new CinHeader(CinProtocol.COUNT, u.packages.length));
			return resp;
		}
		case CinProtocol.PORTRAIT_THUMB:
			// the portrait handed out is the whole image of the packages
			return _uploads.containsKey(hex(CinProtocol.getBytes(req, CinProtocol.ID))) ? resp
					: failed(CinProtocol.CODE_NOT_FOUND);
		case CinProtocol.PORTRAIT_PACKAGE: {
			String id = hex(CinProtocol.getBytes(req, CinProtocol.ID));
			Upload u = _uploads.get(id);
			int i = (int) CinProtocol.getLong(req, CinProtocol.INDEX);
			if (u == null || i < 0 || i >= u.packages.length)
				return failed(CinProtocol.CODE_NOT_FOUND);
			u.packages[i] = CinProtocol.getBytes(req, CinProtocol.DATA);
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			for (byte[] p : u.packages) {
				if (p == null)
					return resp;
				image.write(p, 0, p.length);
			}
			_uploads.remove(id);
			a.portrait = image.toByteArray();
			a.portraitId = ++_lastPortraitId;
			a.cardVersion++;
			resp.addHeader(new CinHeader(CinProtocol.PORTRAIT, a.portraitId));
			return resp;
		}
		case CinProtocol.PORTRAIT_TAKE: {
			Account b = _accounts.get(user);
			if (b == null || b.portrait == null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			resp.addHeader(new CinHeader(CinProtocol.PORTRAIT, b.portraitId));
			resp.addHeader(new CinHeader(CinProtocol.DATA, b.portrait));
			return resp;
		}
		case CinProtocol.ROBOT_SEARCH: {
			String key = CinProtocol.getString(req, CinProtocol.TEXT);
			key = key == null ? "" : key.toLowerCase();
			for (Account b : _accounts.values()) {
				String intro = b.card.get("introduction");
				if (CinProtocol.isRobotId(b.id) && b.cardVersion > 0 && (b.nick().toLowerCase().contains(key)
						|| (intro != null && intro.toLowerCase().contains(key))))
					CinProtocol.addItem(resp, b.cardItem());
			}
			return resp;
		}

		case CinProtocol.GROUP_CREATE:
			g = new Group(++_lastGroupId);
			g.topic = CinProtocol.getString(req, CinProtocol.TEXT);
			g.portrait = CinProtocol.getLong(req, CinProtocol.PORTRAIT);
			g.creator = a.id;
			g.version = 1;
			g.members.put(a.id, new Member(a.nick(), CREATOR_MASK, 0));
			_groups.put(g.id, g);
			resp.addHeader(new CinHeader(CinProtocol.PEER, g.id));
			return group(resp, g);
		}

		// the rest act on a group the asker belongs to
		if (g == null || !g.members.containsKey(a.id))
			return failed(CinProtocol.CODE_NOT_FOUND);
		long time = now();
		switch (req.getMethod()) {
		case CinProtocol.GROUP_INIT:
			if (CinProtocol.getLong(req, CinProtocol.VERSION) != g.version)
				for (Map.Entry<Long, Member> m : g.members.entrySet())
					CinProtocol.addItem(resp, g.memberItem(m.getKey(), m.getValue().nick, m.getValue().mask));
			return group(resp, g);
		case CinProtocol.GROUP_INIT_ACK: {
			long key = Math.max(CinProtocol.getLong(req, CinProtocol.KEY), g.members.get(a.id).joinKey);
			for (Entry h : g.history)
				if (h.key > key && h.from != a.id && !h.deliveredTo.contains(a.id))
					sendEntry(a, h, true);
			return resp;
		}
		case CinProtocol.GROUP_INVITE: {
			List<CinMessage> added = new ArrayList<CinMessage>();
			for (CinMessage item : CinProtocol.getItems(req)) {
				long id = CinProtocol.getLong(item, CinProtocol.USER);
				if (id > 0 && !g.members.containsKey(id) && !CinProtocol.isGroupId(id)) {
					String nick = CinProtocol.getString(item, CinProtocol.NAME);
					long mask = CinProtocol.getLong(item, CinProtocol.SETTING);
					g.members.put(id, new Member(nick, mask, g.key));
					added.add(g.memberItem(id, nick, mask));
				}
			}
			if (added.isEmpty())
				return failed(CinProtocol.CODE_DENIED);
			g.version++;
			CinMessage m = groupPush(CinProtocol.P_GROUP_MEMBERS, g, a.id, time);
			for (CinMessage item : added) {
				CinProtocol.addItem(resp, item);
				CinProtocol.addItem(m, item);
			}
			for (long id : g.members.keySet()) {
				if (id == a.id)
					continue;
				boolean isNew = false;
				for (CinMessage item : added)
					isNew |= CinProtocol.getLong(item, CinProtocol.USER) == id;
				if (isNew) {
					CinMessage j = groupPush(CinProtocol.P_GROUP_JOINED, g, a.id, time);
					j.addHeader(new CinHeader(CinProtocol.TEXT, g.topic == null ? "" : g.topic));
					j.addHeader(new CinHeader(CinProtocol.PORTRAIT, g.portrait));
					j.addHeader(new CinHeader(CinProtocol.MAX, GROUP_MAX));
					notice(id, j);
				} else {
					push(id, m);
				}
			}
			return time(group(resp, g), time);
		}
		case CinProtocol.GROUP_KICK: {
			ArrayList<Long> gone = new ArrayList<Long>();
			for (long id : CinProtocol.getLongs(req, CinProtocol.USER))
				if (id != a.id && g.members.remove(id) != null)
					gone.add(id);
			if (gone.isEmpty())
				return failed(CinProtocol.CODE_NOT_FOUND);
			g.version++;
			CinMessage m = groupPush(CinProtocol.P_GROUP_LEFT, g, a.id, time);
			for (long id : gone)
				m.addHeader(new CinHeader(CinProtocol.USER, id));
			for (long id : g.members.keySet())
				if (id != a.id)
					push(id, m);
			for (long id : gone)
				notice(id, m);
			return time(group(resp, g), time);
		}
		case CinProtocol.GROUP_QUIT: {
			g.members.remove(a.id);
			g.version++;
			if (g.members.isEmpty()) {
				_groups.remove(g.id);
				return resp;
			}
			CinMessage m = groupPush(CinProtocol.P_GROUP_LEFT, g, a.id, time);
			m.addHeader(new CinHeader(CinProtocol.USER, a.id));
			for (long id : g.members.keySet())
				push(id, m);
			return resp;
		}
		case CinProtocol.GROUP_DISSOLVE:
			if (g.creator != a.id)
				return failed(CinProtocol.CODE_DENIED);
			_groups.remove(g.id);
			for (long id : g.members.keySet())
				if (id != a.id)
					notice(id, groupPush(CinProtocol.P_GROUP_DESTROYED, g, a.id, time));
			return resp;
		case CinProtocol.GROUP_TOPIC: {
			g.topic = CinProtocol.getString(req, CinProtocol.TEXT);
			g.version++;
			CinMessage m = groupPush(CinProtocol.P_GROUP_TOPIC, g, a.id, time);
			m.addHeader(new CinHeader(CinProtocol.TEXT, g.topic));
			for (long id : g.members.keySet())
				if (id != a.id)
					push(id, m);
			resp.addHeader(new CinHeader(CinProtocol.TEXT, g.topic));
			return group(resp, g);
		}
		case CinProtocol.GROUP_MEMBER_INFO:
		case CinProtocol.GROUP_MEMBER_MASK: {
			CinMessage item = CinProtocol.getItems(req).get(0);
			// a member changes its own nick or switches; the mask request sets another member's switches
			long id = req.getMethod() == CinProtocol.GROUP_MEMBER_INFO ? a.id : CinProtocol.getLong(item, CinProtocol.USER);
			Member member = g.members.get(id);
			if (member == null)
				return failed(CinProtocol.CODE_NOT_FOUND);
			String nick = CinProtocol.getString(item, CinProtocol.NAME);
			long mask = -1;
			if (nick != null && req.getMethod() == CinProtocol.GROUP_MEMBER_INFO) {
				member.nick = nick;
			} else {
				nick = null;
				member.mask = mask = CinProtocol.getLong(item, CinProtocol.SETTING);
			}
			g.version++;
			CinMessage m = groupPush(CinProtocol.P_GROUP_MEMBERS, g, a.id, time);
			CinProtocol.addItem(m, g.memberItem(id, nick, mask));
			for (long other : g.members.keySet())
				if (other != a.id)
					push(other, m);
			return group(resp, g);
		}
		case CinProtocol.GROUP_PORTRAIT_TAKE:
			// no request uploads group portrait images, so there is none to give
			return failed(CinProtocol.CODE_NOT_FOUND);
		}
		return failed(CinProtocol.CODE_DENIED);
	}

	private static CinMessage time(CinMessage m, long time) {
		m.addHeader(new CinHeader(CinProtocol.TIME, time));
		return m;
	}

	private static CinResponse time(CinResponse m, long time) {
		m.addHeader(new CinHeader(CinProtocol.TIME, time));
		return m;
	}

	/** Adds the group's data to a reply. */
	private static CinResponse group(CinResponse resp, Group g) {
		if (g.topic != null)
			resp.addHeader(new CinHeader(CinProtocol.TEXT, g.topic));
		resp.addHeader(new CinHeader(CinProtocol.CREATOR, g.creator));
		resp.addHeader(new CinHeader(CinProtocol.PORTRAIT, g.portrait));
		resp.addHeader(new CinHeader(CinProtocol.MAX, GROUP_MAX));
		resp.addHeader(new CinHeader(CinProtocol.VERSION, g.version));
		return resp;
	}

	private static CinMessage groupPush(byte method, Group g, long from, long time) {
		CinMessage m = new CinMessage(method);
		m.addHeader(new CinHeader(CinProtocol.PEER, g.id));
		m.addHeader(new CinHeader(CinProtocol.FROM, from));
		m.addHeader(new CinHeader(CinProtocol.TIME, time));
		m.addHeader(new CinHeader(CinProtocol.VERSION, g.version));
		return m;
	}

	/** a gets b as a friend with the given setting (unblocking b). */
	private static void befriend(Account a, Account b, long setting) {
		Friend f = a.friends.get(b.id);
		if (f == null) {
			f = new Friend(setting);
			a.friends.put(b.id, f);
		} else {
			f.setting = setting;
		}
		if (a.blocked.remove(b.id) != null)
			a.blockVersion++;
		a.friendVersion++;
	}
}
