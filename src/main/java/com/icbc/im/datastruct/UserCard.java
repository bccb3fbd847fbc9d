/*
 * Holds one user's card fields, filled either from a server CinCard, whose property keys equal the
 * field names, or field by field through setters. Beyond the data, it reaches app-wide singletons:
 * IMApp for the contact cache and the logged-in CinUser, UserCardDAO for the local card and area
 * tables, SystemParamManager for stored settings, and UserCardEnginer for fetching cards and
 * portraits. Server calls go through a CinContact whose Event4Contact callback is set before the
 * request is sent, and results are saved locally inside those callbacks. Notice switches are one
 * long bitmask kept as a system parameter and mirrored to CinUser.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.allstar.cinclient.service.CinUser;
import com.allstar.cinclient.service.contact.CinCard;
import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.CinSystemArea;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.utils.lang.DateUtil;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 用户名片，contact_user_card表的一行。服务端名片(CinCard)的属性名即本类的字段名。
 */
public class UserCard {
	/** 默认头像 */
	public static Bitmap DEFAULT_PORTRAIT = BitmapFactory.decodeResource(IMApp.getInstance().getResources(), R.drawable.default_portrait);

	/** 新消息提醒开关（系统参数News_Notice/News_Notice_Switch）未取到时的值：接收、详情、声音、振动、图片都打开 */
	public static final long DEFAULT_NEWS_NOTICE_SWITCH = 0x010F;

	/** 行内员工（按真实姓名显示） */
	public static final int USER_TYPE_ICBC_STAFF = 4;
	/** 普通用户 */
	public static final int USER_TYPE_NORMAL = 1;

	/** 名片更新结果 */
	public interface UpdateListener {
		/**
		 * In updateMyInfo, notNeedUpdate is called directly before any request is made, while the
		 * other two come from the contact event callback.
		 */
		public void updateSucceed();

		public void updateFailed();

		public void notNeedUpdate();
	}

	private long user_id;
	private String icbc_user_id;
	private String nick_name;
	/** 2=行内员工或客户经理 */
	private String user_type;
	/** 1=实名认证客户 */
	private String customer_type;
	/** 1=白名单 */
	private String is_white_list;
	/** 客户经理类型 1、2、3 */
	private String manager_type;
	private long mobile_no;
	/** 0、1，未知为-1 */
	private long sex = -1;
	/** 生日(ms) */
	private long birthday;
	/** 地区序号(system_area.area_id)的文本 */
	private String province;
	private String city;
	private String personal_sign;
	private long card_version;
	/** 头像版本，0表示没有头像 */
	private long portrait_version;
	private String icbc_real_name;
	private String icbc_user_name;
	private String icbc_customer_manager_orgName;

	public UserCard(long userId) {
		this.user_id = userId;
	}

	/**
	 * 由服务端名片生成
	 */
	public UserCard(CinCard cinCard) {
		// String properties are copied as given and may be null; the numeric ones go through
		// parseLong with a fallback.
		this.user_id = cinCard.getUserId();
		this.card_version = cinCard.getVersion();
		this.portrait_version = cinCard.getPortraitId();
		this.icbc_user_id = cinCard.get("icbc_user_id");
		this.nick_name = cinCard.get("nick_name");
		this.user_type = cinCard.get("user_type");
		this.customer_type = cinCard.get("customer_type");
		this.is_white_list = cinCard.get("is_white_list");
		this.manager_type = cinCard.get("manager_type");
		// Long.parseLong throws NumberFormatException for null as well as for bad text, so a
		// missing key also lands on the default, e.g. mobile_no 0.
		this.mobile_no = parseLong(cinCard.get("mobile_no"), 0);
		this.sex = parseLong(cinCard.get("sex"), -1);
		this.birthday = parseLong(cinCard.get("birthday"), 0);
		this.province = cinCard.get("province");
		this.city = cinCard.get("city");
		this.personal_sign = cinCard.get("personal_sign");
		this.icbc_real_name = cinCard.get("icbc_real_name");
		this.icbc_user_name = cinCard.get("icbc_user_name");
		this.icbc_customer_manager_orgName = cinCard.get("icbc_customer_manager_orgName");
	}

	/**
	 * Also used by getNewsNoticeSwitch. For example, "12" gives 12, while null, "" or "x" gives
	 * defaultValue.
	 */
	private static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * @return 行内员工(user_type 2)为4，其他已知用户为1，本地没有名片时为0
	 */
	public static int getUsetTypeByUserId(long userId) {
		// Looks only in the contact manager's local store and sends no server request.
		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
		if (userCard == null) {
			return 0;
		}
		// Only the exact string "2" gives 4; null or any other value gives 1.
		return "2".equals(userCard.getUser_type()) ? USER_TYPE_ICBC_STAFF : USER_TYPE_NORMAL;
	}

	/**
	 * 头像文件路径
	 */
	public String getPortraitPath(long userId, boolean isNeedThumb) {
		// The path is built from the userId argument, not from this card's user_id.
		return new Portrait(userId).getFilePath(isNeedThumb);
	}

	/**
	 * 本地的头像缩略图，没有时为默认头像
	 */
	public Bitmap getThumbPortraitBitmap() {
		// Reads only the local file and never asks the engine to download.
		Bitmap portrait = new Portrait(user_id).getThumbPortrait();
		return portrait == null ? DEFAULT_PORTRAIT : portrait;
	}

	/**
	 * 本地的头像缩略图；有头像而本地没有时交给引擎下载，先返回默认头像
	 */
	public Bitmap getThumbPortraitWithEnginer(UserCardEnginer userCardEnginer) {
		Bitmap portrait = new Portrait(user_id).getThumbPortrait();
		if (portrait == null) {
			// portrait_version 0 means there is no portrait to fetch, so no download is queued.
			// The engine is given 1 here, against the 2 used in takeVisitingCard.
			if (portrait_version > 0) {
				userCardEnginer.appendUserId(user_id, 1);
			}
			portrait = DEFAULT_PORTRAIT;
		}
		return portrait;
	}

	/**
	 * 从服务端取名片和头像，存入本地
	 */
	public void takeVisitingCard() {
		// A new engine, built with 0, is created on every call.
		new UserCardEnginer(0).appendUserId(user_id, 2);
	}

	/**
	 * 把自己名片的可修改项（昵称、性别、生日、地区、签名）提交到服务端，成功后存入本地。与本地已存的相同时不提交。
	 */
	public void updateMyInfo(final UserCard userCard, final UpdateListener listener) {
		// The local copy is looked up by the argument's id, not this object's. Only the six
		// editable fields are compared, null-safe; if nothing is stored, the card is always
		// submitted.
		UserCard stored = UserCardDAO.getInstance().queryUserCard(userCard.getUser_id());
		if (stored != null && equals(stored.getNick_name(), userCard.getNick_name()) && stored.getSex() == userCard.getSex()
				&& stored.getBirthday() == userCard.getBirthday() && equals(stored.getProvince(), userCard.getProvince())
				&& equals(stored.getCity(), userCard.getCity()) && equals(stored.getPersonal_sign(), userCard.getPersonal_sign())) {
			listener.notNeedUpdate();
			return;
		}
		CinCard cinCard = new CinCard();
		cinCard.put("nick_name", userCard.getNick_name());
		// Numbers go over as decimal strings, so an unknown sex is sent as "-1".
		cinCard.put("sex", String.valueOf(userCard.getSex()));
		cinCard.put("birthday", String.valueOf(userCard.getBirthday()));
		cinCard.put("province", userCard.getProvince());
		cinCard.put("city", userCard.getCity());
		cinCard.put("personal_sign", userCard.getPersonal_sign());
		CinContact cinContact = new CinContact();
		cinContact.setEvent(new Event4Contact() {
			@Override
			public void onUpdateCardOK(CinCard card) {
				// The server's new version is copied into the argument, and the whole argument
				// replaces the stored row before the listener hears of success.
				userCard.setCard_version(card.getVersion());
				UserCardDAO.getInstance().replaceUserCard(userCard);
				listener.updateSucceed();
			}

			@Override
			public void onUpdateCardFailed() {
				listener.updateFailed();
			}
		});
		// Sent after setEvent so the callbacks are in place for the reply.
		cinContact.updateMyCard(cinCard);
	}

	private static boolean equals(String a, String b) {
		// Two nulls count as equal, and a null never equals a non-null.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @param bit 0x100接收，0x1详情，0x2声音，0x4振动，0x8图片
	 * @return 1=打开，0=关闭
	 */
	public int getNewsNoticeSwitchFromSQLite(long bit) {
		// With the default 0x010F, bit 0x4 gives 1 and bit 0x10 gives 0.
		return (getNewsNoticeSwitch() & bit) != 0 ? 1 : 0;
	}

	/**
	 * 修改一个新消息提醒开关：本地立即生效，并提交到服务端
	 */
	public void updataNewsNoticeSwitch(long bit, boolean isOn) {
		long setting = getNewsNoticeSwitch();
		// From 0x010F, switching bit 0x2 off gives 0x010D, and switching it on again gives 0x010F.
		setting = isOn ? setting | bit : setting & ~bit;
		// The setting is saved locally first, so it takes effect even when no CinUser exists; in
		// that case the server is not updated.
		SystemParamManager.insertOrUpdateSystemParam(SystemParam.BIG_TYPE_NEWS_NOTICE, SystemParam.SMALL_TYPE_NEWS_NOTICE_SWITCH,
				String.valueOf(setting));
		CinUser cinUser = IMApp.getInstance().getCinClientManager().getUser();
		if (cinUser != null) {
			cinUser.setSettingSwitch(setting);
		}
	}

	private long getNewsNoticeSwitch() {
		String value = SystemParamManager.getSystemParam(SystemParam.BIG_TYPE_NEWS_NOTICE, SystemParam.SMALL_TYPE_NEWS_NOTICE_SWITCH);
		// A setting that was never stored, or is not a number, reads as
		// DEFAULT_NEWS_NOTICE_SWITCH.
		return parseLong(value, DEFAULT_NEWS_NOTICE_SWITCH);
	}

	/**
	 * 从服务端取系统地区表，存入本地后记下更新日期
	 */
	public void takeSystemAreaFromServer() {
		CinContact cinContact = new CinContact();
		cinContact.setEvent(new Event4Contact() {
			@Override
			public void onGetSystemAreaOK(long version, ArrayList<CinSystemArea> areas) {
				for (CinSystemArea area : areas) {
					// Each area is replaced with the batch version, so rows already present are
					// overwritten rather than duplicated.
					UserCardDAO.getInstance().replaceSystemArea(area.getAreaId(), area.getProvinceName(), area.getCityName(),
							area.getAreaLevel(), version);
				}
				// The update date is recorded only in the success callback. No failure callback is
				// overridden here, so a failed fetch leaves the old date.
				SystemParamManager.insertOrUpdateSystemParam(SystemParam.BIG_TYPE_VERSIONSETTING, SystemParam.SMALL_TYPE_SYSTEM_AREA_UPDATE_TIME,
						DateUtil.getDatefor8());
			}
		});
		// Passes the highest locally stored area version in the request.
		cinContact.getSystemArea(UserCardDAO.getInstance().querySystemAreaMaxVersion());
	}

	/**
	 * @return 地区名（省 市），没有该序号时为""
	 */
	public String getSystemAreaNameBySerial(int serial) {
		return UserCardDAO.getInstance().querySystemAreaName(serial);
	}

	/**
	 * @return 全部省名，排序去重
	 */
	public TreeSet<String> getSystemProvince() {
		return UserCardDAO.getInstance().querySystemProvince();
	}

	/**
	 * @return 省市对应的地区序号，没有时为0
	 */
	public int getSystemSerial(String province, String city) {
		return UserCardDAO.getInstance().querySystemSerial(province, city);
	}

	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getIcbc_user_id() {
		return icbc_user_id;
	}
	public void setIcbc_user_id(String icbc_user_id) {
		this.icbc_user_id = icbc_user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getCustomer_type() {
		return customer_type;
	}
	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}
	public String getIs_white_list() {
		return is_white_list;
	}
	public void setIs_white_list(String is_white_list) {
		this.is_white_list = is_white_list;
	}
	public String getManager_type() {
		return manager_type;
	}
	public void setManager_type(String manager_type) {
		this.manager_type = manager_type;
	}
	public long getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(long mobile_no) {
		this.mobile_no = mobile_no;
	}
	public long getSex() {
		return sex;
	}
	public void setSex(long sex) {
		this.sex = sex;
	}
	public long getBirthday() {
		return birthday;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPersonal_sign() {
		return personal_sign;
	}
	public void setPersonal_sign(String personal_sign) {
		this.personal_sign = personal_sign;
	}
	public long getCard_version() {
		return card_version;
	}
	public void setCard_version(long card_version) {
		this.card_version = card_version;
	}
	public long getPortrait_version() {
		return portrait_version;
	}
	public void setPortrait_version(long portrait_version) {
		this.portrait_version = portrait_version;
	}
	public String getIcbc_real_name() {
		return icbc_real_name;
	}
	public void setIcbc_real_name(String icbc_real_name) {
		this.icbc_real_name = icbc_real_name;
	}
	public String getIcbc_user_name() {
		return icbc_user_name;
	}
	public void setIcbc_user_name(String icbc_user_name) {
		this.icbc_user_name = icbc_user_name;
	}
	public String getIcbc_customer_manager_orgName() {
		return icbc_customer_manager_orgName;
	}
	public void setIcbc_customer_manager_orgName(String icbc_customer_manager_orgName) {
		this.icbc_customer_manager_orgName = icbc_customer_manager_orgName;
	}
}
