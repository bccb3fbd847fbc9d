/*
 * Models one saved favourite item: where it came from, its content type, its text and a
 * type-specific attachment carried as a JSON string. jsonToString writes the attachment from an
 * object's fields, and stringToJson reads one back into a target whose content type must already
 * be set. Only image, voice and link types have attachment fields; every other type yields an
 * empty object. The collection_attachment accessors route through these two methods, so the
 * attachment is rebuilt from the current fields on each read.
 */
package com.icbc.im.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCollection {
	/**
	 * Codes stored in source_type.
	 */
	public static final int COLLECTION_SOURCE_UNKONW = 0;
	public static final int COLLECTION_SOURCE_FRIEND = 1;
	public static final int COLLECTION_SOURCE_GROUP = 2;
	public static final int COLLECTION_SOURCE_PUBLIC_ACCOUNT = 3;
	public static final int COLLECTION_SOURCE_BOLG = 4;
	
	/**
	 * Codes stored in content_type. The link code is 7, not 4, and only the image, voice and link
	 * codes have attachment branches below.
	 */
	public static final int CONTENT_TYPE_UNKONW = 0;
	public static final int CONTENT_TYPE_TEXT = 1;
	public static final int CONTENT_TYPE_IMAGE = 2;
	public static final int CONTENT_TYPE_VOICE = 3;
	public static final int CONTENT_TYPE_LINK = 7;

	private long id;
	private long source_type;
	private long source_user_id;
	private long source_group_id;
	private long content_type;
	private String collection_content;
	private String collection_attachment;
	private long collection_time;
	
	/* 下面的字段是根据Attachment分解得到*/
	// image
	public static final String COLLECTION_IMAGE_THUMB_FILE_PATH = "thumbPath";
	public static final String COLLECTION_IMAGE_HD_FILE_PATH = "imageHDPath";
	/**
	 * Of the image fields, only the two paths are written to the attachment; size, package and
	 * progress values live only in memory.
	 */
	private String mThumbPath;
	private String mImageHDPath;
	private long mImageSize;
	private int mPackageSize;
	private int mCurrentPackageIndex;
	private int mTotalPackageCount;
	private int mProgress;
	
	//voice
	public static final String COLLECTION_VOICE_FILE_PATH = "voicePath";
	public static final String COLLECTION_VOICE_TIME = "voiceTime";
	/**
	 * Of the voice fields, only the path and the total time are written to the attachment.
	 */
	private String mVoicePath;
	private long mLastClipNum;
	private int mTotalTime;
	private long mFrameSize;
	private long mMode;
	private boolean isListen = true;
	private int mSendIndex;
	
	/* type为7的属性 */
	private String title;
	private String description;
	private String picUrl;
	private String url;
	/**
	 * JSON keys for the link attachment; the two business keys are written as literal strings in
	 * both methods.
	 */
	public static final String COLLECTION_LINK_TITLE = "linkTitle";
	public static final String COLLECTION_LINK_DESCRIPTION = "linkDescription";
	public static final String COLLECTION_LINK_PIC_URL = "linkPicUrl";
	public static final String COLLECTION_LINK_URL = "linkUrl";
	
	private String type;//链接类型
	public static final String COLLECTION_LINK_TYPE = "linkType";

	/**
	 * These defaults match the fallbacks stringToJson uses, so a link parsed without business keys
	 * ends up with the same values as a fresh object.
	 */
	private String businessType = "0";
	private String businessData = "";
	
	public PersonalCollection() {
	}
	
	/**
	 * Setting the type here lets jsonToString and stringToJson pick the matching branch.
	 */
	public PersonalCollection(int type) {
		setContent_type(type);
	}

	/**
	 * Reads only from the argument, not from this. Android's JSONObject.put drops the key when the
	 * value is null. For example, an image with a null thumbPath produces only the HD key, and
	 * parsing that string back throws on the thumb key, so neither path gets set.
	 */
	public String jsonToString(PersonalCollection personalCollection) {
		JSONObject jsonAttachment = new JSONObject();
		if(personalCollection.getContent_type() == CONTENT_TYPE_IMAGE){
			try {
				jsonAttachment.put(COLLECTION_IMAGE_THUMB_FILE_PATH, personalCollection.getThumbPath());
				jsonAttachment.put(COLLECTION_IMAGE_HD_FILE_PATH, personalCollection.getImageHDPath());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(personalCollection.getContent_type() == CONTENT_TYPE_VOICE){
			try {
				jsonAttachment.put(COLLECTION_VOICE_FILE_PATH, personalCollection.getVoicePath());
				// Written as an int; stringToJson reads it back with getInt.
				jsonAttachment.put(COLLECTION_VOICE_TIME, personalCollection.getTotalTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(personalCollection.getContent_type() == CONTENT_TYPE_LINK){
			try {
				jsonAttachment.put(COLLECTION_LINK_TITLE, personalCollection.getTitle());
				jsonAttachment.put(COLLECTION_LINK_DESCRIPTION, personalCollection.getDescription());
				jsonAttachment.put(COLLECTION_LINK_PIC_URL, personalCollection.getPicUrl());
				jsonAttachment.put(COLLECTION_LINK_URL, personalCollection.getUrl());
				jsonAttachment.put(COLLECTION_LINK_TYPE, personalCollection.getType());
				jsonAttachment.put("businesstype", personalCollection.getBusinessType());
				jsonAttachment.put("businessdata", personalCollection.getBusinessData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Gives "{}" for text, unknown or any other type without a branch.
		return jsonAttachment.toString();
	}
	
	/**
	 * The target's content type must be set before this call, or no branch matches and nothing is
	 * filled. Malformed JSON is logged and nothing is filled. Inside the image and voice branches,
	 * getString throws on the first missing key, and every field after it keeps its old value. In
	 * the link branch a missing key reads as null, or as the default for the two business fields.
	 */
	public void stringToJson(PersonalCollection personalCollection, String collection_attachment) {
		try {
			JSONObject jsonAttachment = new JSONObject(collection_attachment);
			// Writes into the argument, not into this.
			if(personalCollection.getContent_type() == CONTENT_TYPE_IMAGE){
				try {
					personalCollection.setThumbPath(jsonAttachment.getString(COLLECTION_IMAGE_THUMB_FILE_PATH));
					personalCollection.setImageHDPath(jsonAttachment.getString(COLLECTION_IMAGE_HD_FILE_PATH));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(personalCollection.getContent_type() == CONTENT_TYPE_VOICE){
				try {
					personalCollection.setVoicePath(jsonAttachment.getString(COLLECTION_VOICE_FILE_PATH));
					personalCollection.setTotalTime(jsonAttachment.getInt(COLLECTION_VOICE_TIME));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(personalCollection.getContent_type() == CONTENT_TYPE_LINK){
				personalCollection.setTitle(jsonAttachment.optString(COLLECTION_LINK_TITLE, null));
				personalCollection.setDescription(jsonAttachment.optString(COLLECTION_LINK_DESCRIPTION, null));
				personalCollection.setPicUrl(jsonAttachment.optString(COLLECTION_LINK_PIC_URL, null));
				personalCollection.setUrl(jsonAttachment.optString(COLLECTION_LINK_URL, null));
				personalCollection.setType(jsonAttachment.optString(COLLECTION_LINK_TYPE, null));
				// A missing business key falls back to the same defaults as the field
				// initializers.
				personalCollection.setBusinessType(jsonAttachment.optString("businesstype", "0"));
				personalCollection.setBusinessData(jsonAttachment.optString("businessdata", ""));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getSource_type() {
		return source_type;
	}
	public void setSource_type(long source_type) {
		this.source_type = source_type;
	}
	public long getSource_user_id() {
		return source_user_id;
	}
	public void setSource_user_id(long source_user_id) {
		this.source_user_id = source_user_id;
	}
	public long getSource_group_id() {
		return source_group_id;
	}
	public void setSource_group_id(long source_group_id) {
		this.source_group_id = source_group_id;
	}
	public long getContent_type() {
		return content_type;
	}
	public void setContent_type(long content_type) {
		this.content_type = content_type;
	}
	public String getCollection_content() {
		return collection_content;
	}
	public void setCollection_content(String collection_content) {
		this.collection_content = collection_content;
	}
	/**
	 * Serializes this object's current fields each time; nothing stored is returned.
	 */
	public String getCollection_attachment() {
		return jsonToString(this);
	}
	/**
	 * Parses into the argument, not this, so calling a.setCollection_attachment(b, s) changes b
	 * and leaves a unchanged unless b is a.
	 */
	public void setCollection_attachment(PersonalCollection personalCollection, String collection_attachment) {
		stringToJson(personalCollection, collection_attachment);
	}
	public long getCollection_time() {
		return collection_time;
	}
	public void setCollection_time(long collection_time) {
		this.collection_time = collection_time;
	}
	public String getThumbPath() {
		return mThumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.mThumbPath = thumbPath;
	}
	public String getImageHDPath() {
		return mImageHDPath;
	}
	public void setImageHDPath(String imageHDPath) {
		this.mImageHDPath = imageHDPath;
	}
	public long getImageSize() {
		return mImageSize;
	}
	public void setImageSize(long imageSize) {
		this.mImageSize = imageSize;
	}
	public int getPackageSize() {
		return mPackageSize;
	}
	public void setPackageSize(int packageSize) {
		this.mPackageSize = packageSize;
	}
	public int getCurrentPackageIndex() {
		return mCurrentPackageIndex;
	}
	public void setCurrentPackageIndex(int currentPackageIndex) {
		this.mCurrentPackageIndex = currentPackageIndex;
	}
	public int getTotalPackageCount() {
		return mTotalPackageCount;
	}
	public void setTotalPackageCount(int totalPackageCount) {
		this.mTotalPackageCount = totalPackageCount;
	}
	public int getProgress() {
		return mProgress;
	}
	public void setProgress(int progress) {
		this.mProgress = progress;
	}
	public String getVoicePath() {
		return mVoicePath;
	}
	public void setVoicePath(String voicePath) {
		this.mVoicePath = voicePath;
	}
	public long getLastClipNum() {
		return mLastClipNum;
	}
	public void setLastClipNum(long lastClipNum) {
		this.mLastClipNum = lastClipNum;
	}
	public int getTotalTime() {
		return mTotalTime;
	}
	public void setTotalTime(int totalTime) {
		this.mTotalTime = totalTime;
	}
	public long getFrameSize() {
		return mFrameSize;
	}
	public void setFrameSize(long frameSize) {
		this.mFrameSize = frameSize;
	}
	public long getMode() {
		return mMode;
	}
	public void setMode(long mode) {
		this.mMode = mode;
	}
	/**
	 * Defaults to true for a new object.
	 */
	public boolean isListen() {
		return isListen;
	}
	public void setListen(boolean isListen) {
		this.isListen = isListen;
	}
	public int getmSendIndex() {
		return mSendIndex;
	}
	public void setmSendIndex(int mSendIndex) {
		this.mSendIndex = mSendIndex;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getBusinessData() {
		return businessData;
	}
	public void setBusinessData(String businessData) {
		this.businessData = businessData;
	}
}
