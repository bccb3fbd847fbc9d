// Part of the stand-in IM server: a public account ("robot") as a client of ImServer. It logs on with its id and keeps
// its card there (nick_name, introduction, is_icbc_robot, memo = card-setting digits, '1' first: has a menu), so the
// app can search, follow and chat with it; what it is sent it receives and leaves unanswered.
// Use: ImRobot.start(imPort, 90000002L, "name", "introduction", "1").
package standin;

import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class ImRobot {
	private Socket _socket;

	public static ImRobot start(int imPort, long id, String name, String introduction, String memo) throws IOException {
		ImRobot r = new ImRobot();
		r._socket = new Socket(InetAddress.getLoopbackAddress(), imPort);
		DataOutputStream out = new DataOutputStream(r._socket.getOutputStream());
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
					while (true)
						in.readFully(new byte[in.readInt()]);
				} catch (IOException e) {
					// closed
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return r;
	}

	public void stop() {
		try {
			_socket.close();
		} catch (IOException ignored) {
		}
	}
}
