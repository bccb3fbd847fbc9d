// Stand-in for the CIN IM client SDK's public-account service (com.allstar.cinclient.service.publicaccount.
// PublicAccountManager), extended by the app's PublicThirdAcountManager: searches the cards of public-account (robot)
// ids on the IM server and fetches one card. Works on the current client; results come on the SDK event thread.
package com.allstar.cinclient.service.publicaccount;

import com.allstar.cinclient.CinCallback;
import com.allstar.cinclient.CinClient;
import com.allstar.cinclient.CinProtocol;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessage;
import com.allstar.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class PublicAccountManager {

	public PublicAccountManager() {
	}

	public void searchPublicAccount(String keywords) {
		CinMessage req = new CinMessage(CinProtocol.ROBOT_SEARCH);
		req.addHeader(new CinHeader(CinProtocol.TEXT, keywords));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				if (CinProtocol.isOk(resp)) {
					ArrayList<RobotCard> list = new ArrayList<RobotCard>();
					for (CinMessage item : CinProtocol.getItems(resp))
						list.add(new RobotCard(item));
					onSearchPublicAccountOK(list);
				} else {
					onSearchPublicAccountFailed();
				}
			}
		});
	}

	public void takePublicAccountCard(long userId, long cardVersion) {
		takeCard(userId, null);
	}

	/** tag comes back in onTakePublicAccountCardOK. */
	public void takePublicAccountCard(long userId, long cardVersion, Object tag) {
		takeCard(userId, tag);
	}

	private void takeCard(final long userId, final Object tag) {
		CinMessage req = new CinMessage(CinProtocol.TAKE_CARD);
		req.addHeader(new CinHeader(CinProtocol.USER, userId));
		CinClient.invoke(req, new CinCallback() {
			public void onResponse(CinResponse resp) {
				List<CinMessage> items = CinProtocol.isOk(resp) ? CinProtocol.getItems(resp)
						: new ArrayList<CinMessage>();
				if (items.size() > 0) {
					RobotCard card = new RobotCard(items.get(0));
					onTakePublicAccountCardOK(card.getVersion(), card, tag);
				} else {
					onTakePublicAccountCardFailed(userId);
				}
			}
		});
	}

	public abstract void onSearchPublicAccountOK(ArrayList<RobotCard> publicAccountList);

	public abstract void onSearchPublicAccountFailed();

	public abstract void onTakePublicAccountCardOK(long version, RobotCard robotCard, Object tag);

	public abstract void onTakePublicAccountCardFailed(long userId);
}
