// Stand-in for the CIN IM client SDK's client (com.allstar.cinclient.CinClient): one socket connection to the IM server
// (here standin.ImServer on loopback) at the host and port the app passes, speaking CinMessages framed by a 4-byte length.
// The last client made by newInstance is the process-wide current one, which the SDK's free-standing objects
// (ClientMessage, CinGroup, CinPortrait, PublicAccountManager ...) use. All callbacks run on one SDK event thread.
package com.allstar.cinclient;

import com.allstar.cinclient.dialog.DialogManager;
import com.allstar.cinclient.dialog.DialogPush;
import com.allstar.cinclient.dialog.GroupDialogManager;
import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.allstar.cinclient.socket.ICinSocketCallback;
import com.allstar.cinclient.util.LogonFailedType;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CinClient {
	private static volatile CinClient _current;
	private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CinClient-Event");
			t.setDaemon(true);
			return t;
		}
	});

	private CinUser _user;
	private CinClientEvent _event;
	private ICinWakeLock _wakeLock;
	private DialogManager _dialogManager;
	private GroupDialogManager _groupManager;
	private String _clientVersion = "";

	private Socket _socket;
	private DataOutputStream _out;
	private ICinSocketCallback _socketCallback;
	private boolean _connecting;
	private volatile boolean _logonOK;
	private int _generation;
	private long _nextCall;
	private HashMap<Long, CinCallback> _calls = new HashMap<Long, CinCallback>();

	private CinClient(CinUser user, CinClientEvent event, ICinWakeLock wakeLock) {
		_user = user;
		_event = event;
		_wakeLock = wakeLock;
	}

	public static CinClient newInstance(CinUser user, CinClientEvent event, ICinWakeLock wakeLock) {
		CinClient client = new CinClient(user, event, wakeLock);
		_current = client;
		return client;
	}

	/** The client made last by newInstance, or null. */
	public static CinClient getCurrent() {
		return _current;
	}

	/** This replacement traces nothing, and the stand-in server needs no OEM tag or ability flags. */
	public static void setTracer(CinTracer tracer) {
	}

	public void setOemTag(int tag) {
	}

	public void setClientAbility(int ability) {
	}

	public void setClientVersion(String version) {
		_clientVersion = version;
	}

	public void setDialogManger(DialogManager manager) {
		_dialogManager = manager;
	}

	public void setGroupDialogManager(GroupDialogManager manager) {
		_groupManager = manager;
	}

	public DialogManager getDialogManager() {
		return _dialogManager;
	}

	public GroupDialogManager getGroupDialogManager() {
		return _groupManager;
	}

	public CinUser getUser() {
		return _user;
	}

	public CinClientEvent getEvent() {
		return _event;
	}

	public synchronized boolean isConnecting() {
		return _connecting;
	}

	public synchronized boolean isConnected() {
		return _socket != null;
	}

	public boolean isLogonOK() {
		return _logonOK;
	}

	/** Connects on a new thread; cb hears onconnected or connectFailed, and later disconnected if the link drops. */
	public void connect(final String host, final int port, final int timeout, final ICinSocketCallback cb) {
		final int generation;
		synchronized (this) {
			if (_connecting || _socket != null)
				return;
			_connecting = true;
			_socketCallback = cb;
			generation = _generation;
		}
		new Thread("CinClient-Connect") {
			public void run() {
				Socket s = new Socket();
				if (_wakeLock != null)
					_wakeLock.acquire(timeout);
				try {
					s.connect(new InetSocketAddress(host, port), timeout);
					s.setTcpNoDelay(true);
					synchronized (CinClient.this) {
						if (generation != _generation) {
							s.close();
							return;
						}
						_connecting = false;
						_socket = s;
						_out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
					}
				} catch (IOException e) {
					try {
						s.close();
					} catch (IOException ignored) {
					}
					synchronized (CinClient.this) {
						if (generation != _generation)
							return;
						_connecting = false;
					}
					post(new Runnable() {
						public void run() {
							cb.connectFailed();
						}
					});
					return;
				} finally {
					if (_wakeLock != null)
						_wakeLock.release();
				}
				post(new Runnable() {
					public void run() {
						cb.onconnected();
					}
				});
				read(s, cb);
			}
		}.start();
	}

	private void read(Socket s, final ICinSocketCallback cb) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				final int len = in.readInt();
				byte[] data = new byte[len];
				in.readFully(data);
				final CinMessage msg = CinMessageReader.parse(data);
				final CinCallback call;
				synchronized (this) {
					call = msg instanceof CinResponse ? _calls.remove(CinProtocol.getLong(msg, CinProtocol.CALL)) : null;
				}
				post(new Runnable() {
					public void run() {
						cb.onRecvBack(len + 4);
						if (msg instanceof CinResponse) {
							if (call != null)
								call.onResponse((CinResponse) msg);
						} else {
							handlePush(msg);
						}
					}
				});
			}
		} catch (IOException e) {
			boolean lost;
			synchronized (this) {
				lost = _socket == s;
				if (lost)
					close();
			}
			if (lost) {
				failCalls();
				post(new Runnable() {
					public void run() {
						cb.disconnected();
					}
				});
			}
		}
	}

	public void logon() {
		CinMessage req = new CinMessage(CinProtocol.LOGON);
		req.addHeader(new CinHeader(CinProtocol.USER, _user.getUserId()));
		req.addHeader(new CinHeader(CinProtocol.PASSWORD, _user.getPassword()));
		req.addHeader(new CinHeader(CinProtocol.DEVICE, _user.getDeviceId()));
		req.addHeader(new CinHeader(CinProtocol.TEXT, _clientVersion));
		request(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					_user.setLogonInfo(resp);
					_logonOK = true;
					_event.onLogonOK();
				} else {
					_event.onLogonFailed(LogonFailedType.ResponseNotOk);
				}
			}
		});
	}

	public void logoff() {
		if (_logonOK)
			request(new CinMessage(CinProtocol.LOGOFF), null);
		_logonOK = false;
	}

	/** Closes the connection; only with notify does the socket callback hear disconnected(). */
	public void disconnect(boolean notify) {
		final ICinSocketCallback cb;
		boolean had;
		synchronized (this) {
			had = _socket != null || _connecting;
			_generation++;
			_connecting = false;
			close();
			cb = _socketCallback;
		}
		failCalls();
		if (had && notify && cb != null) {
			post(new Runnable() {
				public void run() {
					cb.disconnected();
				}
			});
		}
	}

	private void close() {
		_logonOK = false;
		if (_socket != null) {
			try {
				_socket.close();
			} catch (IOException ignored) {
			}
		}
		_socket = null;
		_out = null;
	}

	private void failCalls() {
		final ArrayList<CinCallback> calls;
		synchronized (this) {
			calls = new ArrayList<CinCallback>(_calls.values());
			_calls.clear();
		}
		for (CinCallback cb : calls)
			postNull(cb);
	}

	/** Sends req; cb (may be null) hears the response, or null if it cannot be sent or the link drops first. */
	public void request(CinMessage req, final CinCallback cb) {
		final int size;
		synchronized (this) {
			if (_out == null) {
				size = -1;
			} else {
				long call = ++_nextCall;
				req.addHeader(new CinHeader(CinProtocol.CALL, call));
				if (cb != null)
					_calls.put(call, cb);
				byte[] data = req.toBytes();
				size = data.length + 4;
				try {
					_out.writeInt(data.length);
					_out.write(data);
					_out.flush();
				} catch (IOException e) {
					// the reader sees the closed socket, fails the calls and reports disconnected()
					try {
						_socket.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		if (size < 0) {
			if (cb != null)
				postNull(cb);
		} else if (_socketCallback != null) {
			final ICinSocketCallback scb = _socketCallback;
			post(new Runnable() {
				public void run() {
					scb.onSendBack(size);
				}
			});
		}
	}

	/** Sends req through the current client when it is logged on; otherwise cb hears null. */
	public static void invoke(CinMessage req, final CinCallback cb) {
		CinClient client = _current;
		if (client != null && client._logonOK) {
			client.request(req, cb);
		} else if (cb != null) {
			postNull(cb);
		}
	}

	/** cb hears null (not answered) on the SDK event thread. */
	private static void postNull(final CinCallback cb) {
		post(new Runnable() {
			public void run() {
				cb.onResponse(null);
			}
		});
	}

	/** Runs r on the SDK event thread. */
	public static void post(final Runnable r) {
		EVENTS.execute(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}

	private void handlePush(CinMessage m) {
		long time = CinProtocol.getLong(m, CinProtocol.TIME);
		switch (m.getMethod()) {
		case CinProtocol.P_KICKED:
			_logonOK = false;
			_event.needToRegister(CinProtocol.getLong(m, CinProtocol.CODE));
			break;
		case CinProtocol.P_REPLY:
			_event.onReplyReceived(CinProtocol.getLong(m, CinProtocol.USER), CinProtocol.getBytes(m, CinProtocol.ID),
					CinProtocol.getLong(m, CinProtocol.STATUS));
			break;
		case CinProtocol.P_READ_REPLY:
			_event.onReadReplyReceived(CinProtocol.getLong(m, CinProtocol.USER), CinProtocol.getBytes(m, CinProtocol.ID));
			break;
		case CinProtocol.P_FRIEND_ADD:
			_event.notifyAddFriend(new FriendBodyInfo(CinProtocol.getItems(m).get(0)), time);
			break;
		case CinProtocol.P_FRIEND_AGREE:
			_event.notifyAgreeAddFriend(new FriendBodyInfo(CinProtocol.getItems(m).get(0)), time);
			break;
		case CinProtocol.P_FRIEND_DELETE:
			_event.notifyDeleteFriend(new FriendBodyInfo(CinProtocol.getItems(m).get(0)),
					CinProtocol.getLong(m, CinProtocol.VERSION));
			break;
		case CinProtocol.P_GROUP_JOINED:
			_event.onGroupJoinned(CinProtocol.getLong(m, CinProtocol.PEER), CinProtocol.getString(m, CinProtocol.TEXT),
					CinProtocol.getLong(m, CinProtocol.PORTRAIT), CinProtocol.getLong(m, CinProtocol.MAX),
					CinProtocol.getLong(m, CinProtocol.FROM), time);
			break;
		default:
			DialogPush.dispatch(this, m);
		}
	}
}
