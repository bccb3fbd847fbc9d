// Stand-in for the CIN IM client SDK's user (com.allstar.cinclient.service.CinUser): the account a CinClient logs on
// with, and what the server's logon reply gave it (credential, keep-alive expiry in ms, group size, block-list
// version, user settings). Its requests go through the current client; results come to the client's CinClientEvent.
package com.allstar.cinclient.service;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cinclient.service.entity.TokenInfo;
import com.allstar.cinclient.service.entity.UserSetting;
import com.allstar.cinclient.service.event.Event4KeepAlive;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

public class CinUser {
	private long _userId;
	private byte[] _password;
	private byte[] _deviceId;
	private UserSetting _userSetting;
	private byte[] _credential;
	private long _expire;
	private long _groupMaxSize;
	private long _blackContactVersion;

	public CinUser(long userId, byte[] password, byte[] deviceId, UserSetting setting) {
		_userId = userId;
		_password = password;
		_deviceId = deviceId;
		_userSetting = setting;
	}

	public long getUserId() {
		return _userId;
	}

	public byte[] getPassword() {
		return _password;
	}

	public byte[] getDeviceId() {
		return _deviceId;
	}

	/** Takes what the server's logon reply carries. */
	public void setLogonInfo(CinMessage resp) {
		_credential = CinProtocol.getBytes(resp, CinProtocol.CREDENTIAL);
		_expire = CinProtocol.getLong(resp, CinProtocol.EXPIRE);
		_groupMaxSize = CinProtocol.getLong(resp, CinProtocol.MAX);
		_blackContactVersion = CinProtocol.getLong(resp, CinProtocol.VERSION);
		_userSetting.setValues(CinProtocol.getLong(resp, CinProtocol.DND_START),
				CinProtocol.getLong(resp, CinProtocol.DND_INTERVAL), CinProtocol.getLong(resp, CinProtocol.DND) == 1,
				CinProtocol.getLong(resp, CinProtocol.RING) == 1, CinProtocol.getLong(resp, CinProtocol.VIBRATE) == 1);
	}

	public byte[] getCredential() {
		return _credential;
	}

	/** Keep-alive interval in milliseconds. */
	public long getExpire() {
		return _expire;
	}

	public long getGroupMaxSize() {
		return _groupMaxSize;
	}

	public long getBlackContactVersion() {
		return _blackContactVersion;
	}

	public UserSetting getUserSetting() {
		return _userSetting;
	}

	/** The server then sends the messages and notices kept while this user was away, marked offline. */
	public void getOfflineMessage() {
		CinClient.invoke(new CinMessage(CinProtocol.OFFLINE), null);
	}

	public void keepAlive(final Event4KeepAlive event) {
		CinClient.invoke(new CinMessage(CinProtocol.KEEPALIVE), new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp))
					event.onKeepAliveOK();
				else
					event.onKeepAliveFailed();
			}
		});
	}

	public void updatePushToken(final TokenInfo token) {
		CinMessage req = new CinMessage(CinProtocol.PUSH_TOKEN);
		req.addHeader(new CinHeader(CinProtocol.NAME, token.getName()));
		req.addHeader(new CinHeader(CinProtocol.DATA, token.getToken()));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				CinClient client = CinClient.getCurrent();
				if (client == null)
					return;
				if (CinProtocol.isOk(resp))
					client.getEvent().onUpdatePushTokenOK(token);
				else
					client.getEvent().onUpdatePushTokenFailed();
			}
		});
	}

	public void getSettingSwitch() {
		CinClient.invoke(new CinMessage(CinProtocol.GET_SWITCH), new CinCallback() {
			public void onResponse(CinResponse resp) {
				CinClient client = CinClient.getCurrent();
				if (client == null)
					return;
				if (CinProtocol.isOk(resp))
					client.getEvent().onGetSwitchOK(CinProtocol.getLong(resp, CinProtocol.SETTING));
				else
					client.getEvent().onGetSwitchFailed();
			}
		});
	}

	public void setSettingSwitch(long setting) {
		CinMessage req = new CinMessage(CinProtocol.SET_SWITCH);
		req.addHeader(new CinHeader(CinProtocol.SETTING, setting));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				CinClient client = CinClient.getCurrent();
				if (client == null)
					return;
				if (CinProtocol.isOk(resp))
					client.getEvent().onSetSwitchOK(CinProtocol.getLong(resp, CinProtocol.SETTING));
				else
					client.getEvent().onSetSwitchFailed();
			}
		});
	}
}
