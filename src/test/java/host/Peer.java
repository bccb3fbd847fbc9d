package host;

import static org.junit.Assert.assertNotNull;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinClientEvent;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.ClientVoice;
import com.allstar.cinclient.dialog.DialogManager;
import com.allstar.cinclient.dialog.Event4Dialog;
import com.allstar.cinclient.dialog.Event4ReceiveVoice;
import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.entity.UserSetting;
import com.allstar.cinclient.socket.ICinSocketCallback;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second IM user beside the app's, driven with the SDK client on the stand-in IM server. Make it
 * BEFORE the app logs on: the SDK's free-standing objects use the client made last, which must be
 * the app's; so this user sends through its own client's request() only. Every callback it gets
 * (pushes, dialog events, voice clips) is queued as {name, args...}; next(name) waits for one.
 */
public final class Peer extends CinClientEvent implements DialogManager, InvocationHandler {
    public final long id;
    public final CinClient client;
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

    public Peer(int imPort, long id, String nickName) throws InterruptedException {
        this.id = id;
        client = CinClient.newInstance(new CinUser(id, new byte[] {1}, new byte[] {2}, new UserSetting()), this, null);
        client.setDialogManger(this);
        client.connect("127.0.0.1", imPort, 6000, proxy(ICinSocketCallback.class));
        next("onconnected");
        client.logon();
        next("onLogonOK");
        CinMessage card = new CinMessage(CinProtocol.UPDATE_CARD);
        card.addHeader(new CinHeader(CinProtocol.PROP, "nick_name=" + nickName));
        call(card);
    }

    /** Sends req through this user's client and waits for the server's answer. */
    public CinResponse call(CinMessage req) throws InterruptedException {
        final LinkedBlockingQueue<Object> answer = new LinkedBlockingQueue<Object>();
        client.request(req, new CinCallback() {
            public void onResponse(CinResponse resp) {
                answer.add(resp == null ? "none" : resp);
            }
        });
        Object resp = answer.poll(10, TimeUnit.SECONDS);
        return resp instanceof CinResponse ? (CinResponse) resp : null;
    }

    /** Asks userId to be friends (the app hears notifyAddFriend). */
    public void addFriend(long userId, String verifyMsg) throws InterruptedException {
        CinMessage req = new CinMessage(CinProtocol.ADD_FRIEND);
        req.addHeader(new CinHeader(CinProtocol.USER, userId));
        req.addHeader(new CinHeader(CinProtocol.SETTING, 0L));
        req.addHeader(new CinHeader(CinProtocol.TEXT, verifyMsg));
        call(req);
    }

    /** Sends a text message to peerId; returns its message id. */
    public byte[] sendText(long peerId, String text) throws InterruptedException {
        byte[] messageId = ClientMessage.newMessageId();
        CinMessage req = new CinMessage(CinProtocol.MESSAGE);
        req.addHeader(new CinHeader(CinProtocol.PEER, peerId));
        req.addHeader(new CinHeader(CinProtocol.ID, messageId));
        req.addHeader(new CinHeader(CinProtocol.KIND, CinProtocol.KIND_TEXT));
        req.addHeader(new CinHeader(CinProtocol.TEXT, text));
        call(req);
        return messageId;
    }

    /** The thumbnail of an image sent to this user. */
    public byte[] imageThumb(byte[] messageId) throws InterruptedException {
        CinMessage req = new CinMessage(CinProtocol.IMAGE_GET_THUMB);
        req.addHeader(new CinHeader(CinProtocol.ID, messageId));
        CinResponse resp = call(req);
        return resp == null ? null : CinProtocol.getBytes(resp, CinProtocol.DATA);
    }

    public void logoff() {
        client.disconnect(false);
    }

    /** The arguments of the next callback named name (others before it are dropped). */
    public Object[] next(String name) throws InterruptedException {
        while (true) {
            Object[] e = events.poll(20, TimeUnit.SECONDS);
            assertNotNull("no " + name, e);
            if (name.equals(e[0])) {
                return Arrays.copyOfRange(e, 1, e.length);
            }
        }
    }

    private void record(String name, Object... args) {
        Object[] e = new Object[(args == null ? 0 : args.length) + 1];
        e[0] = name;
        if (args != null) {
            System.arraycopy(args, 0, e, 1, args.length);
        }
        events.add(e);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : null;
        }
        record(method.getName(), args);
        if (args != null && args.length == 1 && args[0] instanceof ClientVoice
                && method.getName().equals("onVoiceReceived")) {
            ((ClientVoice) args[0]).setReceiveEvent(proxy(Event4ReceiveVoice.class));
        }
        return null;
    }

    public Event4Dialog getDialog(long peerId) {
        return proxy(Event4Dialog.class);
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
}
