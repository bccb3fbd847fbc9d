/*
 * Mirrors the phone's contacts into the account's contact table and asks the server which new
 * numbers belong to IM users. asynStartSynchronize runs synchronize on its own thread. That pass
 * reads phone numbers (filling numAndName), diffs them against stored rows, writes the result and
 * fires one search per new number. Each positive answer arrives in onSearchOK, which marks the
 * rows and notifies listeners again.
 */
package com.icbc.im.manager;

import com.allstar.cinclient.service.contact.CinContact;
import com.allstar.cinclient.service.contact.Event4Contact;
import com.allstar.cinclient.service.contact.UrapportBuddy;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.MobileContactDAO;
import com.icbc.im.dao.SysPhonebookDAO;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.MobileContact;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录同步：把手机联系人存入contact_address_book（删掉手机上已没有的），
 * 新号码到服务端查是否IM用户；变化后发出数据通知52。
 */
public class SynchronizeManager {

	/** 手机号（已规范）到联系人名字，由SysPhonebookDAO.getPhones填写 */
	public static Map<String, String> numAndName = new HashMap<String, String>();

	private boolean mIsSynchronizing = false;

	private CinContact mCinContact = new CinContact();

	public SynchronizeManager() {
		mCinContact.setEvent(new Event4Contact() {

			/**
			 * 该号码是IM用户
			 */
			@Override
			public void onSearchOK(long mobile, UrapportBuddy buddy) {
				// Every stored row with that number is marked and written back with bulkInsert; a
				// failed search leaves rows unchanged.
				MobileContactDAO dao = new MobileContactDAO();
				List<MobileContact> list = dao.getMobileContactByPhoneNum(mobile);
				for (MobileContact mobileContact : list) {
					mobileContact.setUser_id(buddy.getUserId());
					mobileContact.setIs_im_user(true);
				}
				dao.bulkInsert(list);
				DataMonitor.getInstance().notifyDataListener(52, 1048577, null);
			}

			@Override
			public void onSearchFailed(long mobile, String errorInfo) {
			}
		});
	}

	/**
	 * 在后台线程同步；正在同步时不再开始
	 */
	public void asynStartSynchronize() {
		// Check and set happen under one lock, so two calls cannot both start a thread. The flag
		// is cleared in finally, so an exception in synchronize does not block later runs.
		synchronized (this) {
			if (mIsSynchronizing)
				return;
			mIsSynchronizing = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					synchronize();
				} finally {
					synchronized (SynchronizeManager.this) {
						mIsSynchronizing = false;
					}
				}
			}
		}, "synchronize thread").start();
	}

	private void synchronize() {
		// 没有账号数据库时（未登录或已登出）不同步
		if (IMDBPool.getInstance().getMainDB() == null)
			return;
		// Cleared before getPhones refills it, so names of removed contacts do not linger.
		numAndName.clear();
		List<Long> phones = SysPhonebookDAO.getPhones(IMApp.getInstance().getContentResolver());
		MobileContactDAO dao = new MobileContactDAO();
		HashMap<Long, MobileContact> oldContacts = new HashMap<Long, MobileContact>();
		for (MobileContact mobileContact : dao.getPhones()) {
			oldContacts.put(mobileContact.getMobile_no(), mobileContact);
		}

		List<MobileContact> contacts = new ArrayList<MobileContact>();
		List<Long> newPhones = new ArrayList<Long>();
		for (Long phone : phones) {
			// Removing matches from the old map leaves only numbers gone from the phone. Example:
			// stored A and B, phone has B and C. B keeps its stored row and IM status, C is new
			// and gets searched, and A is deleted.
			MobileContact mobileContact = oldContacts.remove(phone);
			if (mobileContact == null) {
				mobileContact = new MobileContact();
				mobileContact.setMobile_no(phone);
				newPhones.add(phone);
			}
			// A number with no entry gets a null name.
			String name = numAndName.get(String.valueOf(phone));
			mobileContact.setName(name);
			mobileContact.setNamePinYin(StringUtil.getFullLetterByFullName(name));
			contacts.add(mobileContact);
		}
		// 手机上已删除的联系人
		dao.bulkDelete(new ArrayList<MobileContact>(oldContacts.values()));
		dao.bulkInsert(contacts);
		DataMonitor.getInstance().notifyDataListener(52, 1048577, null);

		// 新号码是否IM用户，结果在onSearchOK中更新
		for (Long phone : newPhones) {
			mCinContact.searchByMobile(phone);
		}
	}
}
