/*
 * Static helpers over the Android contacts provider. getPhones reads every phone entry, normalizes
 * the numbers, records number-to-name pairs in the shared SynchronizeManager.numAndName map, and
 * returns that map's keys as longs. getContactPortrait looks up a contact's photo id and, when one
 * exists, reads the photo bytes through Contacts.openContactPhotoInputStream. writePhotoBytes
 * stores a photo for a raw contact, updating its existing photo data row or inserting one. Every
 * method opens its own cursor and closes it in a finally block.
 */
package com.icbc.im.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SysContact;
import com.icbc.im.manager.SynchronizeManager;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.business.PhoneNumberUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 系统通讯录操作
 */
public class SysPhonebookDAO {

    // 手机联系人
    private static final Uri SYS_PHONE_BOOK = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    /**
     * 获取手机联系人
     */
    public static List<Long> getPhones(ContentResolver cr) {
        // For phone rows, data1 holds the number and display_name the contact name.
        List<Long> phones = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = cr
                    .query(SYS_PHONE_BOOK, new String[] { "data1", "display_name" }, null, null, null);
            String raw_number = null;
            String raw_name = null;
            while (cursor.moveToNext()) {
                raw_number = cursor.getString(0);
                raw_name = cursor.getString(1);
                if (raw_number != null) {
                    // Removes dashes, the +86 prefix and spaces: "+86 138-0000-0000" becomes
                    // "13800000000". A null result from filterMobileNumberString drops the entry.
                    raw_number = raw_number
                            .replaceAll("-", "")
                            .replaceAll("\\+86", "")
                            .replaceAll(" ", "");
                    raw_number = PhoneNumberUtil.filterMobileNumberString(raw_number);
                    if (raw_number != null) {
                        // Numbers whose contact name is null or blank are only logged and never
                        // enter the map. Because the map is keyed by number, a later contact with
                        // the same number replaces the stored name.
                        if (raw_name == null || "".equals(raw_name.trim())) {
                            IMLog.i("手机联系人名为空！手机号是==" + raw_number);
                        } else {
                            SynchronizeManager.numAndName.put(raw_number, raw_name);
                        }
                    }
                }
            }
            // The result is built from every key in the shared map, not only from numbers found by
            // this query. Keys put there earlier stay in the list unless other code removes them.
            Object[] tmpObjArray = SynchronizeManager.numAndName.keySet().toArray();
            for (Object object : tmpObjArray) {
                // A key that Long.valueOf cannot parse throws. The catch then skips the remaining
                // keys and returns those already added.
                phones.add(Long.valueOf((String) object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // remove duplicate element
        return new ArrayList<Long>(new LinkedHashSet<Long>(phones));
    }

    /**
     * 遍历手机通讯录的联系人，结果不读取，返回空列表
     */
    public static List<SysContact> getSysContacts(ContentResolver cr) {

        List<SysContact> sysContacts = new ArrayList<SysContact>();
        Cursor cursor = null;

        String[] projections = { CommonDataKinds.Phone.CONTACT_ID,
                CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.IS_PRIMARY,
                CommonDataKinds.Phone.PHOTO_ID
        };

        try {
            cursor = cr.query(SYS_PHONE_BOOK, projections, null, null, null);

            // The loop only walks the rows, and no SysContact is ever added to the list.
            while (cursor != null && cursor.moveToNext()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sysContacts;
    }

    // 只执行查询，不读取结果，始终返回null
    static SysContact getSysContact(ContentResolver cr, String phoneNumber) {
        Cursor cursor = null;
        try {
            cursor = cr.query(SYS_PHONE_BOOK,
                    new String[] { CommonDataKinds.Phone.CONTACT_ID,
                            CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.TYPE,
                            CommonDataKinds.Phone.IS_PRIMARY, CommonDataKinds.Phone.PHOTO_ID, },
                    CommonDataKinds.Phone.NUMBER + " like ?", new String[] { "%" + phoneNumber },
                    null);

            cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取联系人的头像
     * 
     * @param cr
     * @param contactID
     *            系统通讯录联系人索引
     * @return 头像字节数组
     */
    public static byte[] getContactPortrait(ContentResolver cr, long contactID) {
        // photoID可用来判断获取不获取联系人头像。（此头像为系统联系人头像）
        int photoID = 0;
        Cursor cursor = null;
        try {
            // Reads the PHOTO_ID of the phone rows belonging to this contact.
            cursor = cr.query(SYS_PHONE_BOOK, new String[] { CommonDataKinds.Phone.PHOTO_ID },
                    CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactID) },
                    null);

            // Only the first row is looked at. A photo id of 0 returns null, and any other value
            // returns the bytes from getPhotoBytes. No rows returns null as well, and the finally
            // block closes the cursor before each return.
            while (cursor.moveToNext()) {
                // 获取photoID
                photoID = cursor.getInt(0);
                if (photoID == 0) {
                    return null;
                }
                // 获取photoid对应的头像
                return getPhotoBytes(cr, photoID, contactID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static byte[] getPhotoBytes(ContentResolver cr, int photoID, long contactID) {
        byte[] photoBytes = null;
        try {
            // 通过联系人ID查找对应的头像
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);

            // The stream is looked up by contactID. When the contact has no photo, the stream is
            // null, input.available() throws, and the catch leaves photoBytes null.
            InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
            // The array is sized from available(), and a single read() call fills it.
            photoBytes = new byte[input.available()];
            input.read(photoBytes);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoBytes;
    }

    /**
     * 更新手机联系人头像
     * 
     * @param photoBytes
     * @param phoneID
     *            RawContacts表中的记录ID
     */
    public static boolean writePhotoBytes(byte[] photoBytes, long phoneID) {
        ContentResolver cr = IMApp.getInstance().getApplicationContext().getContentResolver();
        // phoneID must be a RawContacts row id. Returns true only when the photo data row was
        // updated or inserted.
        Uri uri = ContactsContract.Data.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(Photo.PHOTO, photoBytes);
        String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                + ContactsContract.Data.MIMETYPE + "=?";
        String[] args = { String.valueOf(phoneID), Photo.CONTENT_ITEM_TYPE };
        // Updating first means a raw contact that already has a photo row keeps a single row. The
        // insert below runs only when no such row exists.
        if (cr.update(uri, values, where, args) > 0) {
            return true;
        }
        // The same values, now carrying the raw contact id and photo MIME type, become the new
        // data row.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, phoneID);
        values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        return cr.insert(uri, values) != null;
    }

    private static SysContact getSameIDContact(long phoneID, List<SysContact> list) {

        // Scans from the end, so if several entries share the phone id, the last one is returned.
        // An empty list or no match returns null.
        if (!list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (phoneID == list.get(i).mPhoneID) {
                    return list.get(i);
                }
            }
            return null;
        }
        return null;
    }

}
