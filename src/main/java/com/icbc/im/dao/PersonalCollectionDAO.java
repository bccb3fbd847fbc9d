/*
 * Reads and writes rows of the personal_collection table as PersonalCollection objects through the
 * query, insert, update and delete helpers inherited from BaseDAO. The list query, the single-row
 * query and the keyword search each map the same eight columns onto a new PersonalCollection in
 * the same order. Insert and update build ContentValues from the same getters. Insert leaves
 * collection_id out, while update writes it back and also matches on it. Callers get the shared
 * instance from getInstance(), and no state is kept between calls.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PersonalCollection;

import java.util.ArrayList;

public class PersonalCollectionDAO extends BaseDAO {

	/**
	 * Created when the class loads, so getInstance() normally returns this object. The constructor
	 * is public, so other code can still make separate instances.
	 */
	private static PersonalCollectionDAO personalCollectionDAO = new PersonalCollectionDAO();

	public PersonalCollectionDAO() {
		super();
	}

	public static PersonalCollectionDAO getInstance() {

		if (null == personalCollectionDAO) {

			personalCollectionDAO = new PersonalCollectionDAO();
		}

		return personalCollectionDAO;
	}
	
	
	
	/**
	 * 查询全部个人收藏
	 */
	public ArrayList<PersonalCollection> queryPersonCollectionList() {
		// The list starts empty and is returned as is when the cursor is null or has no rows.
		ArrayList<PersonalCollection> personalCollectionList = new ArrayList<PersonalCollection>();
		// With the highest collection_id first, ids 3, 7 and 5 come back as 7, 5, 3.
		String sortOrder = "collection_id desc ";
		Cursor cursor = super.query("personal_collection", null, null, null,null,null,sortOrder);
		try {
			// The null check sits in the loop condition, so a null cursor ends the loop at once
			// instead of throwing.
			while (null != cursor && cursor.moveToNext()) {
                        PersonalCollection personalCollection = new PersonalCollection();
                        
                        // The id is read with getInt, while the other numeric columns are read
                        // with getLong.
                        personalCollection.setId(cursor.getInt(cursor
                                      .getColumnIndex("collection_id")));
                        personalCollection.setSource_type(cursor.getLong(cursor
                                .getColumnIndex("source_type")));
												personalCollection.setSource_user_id(cursor.getLong(cursor
                                       .getColumnIndex("source_user_id")));
												personalCollection.setSource_group_id(cursor.getLong(cursor
                                       .getColumnIndex("source_group_id")));
                        personalCollection.setContent_type(cursor.getLong(cursor
                                .getColumnIndex("content_type")));
                        personalCollection.setCollection_content(cursor
                                .getString(cursor
                                        .getColumnIndex("collection_content")));
                        personalCollection.setCollection_time(cursor.getLong(cursor
                                        .getColumnIndex("collection_time")));
                        // The setter takes the collection itself as well as the stored attachment
                        // string.
                        personalCollection.setCollection_attachment(personalCollection, cursor
                                        .getString(cursor
                                                .getColumnIndex("collection_attachment")));
                        personalCollectionList.add(personalCollection);
            }
		} finally {
			// The cursor is closed even when a getter throws. This method has no catch, so that
			// exception still reaches the caller.
			if (null != cursor) {
				cursor.close();
			}
		}
		return personalCollectionList;
	}
	
         /**
	 * 根据id查询个人收藏
	 */
	public PersonalCollection queryPersonCollection(long id) {
		     // The id is joined into the selection text: id 42 gives "collection_id=42".
		     // String.valueOf(id).toString() yields the same text as String.valueOf(id).
		     Cursor cursor = super.query("personal_collection", null, "collection_id=" + String.valueOf(id).toString(), null, null, null, null);
		     // The object is created before the query runs, so the method never returns null. When
		     // no row matches, the caller gets a PersonalCollection whose setters were never
		     // called.
		     PersonalCollection personalCollection = new PersonalCollection();
		try {
			// Every matching row writes into this one object, so if several rows match, the last
			// one read wins.
			while (null != cursor && cursor.moveToNext()) {               
		                personalCollection.setId(cursor.getInt(cursor
		                                  .getColumnIndex("collection_id")));
		                personalCollection.setSource_type(cursor.getLong(cursor
		                        .getColumnIndex("source_type")));
						personalCollection.setSource_user_id(cursor.getLong(cursor
		                                       .getColumnIndex("source_user_id")));
						personalCollection.setSource_group_id(cursor.getLong(cursor
		                                                                .getColumnIndex("source_group_id")));
		                personalCollection.setContent_type(cursor.getLong(cursor
		                        .getColumnIndex("content_type")));
		                personalCollection.setCollection_content(cursor
		                        .getString(cursor
		                                .getColumnIndex("collection_content")));
		                personalCollection.setCollection_time(cursor.getLong(cursor
		                                .getColumnIndex("collection_time")));
		                personalCollection.setCollection_attachment(personalCollection, cursor
		                                .getString(cursor
		                                        .getColumnIndex("collection_attachment")));
		         }
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return personalCollection;
	}
	
       /**
	 * 插入收藏记录
	 */
	public long insert(PersonalCollection personalCollection) {
                // collection_id is not put, so the new row's id comes from the table's own
                // definition.
                ContentValues initValues = new ContentValues();
                initValues.put("source_type", personalCollection.getSource_type());
                initValues.put("source_user_id", personalCollection.getSource_user_id());
                initValues.put("source_group_id", personalCollection.getSource_group_id());
                initValues.put("content_type", personalCollection.getContent_type());
                initValues.put("collection_content", personalCollection.getCollection_content());
                initValues.put("collection_attachment", personalCollection.getCollection_attachment());
                initValues.put("collection_time", personalCollection.getCollection_time());
                
                return super.insert("personal_collection", null, initValues);
	}
	   
    /**
	 * 更新收藏记录
	 */
	public long update(PersonalCollection personalCollection) {
                ContentValues initValues = new ContentValues();
                // The id is put as well as used in the where clause, so the key column is
                // rewritten with its current value.
                initValues.put("collection_id", Long.valueOf(personalCollection.getId()));
                initValues.put("source_type", personalCollection.getSource_type());
                initValues.put("source_user_id", personalCollection.getSource_user_id());
                initValues.put("source_group_id", personalCollection.getSource_group_id());
                initValues.put("content_type", personalCollection.getContent_type());
                initValues.put("collection_content", personalCollection.getCollection_content());
                initValues.put("collection_attachment", personalCollection.getCollection_attachment());
                initValues.put("collection_time", personalCollection.getCollection_time());
                
                // Unlike queryPersonCollection and deleteCollection, the id here is bound through
                // a ? placeholder instead of joined into the text.
                return super.update("personal_collection", initValues,  "collection_id=?" , new String[] { String.valueOf(personalCollection.getId()) });
	}
	
	
	 /**
	 * 删除收藏记录
	 */
	public long deleteCollection(long id) {
		// Id 15 gives the clause "collection_id=15". All rows matching that id are removed.
		String whereClause ="collection_id=" + String.valueOf(id).toString();
		return super.delete("personal_collection", whereClause, null);
	}
	
	
	
	/**
	 * 按关键字搜索个人收藏
	 */
	public ArrayList<PersonalCollection> searchPersonCollectionList(String string) {
		
		// The escaped keyword is placed inside a single-quoted LIKE pattern. Any quoting it needs
		// must already be done by sqliteEscape.
		String escapedString = sqliteEscape(string);
		
		ArrayList<PersonalCollection> personalCollectionList = new ArrayList<PersonalCollection>();
		
		// The % on each side matches the keyword anywhere in the content: "abc" becomes
		// collection_content like '%abc%'. No sort order is given, so the rows come in whatever
		// order the query returns them.
		String selection = "collection_content like '%"+escapedString+"%'";
		
		Cursor cursor = super.query("personal_collection", null, selection, null,null,null,null);
		try {
			while (null != cursor && cursor.moveToNext()) {
                        PersonalCollection personalCollection = new PersonalCollection();
                        
                        personalCollection.setId(cursor.getInt(cursor
                                      .getColumnIndex("collection_id")));
                        personalCollection.setSource_type(cursor.getLong(cursor
                                .getColumnIndex("source_type")));
						personalCollection.setSource_user_id(cursor.getLong(cursor
                                       .getColumnIndex("source_user_id")));
						personalCollection.setSource_group_id(cursor.getLong(cursor
                                       .getColumnIndex("source_group_id")));
                        personalCollection.setContent_type(cursor.getLong(cursor
                                .getColumnIndex("content_type")));
                        personalCollection.setCollection_content(cursor
                                .getString(cursor
                                        .getColumnIndex("collection_content")));
                        personalCollection.setCollection_time(cursor.getLong(cursor
                                        .getColumnIndex("collection_time")));
                        personalCollection.setCollection_attachment(personalCollection, cursor
                                        .getString(cursor
                                                .getColumnIndex("collection_attachment")));
                        personalCollectionList.add(personalCollection);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return personalCollectionList;
	}
}
