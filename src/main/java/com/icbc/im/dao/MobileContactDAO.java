/*
 * Keeps the phone address book in the "contact_address_book" table, mapping rows to MobileContact
 * and storing the two flags as 1 or 0. The three getters share one row-mapping loop and differ
 * only in filter and ordering, with the cursor closed in finally. The bulk methods lazily open the
 * inherited writeDatabase from IMDBPool's main database and run the per-contact methods inside one
 * transaction on that handle. The single-row writes print exceptions instead of throwing them.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;
import java.util.List;

public class MobileContactDAO extends BaseDAO {

	public List<MobileContact> getPhones() {
		String selection = null;
		String selectionArgs[] = null;
		String groupBy = null;
		// Sorts by the pinyin column, so contacts come back ordered by that text.
		String having = null, orderBy = "pinyin";

		Cursor cursor = super.query("contact_address_book",
				null, selection, selectionArgs, groupBy, having, orderBy);

		List<MobileContact> array = new ArrayList<MobileContact>();
		try {
			while (cursor.moveToNext()) {
				MobileContact temp = new MobileContact();
				temp.setMobile_no(cursor.getLong(cursor
						.getColumnIndex("mobile_no")));
				temp.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));
				temp.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				// Only a stored 1 becomes true; 0 or any other value reads as false.
				temp.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);
				temp.setIs_friend(cursor.getInt(cursor
						.getColumnIndex("is_friend")) == 1);
				temp.setNamePinYin(cursor.getString(cursor
						.getColumnIndex("pinyin")));
				array.add(temp);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	public List<MobileContact> getMobileContactByPhoneNum(long phoneNum) {
		String selection = "mobile_no=?";
		// The number is matched as decimal text, e.g. 12345 becomes "12345".
		String selectionArgs[] = { String.valueOf(phoneNum) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = super.query("contact_address_book",
				null, selection, selectionArgs, groupBy, having, orderBy);

		List<MobileContact> array = new ArrayList<MobileContact>();
		try {
			while (cursor.moveToNext()) {
				MobileContact temp = new MobileContact();
				temp.setMobile_no(cursor.getLong(cursor
						.getColumnIndex("mobile_no")));
				temp.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));
				temp.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				temp.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);
				temp.setIs_friend(cursor.getInt(cursor
						.getColumnIndex("is_friend")) == 1);
				temp.setNamePinYin(cursor.getString(cursor
						.getColumnIndex("pinyin")));
				array.add(temp);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	public List<MobileContact> getMobileContactByUserID(long userid) {
		String selection = "user_id=?";
		// Same row mapping as the other getters, filtered by user_id given as decimal text.
		String selectionArgs[] = { String.valueOf(userid) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = super.query("contact_address_book",
				null, selection, selectionArgs, groupBy, having, orderBy);

		List<MobileContact> array = new ArrayList<MobileContact>();
		try {
			while (cursor.moveToNext()) {
				MobileContact temp = new MobileContact();
				temp.setMobile_no(cursor.getLong(cursor
						.getColumnIndex("mobile_no")));
				temp.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));
				temp.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				temp.setIs_im_user(cursor.getInt(cursor
						.getColumnIndex("is_im_user")) == 1);
				temp.setIs_friend(cursor.getInt(cursor
						.getColumnIndex("is_friend")) == 1);

				temp.setNamePinYin(cursor.getString(cursor
						.getColumnIndex("pinyin")));
				array.add(temp);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return array;
	}

	/**
	 * 删除所有手机联系人
	 */
	public void deleteAllPhone() {
		// Passes a null where clause, the same call clearAllMobileContact makes. Unlike that
		// method, this one lets any exception reach the caller.
		super.delete("contact_address_book", null, null);
	}

	public void bulkInsert(List<MobileContact> phoneArray) {
		// Opens the inherited handle on first use. If the pool has no main database, writeDatabase
		// stays null and the method does nothing.
		if (writeDatabase == null) {
			imDB = IMDBPool.getInstance().getMainDB();
			if (null != imDB)
				writeDatabase = imDB.getWritableDatabase();
		}
		if (null != writeDatabase) {
			try {
				writeDatabase.beginTransaction();
				for (MobileContact temp : phoneArray) {
					
					// Skips contacts whose name is null or only whitespace, logging the number
					// instead of storing it.
					if(temp.getName() == null || "".equals(temp.getName().trim())){
						IMLog.i("%%%%%%%%%%%%%%%%%%%%%%空名字的手机号=="+temp.getMobile_no());
						continue;
					}
					insertPhone(temp);
				}
				// Marked successful only after the whole loop finishes; if an exception escapes
				// the loop, endTransaction in finally ends it without success. insertPhone catches
				// its own exceptions, so one failed row does not stop the others.
				writeDatabase.setTransactionSuccessful();
			} finally {
				writeDatabase.endTransaction();
			}
		}
	}

	/**
	 * 批量删除手机联系人
	 * 
	 * @param phoneArray
	 */
	public void bulkDelete(List<MobileContact> phoneArray) {
		// Same lazy opening as bulkInsert; with no database available, nothing is deleted.
		if (writeDatabase == null) {
			imDB = IMDBPool.getInstance().getMainDB();
			if (null != imDB)
				writeDatabase = imDB.getWritableDatabase();
		}
		if (null != writeDatabase) {
			try {
				writeDatabase.beginTransaction();
				for (MobileContact temp : phoneArray) {
					deletePhone(temp);
				}
				// Success is set only after every deletePhone call returns. deletePhone swallows
				// its own errors, so only exceptions outside it end the transaction
				// unsuccessfully.
				writeDatabase.setTransactionSuccessful();
			} finally {
				writeDatabase.endTransaction();
			}
		}
	}

	/**
	 * 写入一条手机联系人
	 * 
	 * @param mobileContact
	 */
	public void insertPhone(MobileContact mobileContact) {
		ContentValues values = new ContentValues();
		values.put("mobile_no", mobileContact.getMobile_no());
		values.put("user_id", mobileContact.getUser_id());
		values.put("name", mobileContact.getName());
		// Booleans are stored as 1 or 0 to match how the getters decode them.
		values.put("is_friend",
				mobileContact.isIs_friend() ? 1 : 0);
		values.put("is_im_user",
				mobileContact.isIs_im_user() ? 1 : 0);
		values.put("pinyin", mobileContact.getNamePinYin());
		try {
			super.replace("contact_address_book", null,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新手机联系人
	 * 
	 * @param mobileContact
	 */
	public void updatePhone(MobileContact mobileContact) {
		ContentValues values = new ContentValues();
		values.put("mobile_no", mobileContact.getMobile_no());
		values.put("user_id", mobileContact.getUser_id());
		values.put("name", mobileContact.getName());
		values.put("is_friend",
				mobileContact.isIs_friend() ? 1 : 0);
		values.put("is_im_user",
				mobileContact.isIs_im_user() ? 1 : 0);
		values.put("pinyin", mobileContact.getNamePinYin());
		try {
			// Finds the row by mobile_no, so this method cannot change a contact's number. Every
			// other column is overwritten from the object.
			super.update("contact_address_book", values,
					"mobile_no=?",
					new String[] { String.valueOf(mobileContact.getMobile_no()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除手机联系人
	 * 
	 * @param temp
	 */
	public void deletePhone(MobileContact temp) {
		try {
			// The long is written straight into the clause, e.g. 12345 gives "mobile_no=12345".
			super.delete("contact_address_book",
					"mobile_no=" + temp.getMobile_no(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearAllMobileContact() {
		try {
			// Same delete as deleteAllPhone, but any exception is dropped without being printed.
			super.delete("contact_address_book", null, null);
		} catch (Exception e) {
		}
	}
}
