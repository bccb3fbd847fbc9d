// Part of the stand-in IM server: a public account ("robot") as a client of ImServer. It logs on with its id and keeps
// its card there (nick_name, introduction, is_icbc_robot, memo = card-setting digits, '1' first: has a menu), so the
// app can search, follow and chat with it; the texts it is sent it keeps (received()) and leaves unanswered, and it
// sends the bank's messages to a user (sendICBCMessage: the JSON the app parses, e.g. {"msgtype":"icbcnotice",...}).
// Use: ImRobot.start(imPort, 90000002L, "name", "introduction", "1").
package standin;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinMessageReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ImRobot {
	private Socket _socket;
	private DataOutputStream _out;
	private long _call = 2;
	private final List<String> _received = new ArrayList<String>();

	public static ImRobot start(int imPort, long id, String name, String introduction, String memo) throws IOException {
		ImRobot r = new ImRobot();
		r._socket = new Socket(InetAddress.getLoopbackAddress(), imPort);
		final ImRobot robot = r;
		DataOutputStream out = r._out = new DataOutputStream(r._socket.getOutputStream());
		CinMessage logon = new CinMessage(CinProtocol.LOGON);
		logon.addHeader(new CinHeader(CinProtocol.USER, id));
		logon.addHeader(new CinHeader(CinProtocol.CALL, 1L));
		CinMessage card = new CinMessage(CinProtocol.UPDATE_CARD);
		card.addHeader(new CinHeader(CinProtocol.PROP, "nick_name=" + name));
		card.addHeader(new CinHeader(CinProtocol.PROP, "introduction=" + introduction));
		card.addHeader(new CinHeader(CinProtocol.PROP, "is_icbc_robot=1"));
		card.addHeader(new CinHeader(CinProtocol.PROP, "memo=" + memo));
		card.addHeader(new CinHeader(CinProtocol.CALL, 2L));
		for (CinMessage m : new CinMessage[] { logon, card }) {
			byte[] data = m.toBytes();
			out.writeInt(data.length);
			out.write(data);
		}
		out.flush();
		final DataInputStream in = new DataInputStream(r._socket.getInputStream());
		Thread t = new Thread("ImRobot-" + id) {
			public void run() {
				try {
					while (true) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						CinMessage m = CinMessageReader.parse(data);
						if (m.isMethod(CinProtocol.P_MESSAGE) && CinProtocol.getLong(m, CinProtocol.KIND) == CinProtocol.KIND_TEXT)
							robot.received(CinProtocol.getString(m, CinProtocol.TEXT));
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return r;
	}

	private synchronized void received(String text) {
		_received.add(text);
	}

	/** The texts users sent it, oldest first. */
	public synchronized List<String> received() {
		return new ArrayList<String>(_received);
	}

	/** Sends a bank message (JSON text) to a user, as the SDK's ICBC message kind. */
	public synchronized void sendICBCMessage(long userId, String json) throws IOException {
		CinMessage m = new CinMessage(CinProtocol.MESSAGE);
		m.addHeader(new CinHeader(CinProtocol.PEER, userId));
		m.addHeader(new CinHeader(CinProtocol.ID, com.allstar.cinclient.dialog.ClientMessage.newMessageId()));
		m.addHeader(new CinHeader(CinProtocol.KIND, CinProtocol.KIND_ICBC));
		m.addHeader(new CinHeader(CinProtocol.DATA, json.getBytes("UTF-8")));
		m.addHeader(new CinHeader(CinProtocol.CALL, ++_call));
		byte[] data = m.toBytes();
		_out.writeInt(data.length);
		_out.write(data);
		_out.flush();
	}

	public void stop() {
		try {
			_socket.close();
		} catch (IOException ignored) {
		}
	}
}
