package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinClientEvent;
import com.allstar.cinclient.dialog.CinGroup;
import com.allstar.cinclient.dialog.CinGroupMember;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.DialogManager;
import com.allstar.cinclient.dialog.Event4Dialog;
import com.allstar.cinclient.dialog.Event4Group;
import com.allstar.cinclient.dialog.Event4Message;
import com.allstar.cinclient.dialog.GroupDialogManager;
import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.entity.UserSetting;
import com.allstar.cinclient.socket.ICinSocketCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two SDK clients on the stand-in IM server. */
public class ImServerTest {
	private ImServer server;
	private ArrayList<CinClient> clients = new ArrayList<CinClient>();

	@Before
	public void setUp() throws Exception {
		server = ImServer.start(0);
	}

	@After
	public void tearDown() {
		for (CinClient c : clients)
			c.disconnect(false);
		server.stop();
	}

	/** One logged-on user: every SDK callback it gets is queued as {name, args...}. */
	class User extends CinClientEvent implements DialogManager, GroupDialogManager, InvocationHandler {
		final long id;
		final CinUser user;
		final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
		final HashMap<Long, CinGroup> groups = new HashMap<Long, CinGroup>();

		User(long id) throws Exception {
			this.id = id;
			user = new CinUser(id, new byte[] { 1 }, new byte[] { 2 }, new UserSetting());
			CinClient client = CinClient.newInstance(user, this, null);
			clients.add(client);
			client.setDialogManger(this);
			client.setGroupDialogManager(this);
			client.connect("127.0.0.1", server.getPort(), 6000, proxy(ICinSocketCallback.class));
			next("onconnected");
			client.logon();
			next("onLogonOK");
		}

		@SuppressWarnings("unchecked")
		<T> T proxy(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			record(method.getName(), args);
			return null;
		}

		void record(String name, Object... args) {
			Object[] e = new Object[(args == null ? 0 : args.length) + 1];
			e[0] = name;
			if (args != null)
				System.arraycopy(args, 0, e, 1, args.length);
			events.add(e);
		}

		/** The arguments of the next callback named name (others are skipped). */
		Object[] next(String name) throws InterruptedException {
			while (true) {
				Object[] e = events.poll(5, TimeUnit.SECONDS);
				assertNotNull("no " + name, e);
				if (name.equals(e[0]))
					return Arrays.copyOfRange(e, 1, e.length);
			}
		}

		public Event4Dialog getDialog(long peerId) {
			return proxy(Event4Dialog.class);
		}

		public synchronized CinGroup getGroup(long groupId) {
			if (!groups.containsKey(groupId))
				groups.put(groupId, new CinGroup(groupId, proxy(Event4Group.class)));
			return groups.get(groupId);
		}

		@Override
		public void onLogonOK() {
			record("onLogonOK");
		}

		@Override
		public void onReplyReceived(long userid, byte[] clientmsgid, long msgstatus) {
			record("onReplyReceived", userid, clientmsgid, msgstatus);
		}

		@Override
		public void onGroupJoinned(long peerId, String groupTopic, long groupPortrait, long groupMaxMember,
				long sourceId, long time) {
			record("onGroupJoinned", peerId, groupTopic, sourceId);
		}
	}

	@Test
	public void textWithReceiptThenGroupMessage() throws Exception {
		User bob = new User(100000002L);
		// made last, so alice's client is the current one that the SDK objects below send through
		User alice = new User(100000001L);
		Event4Message sent = alice.proxy(Event4Message.class);

		ClientMessage text = ClientMessage.createClientMessage(bob.id, "你好", sent);
		text.send();
		alice.next("sendOK");
		ClientMessage got = (ClientMessage) bob.next("onMessageReceived")[0];
		assertEquals("你好", got.getMessage());
		assertEquals(alice.id, got.getSourceId());
		assertArrayEquals(text.getMessageId(), got.getMessageId());
		Object[] receipt = alice.next("onReplyReceived");
		assertEquals(bob.id, receipt[0]);
		assertArrayEquals(text.getMessageId(), (byte[]) receipt[1]);

		CinGroup group = new CinGroup(0, alice.proxy(Event4Group.class));
		group.setGroupTopic("周末");
		group.createGroup();
		alice.next("OnGroupCreated");
		assertTrue(group.getPeerId() > 0);
		CinGroupMember member = new CinGroupMember();
		member.setUserId(bob.id);
		group.inviteGroupmemberSetInfo(new ArrayList<CinGroupMember>(Arrays.asList(member)));
		alice.next("OnInviteGroupMemberSetInfoOK");
		Object[] joined = bob.next("onGroupJoinned");
		assertEquals(group.getPeerId(), joined[0]);
		assertEquals("周末", joined[1]);

		ClientMessage.createClientMessage(group.getPeerId(), "大家好", sent).send();
		got = (ClientMessage) bob.next("onMessageReceived")[0];
		assertEquals("大家好", got.getMessage());
		assertEquals(group.getPeerId(), got.getPeerId());
		assertEquals(alice.id, got.getSourceId());
	}

	@Test
	public void messageToOfflineUserWaitsForItsOfflineRequest() throws Exception {
		User alice = new User(100000001L);
		ClientMessage text = ClientMessage.createClientMessage(100000002L, "在吗", alice.proxy(Event4Message.class));
		text.send();
		alice.next("sendOK");
		User bob = new User(100000002L);
		bob.user.getOfflineMessage();
		ClientMessage got = (ClientMessage) bob.next("onMessageReceived")[0];
		assertEquals("在吗", got.getMessage());
		assertTrue(got.isOffline());
		assertArrayEquals(text.getMessageId(), (byte[]) alice.next("onReplyReceived")[1]);
	}

	@Test
	public void blockedSenderIsToldSo() throws Exception {
		final User bob = new User(100000002L);
		CinContact contact = new CinContact();
		contact.setEvent(new Event4Contact() {
			@Override
			public void onSetBlockOK(long userId, boolean block, long blockVersion) {
				bob.record("onSetBlockOK", userId);
			}
		});
		contact.setBlock(100000001L, true);
		bob.next("onSetBlockOK");
		User alice = new User(100000001L);
		ClientMessage.createClientMessage(bob.id, "你好", alice.proxy(Event4Message.class)).send();
		alice.next("onSendMessageToBlackFriend");
	}
}
