/*
 * Stores PublicAccount records in the public_account table, keyed by public_account_user_id. Reads
 * go through initPublicAccount, which copies every column from the current cursor row onto an
 * account object. Insert, replace and update each build the same column set from the getters.
 * Insert and replace turn a setting of 0 or -1 into 0x75, and update turns it into 0x15c. Nearly
 * every operation prints and swallows its exceptions, so callers get no error signal, and the
 * write methods return nothing.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PublicAccount;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountDAO extends BaseDAO{
	/**
	 * Created at class load and returned by getInstance(). The public constructor still allows
	 * other instances.
	 */
	private static	PublicAccountDAO	publicAccountDAO	= new PublicAccountDAO();
	
	public PublicAccountDAO(){
		super();
	}
	
	public static PublicAccountDAO getInstance(){
		if (publicAccountDAO == null) {
			publicAccountDAO = new PublicAccountDAO();
		}
		return publicAccountDAO;
	}
	
	/**
	 * @return 查询全部公共账号列表
	 */
	public List<PublicAccount> queryPublicAccountList(){
		List<PublicAccount> publicAccountList = new ArrayList<PublicAccount>();
		try{
			// The query sits inside the outer try, so a failure in the query or in mapping any row
			// is handled by the catch below.
			Cursor cursor = super.query("public_account", null, null, null, null, null, null);
			PublicAccount publicAccount = null;
			try{
				while(cursor != null && cursor.moveToNext()){
					// The account is built from the row's user id, and initPublicAccount then sets
					// that id again from the same column.
					publicAccount = new PublicAccount(cursor.getLong(cursor.getColumnIndex("public_account_user_id")));
					publicAccount = initPublicAccount( cursor, publicAccount);
					
					publicAccountList.add(publicAccount);
				}
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// After an error, the partly filled list is replaced by an empty one, so callers never
			// see a partial result.
			publicAccountList = new ArrayList<PublicAccount>();
		}
		return publicAccountList;
	}
	
	/**
	 * @param publicAccountUserId 公共账号ID
	 */
	public PublicAccount queryPublicAccount(long publicAccountUserId){
		Cursor cursor = null;
		PublicAccount publicAccount =null;
		try{
			// The user id is bound as a selection argument, not joined into the text.
			cursor = super.query("public_account", null, "public_account_user_id=?",
					new String[] { String.valueOf(publicAccountUserId) }, null, null, null);
			try{
				
				// No matching row leaves publicAccount null. With several matches, each one
				// replaces the last, so the last row read is returned.
				while(cursor != null && cursor.moveToNext()){
					publicAccount = new PublicAccount(publicAccountUserId);
					publicAccount = initPublicAccount( cursor, publicAccount);
				}
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return publicAccount;
			
	}
	
	/**
	 * 插入公共账号
	 */
	public void insertPublicAccount(PublicAccount publicAccount){
		ContentValues contentValues= new ContentValues();
		contentValues.put("public_account_user_id", publicAccount.getUser_id());
		contentValues.put("public_account_user_name", publicAccount.getPublic_account_user_name());
		
		try{
			// The portrait id column is only written when the id is non-null. A non-numeric id
			// throws NumberFormatException, which is caught, so the column is left out and the
			// insert goes ahead.
			if(publicAccount.getPublic_account_portriatId()!= null)
				contentValues.put("public_account_portriat_id", Long.valueOf(publicAccount.getPublic_account_portriatId() == null? "0":publicAccount.getPublic_account_portriatId()));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		long checkSettingBits = publicAccount.getSetting();
		// 0 and -1 are both treated as "not set": getSetting() of -1 stores 0x75 (117), while 5 is
		// stored as 5.
		if(checkSettingBits==0|| checkSettingBits ==-1){
			checkSettingBits = 0x75;
		}
		contentValues.put("public_account_portrait_version", publicAccount.getPortraitVersion());
		contentValues.put("public_account_introduce", publicAccount.getPublic_account_introduce());
		contentValues.put("public_account_is_icbc", publicAccount.getIs_icbc());
		contentValues.put("public_account_card_version", publicAccount.getCardVersion());
		contentValues.put("public_account_menu_version", publicAccount.getMenuVersion());
		contentValues.put("public_account_card_setting", publicAccount.getCardSetting());
		contentValues.put("setting", checkSettingBits);
		contentValues.put("top_index", publicAccount.getTop_index());
		contentValues.put("is_cancel_friend", publicAccount.getIsCancleFriend());
		try{
			// Insert errors are only printed, and nothing is returned to show whether the row was
			// added.
			super.insert("public_account", null, contentValues);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据社交网ID替换公共账号信息。
	 */
	public void replacePublicAccount(PublicAccount publicAccount) {
                ContentValues initValues = new ContentValues();
                initValues.put("public_account_user_id", publicAccount.getUser_id());
                initValues.put("public_account_user_name", publicAccount.getPublic_account_user_name());
                try{
                	// There is no null check here. Long.valueOf(String) throws
                	// NumberFormatException for null as well as for non-numeric text, and both
                	// cases leave the column out.
                	initValues.put("public_account_portriat_id", Long.valueOf(publicAccount.getPublic_account_portriatId()));
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
                
                long checkSettingBits  = publicAccount.getSetting();
                // Uses the same 0x75 default as insertPublicAccount.
                if(checkSettingBits ==0|| checkSettingBits == -1){
                	checkSettingBits = 0x75;
                }
                initValues.put("public_account_portrait_version", publicAccount.getPortraitVersion());
                initValues.put("public_account_introduce", publicAccount.getPublic_account_introduce());
                initValues.put("public_account_is_icbc", publicAccount.getIs_icbc());
                initValues.put("public_account_card_version", publicAccount.getCardVersion());
                initValues.put("public_account_menu_version", publicAccount.getMenuVersion());
                initValues.put("public_account_card_setting", publicAccount.getCardSetting());
                initValues.put("setting", checkSettingBits);
                initValues.put("top_index", publicAccount.getTop_index());
                initValues.put("is_cancel_friend", publicAccount.getIsCancleFriend());
                try{
                	// Uses BaseDAO.replace with the same column set as insert. Its failures are
                	// printed and swallowed.
                	super.replace("public_account",null, initValues);
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
	}
	
	/**
	 * 更新公共账号属性
	 */
	public void updatePublicAccount(PublicAccount publicAccount){
		ContentValues contentValues = new ContentValues();
		long checkSettingBits = publicAccount.getSetting();
		// Unlike insert and replace, an unset setting becomes 0x15c here.
		if(checkSettingBits ==0|| checkSettingBits == -1){
			checkSettingBits = 0x15c;
		}
		
		contentValues.put("public_account_user_id", publicAccount.getUser_id());
		contentValues.put("public_account_user_name", publicAccount.getPublic_account_user_name());
		try{
			// The portrait version put shares this try, so when the portrait id fails to parse,
			// the version is skipped too.
			contentValues.put("public_account_portriat_id", Long.valueOf(publicAccount.getPublic_account_portriatId()));
	        contentValues.put("public_account_portrait_version", publicAccount.getPortraitVersion());
		}catch(Exception e){
			e.printStackTrace();
		}
		contentValues.put("public_account_introduce", publicAccount.getPublic_account_introduce());
        contentValues.put("public_account_is_icbc", publicAccount.getIs_icbc());
        contentValues.put("public_account_card_version", publicAccount.getCardVersion());
        contentValues.put("public_account_menu_version", publicAccount.getMenuVersion());
        contentValues.put("public_account_card_setting", publicAccount.getCardSetting());
        contentValues.put("setting", checkSettingBits);
        contentValues.put("top_index", publicAccount.getTop_index());
		contentValues.put("is_cancel_friend", publicAccount.getIsCancleFriend());
		try{
			// The user id is joined into the clause, so id 1001 gives
			// "public_account_user_id=1001". The same id is also written into the row's user id
			// column.
			String where = "public_account_user_id=" + publicAccount.getUser_id();
			super.update("public_account", contentValues, where , null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除公共账号属性
	 */
	public void detelePublicAccount(PublicAccount publicAccount){
		String tbl=  "public_account";
		try{
			// Only the user id of the passed account is used to pick the rows to delete.
			String where = "public_account_user_id=" + publicAccount.getUser_id();
			super.delete(tbl, where, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//私有方法 
	private PublicAccount initPublicAccount(Cursor cursor, PublicAccount publicAccount){
		// The cursor must already sit on a row. Every field is overwritten from that row, and the
		// same object is returned. The portrait id, top_index and is_cancel_friend are read as
		// strings, the rest as longs.
		publicAccount.setUser_id(cursor.getLong(cursor.getColumnIndex("public_account_user_id")));
		publicAccount.setPublic_account_user_name(cursor.getString(cursor.getColumnIndex("public_account_user_name")));
		publicAccount.setPublic_account_portriatId(cursor.getString(cursor.getColumnIndex("public_account_portriat_id")));
		publicAccount.setPortraitVersion(cursor.getLong(cursor.getColumnIndex("public_account_portrait_version")));
        publicAccount.setPublic_account_introduce(cursor.getString(cursor.getColumnIndex("public_account_introduce")));
        publicAccount.setIs_icbc(cursor.getLong(cursor.getColumnIndex("public_account_is_icbc")));
        publicAccount.setCardVersion(cursor.getLong(cursor.getColumnIndex("public_account_card_version")));
        publicAccount.setMenuVersion(cursor.getLong(cursor.getColumnIndex("public_account_menu_version")));
        publicAccount.setCardSetting(cursor.getLong(cursor.getColumnIndex("public_account_card_setting")));
        publicAccount.setSetting(cursor.getLong(cursor.getColumnIndex("setting")));
        publicAccount.setTop_index(cursor.getString(cursor.getColumnIndex("top_index")));
        publicAccount.setIsCancleFriend(cursor.getString(cursor.getColumnIndex("is_cancel_friend")));
        return publicAccount;
	}

}
