/*
 * Caches each public account's menu, with rows tagged by the account's user id. Rows are inserted
 * one at a time, removed per account, and read back per account as PublicAccountMenu objects.
 * Failures are printed and turned into an empty list or a skipped write.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PublicAccountMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号菜单表public_account_menu，menu_id由数据库分配
 */
public class PublicAccountMenuDAO extends BaseDAO {
	private static PublicAccountMenuDAO publicAccountMenuDAO = new PublicAccountMenuDAO();

	public PublicAccountMenuDAO() {
		super();
	}

	public static PublicAccountMenuDAO getInstance() {
		if (publicAccountMenuDAO == null) {
			publicAccountMenuDAO = new PublicAccountMenuDAO();
		}
		return publicAccountMenuDAO;
	}

	/**
	 * @return 该公众号的菜单，一级菜单在前，同级按写入顺序；出错时为空列表
	 */
	public List<PublicAccountMenu> queryPublicAccountMenuList(long userId) {
		List<PublicAccountMenu> list = new ArrayList<PublicAccountMenu>();
		Cursor cursor = null;
		try {
			// menu_level is read with getString, so whether level "10" sorts after "2" depends on
			// the type the column is declared with.
			cursor = super.query("public_account_menu", null, "user_id=?", new String[] { String.valueOf(userId) }, null, null,
					"menu_level, menu_id");
			while (cursor != null && cursor.moveToNext()) {
				PublicAccountMenu publicAccountMenu = new PublicAccountMenu();
				publicAccountMenu.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				publicAccountMenu.setMenu_level(cursor.getString(cursor.getColumnIndex("menu_level")));
				publicAccountMenu.setMenu_no(cursor.getString(cursor.getColumnIndex("menu_no")));
				publicAccountMenu.setParent_menu_no(cursor.getString(cursor.getColumnIndex("parent_menu_no")));
				publicAccountMenu.setMenu_title(cursor.getString(cursor.getColumnIndex("menu_title")));
				publicAccountMenu.setMenu_type(cursor.getString(cursor.getColumnIndex("menu_type")));
				publicAccountMenu.setMenu_param(cursor.getString(cursor.getColumnIndex("menu_param")));
				publicAccountMenu.setMenu_url(cursor.getString(cursor.getColumnIndex("menu_url")));
				publicAccountMenu.setMenu_auth(cursor.getString(cursor.getColumnIndex("menu_auth")));
				list.add(publicAccountMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows read before an error are thrown away, so the caller gets an empty list, not a
			// partial menu.
			list = new ArrayList<PublicAccountMenu>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void insertPublicAccountMenu(PublicAccountMenu publicAccountMenu) {
		// menu_id is left out so the table assigns it.
		ContentValues values = new ContentValues();
		values.put("user_id", publicAccountMenu.getUser_id());
		values.put("menu_level", publicAccountMenu.getMenu_level());
		values.put("menu_no", publicAccountMenu.getMenu_no());
		values.put("parent_menu_no", publicAccountMenu.getParent_menu_no());
		values.put("menu_title", publicAccountMenu.getMenu_title());
		values.put("menu_type", publicAccountMenu.getMenu_type());
		values.put("menu_param", publicAccountMenu.getMenu_param());
		values.put("menu_url", publicAccountMenu.getMenu_url());
		values.put("menu_auth", publicAccountMenu.getMenu_auth());
		try {
			// Nothing checks for an existing menu_no, so inserting the same menu twice stores two
			// rows. Clearing the account's menu first avoids that.
			super.insert("public_account_menu", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除该公众号的全部菜单
	 */
	public void detelePublicAccountMenu(long userId) {
		try {
			// Only the given account's rows are removed; other accounts' menus stay.
			super.delete("public_account_menu", "user_id=?", new String[] { String.valueOf(userId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
