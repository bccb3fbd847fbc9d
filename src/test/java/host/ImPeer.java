package host;

import static org.junit.Assert.assertTrue;

import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinClientEvent;
import com.allstar.cinclient.dialog.CinGroup;
import com.allstar.cinclient.dialog.CinGroupMember;
import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.allstar.cinclient.dialog.DialogManager;
import com.allstar.cinclient.dialog.Event4Dialog;
import com.allstar.cinclient.dialog.Event4Group;
import com.allstar.cinclient.dialog.Event4Message;
import com.allstar.cinclient.dialog.Event4ReceiveImage;
import com.allstar.cinclient.dialog.Event4ReceiveVoice;
import com.allstar.cinclient.dialog.GroupDialogManager;
import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.contact.FriendBodyInfo;
import com.allstar.cinclient.service.entity.UserSetting;
import com.allstar.cinclient.socket.ICinSocketCallback;
import com.icbc.im.application.IMApp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * Another IM user on the stand-in IM server, driven by the SDK client in the test's JVM while the app's
 * client stays the process-wide current one: each of its requests runs on the SDK event thread with the
 * current client swapped to its own for that call. It agrees to every friend request, and every callback
 * it gets is queued as {name, args...} (see next): messages, voice clips and their end, delivery and read
 * receipts, group events.
 */
public final class ImPeer extends CinClientEvent implements DialogManager, GroupDialogManager, InvocationHandler {

    private static final Field CURRENT;

    static {
        try {
            CURRENT = CinClient.class.getDeclaredField("_current");
            CURRENT.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final long id;
    private final CinClient client;
    private final CinContact contact = new CinContact();
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private final HashMap<Long, CinGroup> groups = new HashMap<Long, CinGroup>();

    /**
     * Logs the user on with a card of the given nick name: an ordinary (user_type 1), white-listed
     * customer, the kind the app lets into groups.
     */
    public ImPeer(StandIn servers, long id, String nick) throws Exception {
        this.id = id;
        servers.im.putCard(id, "nick_name", nick);
        servers.im.putCard(id, "user_type", "1");
        servers.im.putCard(id, "is_white_list", "1");
        CinClient app = CinClient.getCurrent();
        client = CinClient.newInstance(new CinUser(id, new byte[] { 1 }, new byte[] { 2 }, new UserSetting()), this, null);
        CURRENT.set(null, app);
        client.setDialogManger(this);
        client.setGroupDialogManager(this);
        contact.setEvent(new Event4Contact() {
        });
        client.connect("127.0.0.1", servers.im.getPort(), 6000, proxy(ICinSocketCallback.class));
        next("onconnected");
        client.logon();
        next("onLogonOK");
    }

    /** The app asks this user to be its friend (as its add-contact screen does); it agrees; waits for the card. */
    public void befriendApp() {
        IMApp.getInstance().getContactManager().addFriendICBC(id, 0, "");
        assertTrue("the app has the card of " + id, AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMApp.getInstance().getContactManager().findUserCardById(id) != null
                        && IMApp.getInstance().getContactManager().getContactFriendByUserId(id) != null;
            }
        }));
    }

    /** Asks a user to be this user's friend (the app hears notifyAddFriend). */
    public void addFriend(final long userId, final String verifyMsg) {
        as(new Runnable() {
            public void run() {
                contact.addFriend(userId, 0, verifyMsg);
            }
        });
    }

    /** Sends a text to a user or group; returns its message id. */
    public byte[] send(final long to, final String text) {
        final ClientMessage[] sent = new ClientMessage[1];
        as(new Runnable() {
            public void run() {
                sent[0] = ClientMessage.createClientMessage(to, text, proxy(Event4Message.class));
                sent[0].send();
            }
        });
        return sent[0].getMessageId();
    }

    /** Fetches from the IM server the thumbnail of an image this user got (onImageReceived); waits for it as next does. */
    public byte[] imageThumb(final ClientImage image) {
        image.setReceiveEvent(proxy(Event4ReceiveImage.class));
        as(new Runnable() {
            public void run() {
                image.getThumb();
            }
        });
        return (byte[]) next("onThumbReceived")[1];
    }

    /** The switch mask createGroup gives invited members: join and modify info (0x500), as the app gives white-listed invitees. */
    public long inviteMask = 0x500L;

    /** Creates a group with the given topic and members (ids, invited with inviteMask); returns its id. */
    public long createGroup(String topic, long... members) {
        final CinGroup group = new CinGroup(0, proxy(Event4Group.class));
        group.setGroupTopic(topic);
        as(new Runnable() {
            public void run() {
                group.createGroup();
            }
        });
        next("OnGroupCreated");
        synchronized (this) {
            groups.put(group.getPeerId(), group);
        }
        final ArrayList<CinGroupMember> invited = new ArrayList<CinGroupMember>();
        for (long member : members) {
            CinGroupMember m = new CinGroupMember();
            m.setUserId(member);
            m.setGroupInfoType(inviteMask);
            invited.add(m);
        }
        as(new Runnable() {
            public void run() {
                group.inviteGroupmemberSetInfo(invited);
            }
        });
        next("OnInviteGroupMemberSetInfoOK");
        return group.getPeerId();
    }

    /** This user's SDK group object of the given group (made on its first push). */
    public synchronized CinGroup group(long groupId) {
        return getGroup(groupId);
    }

    /** Runs an SDK request of this user's (e.g. on its group(id)) through its own client. */
    public void as(final Runnable request) {
        if (Thread.currentThread().getName().equals("CinClient-Event")) {
            swapped(request);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        CinClient.post(new Runnable() {
            public void run() {
                try {
                    swapped(request);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void swapped(Runnable request) {
        try {
            Object app = CURRENT.get(null);
            CURRENT.set(null, client);
            try {
                request.run();
            } finally {
                CURRENT.set(null, app);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The arguments of the next callback named name, others skipped; the app runs meanwhile (10 s at most). */
    public Object[] next(String name) {
        for (int i = 0; i < 200; i++) {
            Object[] e = events.poll();
            if (e == null) {
                AppHost.runFor(50);
            } else if (name.equals(e[0])) {
                return Arrays.copyOfRange(e, 1, e.length);
            }
        }
        throw new AssertionError(id + " got no " + name);
    }

    /** Waits for a text message (single or group) and returns it. */
    public ClientMessage nextText() {
        return (ClientMessage) next("onMessageReceived")[0];
    }

    public void disconnect() {
        client.disconnect(false);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "ImPeer";
        }
        record(method.getName(), args);
        if (method.getName().equals("onVoiceReceived")) {
            ((ClientVoice) args[0]).setReceiveEvent(proxy(Event4ReceiveVoice.class));
        }
        return null;
    }

    private void record(String name, Object... args) {
        Object[] e = new Object[(args == null ? 0 : args.length) + 1];
        e[0] = name;
        if (args != null) {
            System.arraycopy(args, 0, e, 1, args.length);
        }
        events.add(e);
    }

    public Event4Dialog getDialog(long peerId) {
        return proxy(Event4Dialog.class);
    }

    public synchronized CinGroup getGroup(long groupId) {
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new CinGroup(groupId, proxy(Event4Group.class)));
        }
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
    public void onReadReplyReceived(long userid, byte[] clientmsgid) {
        record("onReadReplyReceived", userid, clientmsgid);
    }

    @Override
    public void notifyAddFriend(final FriendBodyInfo info, long time) {
        record("notifyAddFriend", info);
        as(new Runnable() {
            public void run() {
                contact.agreeAddFriend(info.getUserId(), 0);
            }
        });
    }

    @Override
    public void onGroupJoinned(long peerId, String groupTopic, long groupPortrait, long groupMaxMember,
            long sourceId, long time) {
        record("onGroupJoinned", peerId, groupTopic, sourceId);
    }
}
