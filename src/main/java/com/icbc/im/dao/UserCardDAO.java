/*
 * Stores contact name cards in the account database and keeps the system_area table that maps area
 * ids to province and city names. Cards are read back column by column into a UserCard, rewritten
 * whole by replaceUserCard, or changed in one column for white-list updates. The area methods
 * store rows and report the highest stored version. They also build display names, list sorted
 * provinces and cities, and find an id from a province and an optional city. Each method catches
 * and prints exceptions and falls back to its default: null, "", 0, an empty set or no write.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.Contact_UserCard_Constant;
import com.icbc.im.datastruct.UserCard;

import java.util.TreeSet;

/**
 * 名片表contact_user_card（以user_id为主键），以及名片地区序号所指的系统地区表system_area
 */
public class UserCardDAO extends BaseDAO {
	/**
	 * Eagerly created shared instance; getInstance builds a new one only if this is null.
	 */
	private static UserCardDAO userCardDAO = new UserCardDAO();

	private static final String TABLE_SYSTEM_AREA = "system_area";

	public UserCardDAO() {
		super();
	}

	public static UserCardDAO getInstance() {
		if (userCardDAO == null) {
			userCardDAO = new UserCardDAO();
		}
		return userCardDAO;
	}

	/**
	 * @return 没有该用户的名片时为null
	 */
	public UserCard queryUserCard(long userId) {
		UserCard userCard = null;
		Cursor cursor = null;
		try {
			// The user id is bound as text, and only the first matching row is mapped.
			cursor = super.query(Contact_UserCard_Constant.TABLE_CONTACT_USER_CARD, null, Contact_UserCard_Constant.USER_CARD_USER_ID + "=?",
					new String[] { String.valueOf(userId) }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				// The id comes from the argument, not from the row, so the returned card always
				// carries the id that was asked for.
				userCard = new UserCard(userId);
				userCard.setIcbc_user_id(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_ICBC_USER_ID)));
				userCard.setNick_name(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_NICK_NAME)));
				userCard.setUser_type(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_USER_TYPE)));
				userCard.setCustomer_type(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_CUSTOMER_TYPE)));
				userCard.setIs_white_list(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_IS_WITHE_LIST)));
				userCard.setManager_type(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_MANAGER_TYPE)));
				// Mobile number, sex, birthday and both versions are read as longs; every other
				// column is read as a string.
				userCard.setMobile_no(cursor.getLong(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_MOBILE_NO)));
				userCard.setSex(cursor.getLong(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_SEX)));
				userCard.setBirthday(cursor.getLong(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_BIRTHDAY)));
				userCard.setProvince(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_PROVINCE)));
				userCard.setCity(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_CITY)));
				userCard.setPersonal_sign(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_PERSONAL_SIGN)));
				userCard.setCard_version(cursor.getLong(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_CARD_VERSION)));
				userCard.setPortrait_version(cursor.getLong(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_PORTRAIT_VERSION)));
				userCard.setIcbc_real_name(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_REAL_NAME)));
				userCard.setIcbc_user_name(cursor.getString(cursor.getColumnIndex(Contact_UserCard_Constant.USER_CARD_USER_NAME)));
				userCard.setIcbc_customer_manager_orgName(cursor.getString(cursor
						.getColumnIndex(Contact_UserCard_Constant.USER_CARD_CUSTOMER_MANAGER_ORG_NAME)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userCard;
	}

	/**
	 * 保存名片，已有的行被替换
	 */
	public void replaceUserCard(UserCard userCard) {
		ContentValues values = new ContentValues();
		// Every column, user id included, is written from the object, so a field left unset on the
		// card overwrites whatever the stored row held.
		values.put(Contact_UserCard_Constant.USER_CARD_USER_ID, userCard.getUser_id());
		values.put(Contact_UserCard_Constant.USER_CARD_ICBC_USER_ID, userCard.getIcbc_user_id());
		values.put(Contact_UserCard_Constant.USER_CARD_NICK_NAME, userCard.getNick_name());
		values.put(Contact_UserCard_Constant.USER_CARD_USER_TYPE, userCard.getUser_type());
		values.put(Contact_UserCard_Constant.USER_CARD_CUSTOMER_TYPE, userCard.getCustomer_type());
		values.put(Contact_UserCard_Constant.USER_CARD_IS_WITHE_LIST, userCard.getIs_white_list());
		values.put(Contact_UserCard_Constant.USER_CARD_MANAGER_TYPE, userCard.getManager_type());
		values.put(Contact_UserCard_Constant.USER_CARD_MOBILE_NO, userCard.getMobile_no());
		values.put(Contact_UserCard_Constant.USER_CARD_SEX, userCard.getSex());
		values.put(Contact_UserCard_Constant.USER_CARD_BIRTHDAY, userCard.getBirthday());
		values.put(Contact_UserCard_Constant.USER_CARD_PROVINCE, userCard.getProvince());
		values.put(Contact_UserCard_Constant.USER_CARD_CITY, userCard.getCity());
		values.put(Contact_UserCard_Constant.USER_CARD_PERSONAL_SIGN, userCard.getPersonal_sign());
		values.put(Contact_UserCard_Constant.USER_CARD_CARD_VERSION, userCard.getCard_version());
		values.put(Contact_UserCard_Constant.USER_CARD_PORTRAIT_VERSION, userCard.getPortrait_version());
		values.put(Contact_UserCard_Constant.USER_CARD_REAL_NAME, userCard.getIcbc_real_name());
		values.put(Contact_UserCard_Constant.USER_CARD_USER_NAME, userCard.getIcbc_user_name());
		values.put(Contact_UserCard_Constant.USER_CARD_CUSTOMER_MANAGER_ORG_NAME, userCard.getIcbc_customer_manager_orgName());
		try {
			super.replace(Contact_UserCard_Constant.TABLE_CONTACT_USER_CARD, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 白名单变更推送
	 */
	public void updateWhiteFlag(String userId, String whiteFlag) {
		ContentValues values = new ContentValues();
		// Only the white-list column changes; here userId arrives as a string and is bound
		// directly as the WHERE argument.
		values.put(Contact_UserCard_Constant.USER_CARD_IS_WITHE_LIST, whiteFlag);
		try {
			super.update(Contact_UserCard_Constant.TABLE_CONTACT_USER_CARD, values, Contact_UserCard_Constant.USER_CARD_USER_ID + "=?",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存一个地区，序号相同的行被替换
	 */
	public void replaceSystemArea(int areaId, String provinceName, String cityName, int areaLevel, long version) {
		ContentValues values = new ContentValues();
		// All five columns are written. cityName may be null or empty for a province-level area,
		// and the name, city and serial lookups treat both forms alike.
		values.put("area_id", areaId);
		values.put("province_name", provinceName);
		values.put("city_name", cityName);
		values.put("area_level", areaLevel);
		values.put("version_no", version);
		try {
			super.replace(TABLE_SYSTEM_AREA, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 已存地区的最高版本号，没有时为0
	 */
	public long querySystemAreaMaxVersion() {
		long version = 0;
		Cursor cursor = null;
		try {
			// max() returns one row even on an empty table, so the 0 default survives only when
			// the query fails or yields no row. For an empty table the result is whatever getLong
			// returns for NULL.
			cursor = super.query(TABLE_SYSTEM_AREA, new String[] { "max(version_no)" }, null, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				version = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * @return "省 市"，省级地区只有省名；没有该序号时为""
	 */
	public String querySystemAreaName(int areaId) {
		String name = "";
		Cursor cursor = null;
		try {
			cursor = super.query(TABLE_SYSTEM_AREA, null, "area_id=?", new String[] { String.valueOf(areaId) }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				// Example: province "Hubei" with city "Wuhan" gives "Hubei Wuhan"; with a null or
				// empty city the name is just "Hubei".
				name = cursor.getString(cursor.getColumnIndex("province_name"));
				String city = cursor.getString(cursor.getColumnIndex("city_name"));
				if (city != null && city.length() > 0) {
					name = name + " " + city;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * @return 全部省名
	 */
	public TreeSet<String> querySystemProvince() {
		TreeSet<String> provinces = new TreeSet<String>();
		Cursor cursor = null;
		try {
			// Every area row carries its province name, so a province repeats across its rows. The
			// TreeSet drops the repeats and sorts by String order, not by pinyin.
			cursor = super.query(TABLE_SYSTEM_AREA, new String[] { "province_name" }, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				// NULL names are skipped because a TreeSet with natural ordering throws on a null
				// element.
				if (!cursor.isNull(0)) {
					provinces.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return provinces;
	}

	/**
	 * @return 省下的全部城市名，排序去重；没有城市时为空
	 */
	public TreeSet<String> querySystemCity(String province) {
		TreeSet<String> cities = new TreeSet<String>();
		Cursor cursor = null;
		try {
			// ifnull(city_name,'')<>'' excludes both NULL and empty cities. This drops the
			// province-level row and keeps any null out of the TreeSet. String.valueOf sends a
			// null province as the text "null".
			cursor = super.query(TABLE_SYSTEM_AREA, new String[] { "city_name" }, "province_name=? and ifnull(city_name,'')<>''",
					new String[] { String.valueOf(province) }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				cities.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cities;
	}

	/**
	 * @param city 为空时取省级地区
	 * @return 地区序号，没有时为0
	 */
	public int querySystemSerial(String province, String city) {
		int areaId = 0;
		Cursor cursor = null;
		try {
			// ifnull maps a NULL city_name to '', and a null city argument is also sent as ''.
			// Province-level rows therefore match whether their city is stored as NULL or empty.
			// Example: ("Hubei", null) finds the Hubei row with no city, and ("Hubei", "Wuhan")
			// finds the Wuhan row; only the first match is used.
			cursor = super.query(TABLE_SYSTEM_AREA, new String[] { "area_id" }, "province_name=? and ifnull(city_name,'')=?",
					new String[] { String.valueOf(province), city == null ? "" : city }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				areaId = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return areaId;
	}
}
