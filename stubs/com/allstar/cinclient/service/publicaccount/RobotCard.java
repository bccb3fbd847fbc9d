// Stand-in for the CIN IM client SDK's public-account card (com.allstar.cinclient.service.publicaccount.RobotCard):
// read from the card the public account's own client keeps on the IM server (nick_name, introduction,
// is_icbc_robot, memo; see CinCard).
package com.allstar.cinclient.service.publicaccount;

import com.allstar.cinclient.service.contact.CinCard;
import com.allstar.cintransaction.cinmessage.CinMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RobotCard {
	private CinCard _card;

	RobotCard(CinMessage item) {
		_card = new CinCard(item);
	}

	long getVersion() {
		return _card.getVersion();
	}

	public long getUserId() {
		return _card.getUserId();
	}

	public String getName() {
		return _card.get("nick_name");
	}

	public String getIntroduction() {
		return _card.get("introduction");
	}

	public long getPortraitVersion() {
		return _card.getPortraitId();
	}

	public long getIsICBCRobot() {
		String s = _card.get("is_icbc_robot");
		return s.length() == 0 ? 0 : Long.parseLong(s);
	}

	public List<byte[]> getMemos() {
		List<byte[]> memos = new ArrayList<byte[]>();
		String memo = _card.get("memo");
		if (memo.length() > 0)
			memos.add(memo.getBytes(Charset.forName("UTF-8")));
		return memos;
	}
}
