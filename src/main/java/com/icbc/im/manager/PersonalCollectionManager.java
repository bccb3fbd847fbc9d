/*
 * Manages the user's saved "collection" items: it builds PersonalCollection records for text,
 * image, voice and link content and stores them through PersonalCollectionDAO. Image and voice
 * files are first copied into a collection directory under the SD base directory, and the record
 * holds the copied paths. Deleting an item removes its copied files, then its database row. Each
 * add or delete reports its outcome to the one registered PersonalCollectionListener, held in a
 * shared field. Helper lookups turn a user, group or public-account ID into a portrait or display
 * name, choosing the source by the session type code that ContactManager returns.
 */
package com.icbc.im.manager;

import android.graphics.Bitmap;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.PersonalCollectionDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 方法 作用 摘要
 * registePersonalCollectionListener
 * 管理收藏监听，有对收藏删除或修改时，通知刷新页面更新数据 unRegistePersonalCollectionListener 接触收藏事件监听
 * getThumbPortrait 根据用户Id,获取用户头像 getDisplayName 根据用户Id，获取用户名称
 * searcherCollectionList 搜索收藏列表 queryCollectionList 获取全部收藏列表
 * addTextCollection 添加文本收藏 addImageCollection 添加图片收藏 addVoiceCollection
 * 添加语音收藏 addLinkCollection 添加链接收藏 copyFileStart 复制收藏文件 deleteFile
 * 删除文件 deteleCollection 删除收藏 deteleCollectionList 删除选择的收藏
 * deteleCollectionOperate 删除收藏操作 void addCollectionOK(); // 插入数据库成功
 * void addCollectionFailed(); // 插入数据库失败 void deleteCollectionOK(); // 删除数据库成功
 * void deleteCollectionFailed(); // 删除数据库失败
 */
public class PersonalCollectionManager {

	/**
	 * Holds a single listener: registering another replaces it, and every callback is guarded by a
	 * null check, so with no listener set, adds and deletes still run but report nothing.
	 */
	private PersonalCollectionListener personalCollectionListener = null;
	public static final String AUDIOPATH = ".audio/";
	public static final String IMAGEPATH = ".image/";
	public static final String COLLECTPATH = ".collection/";
	/**
	 * Root folder for copied collection files, built once when the class initialises; the image
	 * and audio subfolder names are appended to it.
	 */
	public static String path = UserEnvCreator.ABS_SD_BASE_DIR + COLLECTPATH;
	/**
	 * These suffixes follow a millisecond timestamp to name each copied file, for example
	 * 1700000000000_thumb.jpg.
	 */
	public static final String THUMB_EXT = "_thumb.jpg";
	public static final String HD_EXT = "_hd.jpg";
	public static final String AUDIO_EXT = ".amrr";
	/**
	 * deteleCollectionOperate deletes files only while this is non-null; it starts as an empty
	 * string.
	 */
	String fileName = "";

	public void registePersonalCollectionListener(
			PersonalCollectionListener personalCollectionListener) {
		// Any earlier listener is dropped, not kept alongside.
		this.personalCollectionListener = personalCollectionListener;
	}

	public void unRegistePersonalCollectionListener(PersonalCollectionListener pPersonalCollectionListener) {
		// Clears the slot whatever listener is passed in.
		this.personalCollectionListener = null;
	}

	/**
	 * 根据用户Id,获取用户头像
	 * 
	 * @return
	 */
	public Bitmap getThumbPortrait(long userId) {
		// Session type 1 reads the contact's user card and type 3 reads the public account; other
		// types, 2 included, keep the default portrait.
		int userType = ContactManager.getSessionTypeByUserId(userId);
		// Also returned when the matching lookup finds nothing.
		Bitmap bitmap = UserCard.DEFAULT_PORTRAIT;
		if (userType == 1) {
			UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if (userCard != null) {
				bitmap = userCard.getThumbPortraitBitmap();
			}
		} else if (userType == 2) {

		} else if (userType == 3) {
			PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
			if (publicAccount != null) {
				bitmap = publicAccount.getThumbPortraitBitmap();
			}
		}
		return bitmap;
	}

	/**
	 * 根据用户Id，获取用户名称
	 * 
	 * @param userId
	 * @return
	 */
	public String getDisplayName(long userId) {
		int userType = ContactManager.getSessionTypeByUserId(userId);
		// Fallback when no name is found, e.g. ID 10086 is shown as "10086".
		String name = String.valueOf(userId);
		if (userType == 1) {
			UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if (userCard != null) {
				name = userCard.getNick_name();
			}
		} else if (userType == 2) {
			// For a group, the in-memory session group is tried first, and GroupListAndMemberDAO
			// is queried only if it or its GroupInfo is missing.
			SessionGroup sessionGroup = IMApp.getInstance().getSessionManager().findSessionGroupByGroupId(userId);
			if (sessionGroup != null && sessionGroup.getGroupInfo() != null) {
				name = sessionGroup.getGroupInfo().getGroup_name();
			} else {
				GroupInfo groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(userId);
				if (groupInfo != null) {
					name = groupInfo.getGroup_name();
				}
			}
		} else if (userType == 3) {
			PublicAccount publicAccount = IMApp.getInstance()
					.getPublicThirdAcountManager().findPublicAccountById(userId);
			if (publicAccount != null) {
				name = publicAccount.getPublic_account_user_name();
			}
		}
		return name;
	}

	/**
	 * 搜索收藏列表
	 * 
	 * @param keywords
	 * @return
	 */
	public ArrayList<PersonalCollection> searcherCollectionList(String keywords) {
		// Matching rules for the keywords live in the DAO; this only delegates.
		return PersonalCollectionDAO.getInstance().searchPersonCollectionList(
				keywords);
	}

	/**
	 * 获取全部收藏列表
	 * 
	 * @return
	 */
	public ArrayList<PersonalCollection> queryCollectionList() {
		return PersonalCollectionDAO.getInstance().queryPersonCollectionList();
	}

	/**
	 * 添加文本收藏
	 * 
	 * @param formUserId
	 * @param collecntSource
	 * @param content
	 */
	public void addTextCollection(long formUserId, int collecntSource, String content) {
		// The content type given to the constructor decides which later fields matter.
		PersonalCollection collectionEntity = new PersonalCollection(PersonalCollection.CONTENT_TYPE_TEXT);
		collectionEntity.setSource_type(collecntSource);
		// Group sources store the ID as a group ID, while friend and public-account sources both
		// store it as a user ID; any other source value stores the source type but neither ID.
		if (collecntSource == PersonalCollection.COLLECTION_SOURCE_GROUP) {
			collectionEntity.setSource_group_id(formUserId);
		} else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_FRIEND) {
			collectionEntity.setSource_user_id(formUserId);
		}else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_PUBLIC_ACCOUNT) {
			// 第三方公众号来源
			collectionEntity.setSource_user_id(formUserId);
		}
		collectionEntity.setCollection_content(content);
		// The collection time is taken just before the insert.
		collectionEntity.setCollection_time(System.currentTimeMillis());
		// An insert result of -1 counts as failure and gets addCollectionFailed; any other value
		// gets addCollectionOK.
		if (PersonalCollectionDAO.getInstance()
				.insert(collectionEntity) == -1) {
			if (personalCollectionListener != null) {
				// 插入数据库失败
				personalCollectionListener.addCollectionFailed();
				return;
			}
		} else {
			if (personalCollectionListener != null) {
				// 插入数据库成功
				personalCollectionListener.addCollectionOK();
			}
		}
	}

	/**
	 * 添加图片收藏
	 * 
	 * @param formUserId
	 * @param collecntSource
	 * @param fileThumbPath
	 *            缩略图
	 * @param fileHDPath
	 *            高清图
	 */
	public void addImageCollection(long formUserId, int collecntSource, String fileThumbPath,
			String fileHDPath) {
		// 创建收藏图片目录
		FileUtils.prepareDir(path + IMAGEPATH);
		// 拷贝后文件名字 进行存储
		// 拷贝后的缩略图文件存储路径
		String fileNewThumbPath = path + IMAGEPATH + String.valueOf(System.currentTimeMillis()) + THUMB_EXT;
		// 拷贝后的hd文件存储路径
		String fileNewHDPath = path + IMAGEPATH + String.valueOf(System.currentTimeMillis()) + HD_EXT;

		// Each copy gets a fresh file in the collection folder, so the record never points at the
		// caller's original files.
		boolean isThumbCopy = copyFileStart(fileThumbPath, fileNewThumbPath);
		// 缩略图复制失败时不再复制高清图
		boolean isHDCopy = isThumbCopy && copyFileStart(fileHDPath, fileNewHDPath);
		// If either copy returns false, nothing is inserted and the listener is not called.
		if (isThumbCopy && isHDCopy) {
			PersonalCollection collectionEntity = new PersonalCollection(PersonalCollection.CONTENT_TYPE_IMAGE);
			collectionEntity.setSource_type(collecntSource);
			if (collecntSource == PersonalCollection.COLLECTION_SOURCE_GROUP) {
				collectionEntity.setSource_group_id(formUserId);
			} else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_FRIEND) {
				collectionEntity.setSource_user_id(formUserId);
			}else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_PUBLIC_ACCOUNT) {
				// 第三方公众号来源
				collectionEntity.setSource_user_id(formUserId);
			}
			// The record keeps the copied paths, so a later delete removes the copies and leaves
			// the source files alone.
			collectionEntity.setThumbPath(fileNewThumbPath);
			collectionEntity.setImageHDPath(fileNewHDPath);
			collectionEntity.setCollection_time(System.currentTimeMillis());

			if (PersonalCollectionDAO.getInstance().insert(collectionEntity) == -1) {
				if (personalCollectionListener != null) {
					// 插入数据库失败
					personalCollectionListener.addCollectionFailed();
					return;
				}
			} else {
				if (personalCollectionListener != null) {
					// 插入数据库成功
					personalCollectionListener.addCollectionOK();
				}
			}
		}
	}

	/**
	 * 添加语音收藏
	 * 
	 * @param formUserId
	 * @param collecntSource
	 * @param filePath
	 * @param voiceTime
	 *            语音时长(秒)
	 */
	public void addVoiceCollection(long formUserId, int collecntSource, String filePath, int voiceTime) {
		// 创建收藏语音目录
		FileUtils.prepareDir(path + AUDIOPATH);
		// 拷贝后的文件名字 进行存储
		String fileNewVoicePath = path + AUDIOPATH + String.valueOf(System.currentTimeMillis()) + AUDIO_EXT;
		// The voice file is copied the same way; if the copy fails, no record is inserted and no
		// callback fires.
		boolean isCopy = copyFileStart(filePath, fileNewVoicePath);
		if (isCopy) {
			PersonalCollection collectionEntity = new PersonalCollection(PersonalCollection.CONTENT_TYPE_VOICE);
			collectionEntity.setSource_type(collecntSource);
			if (collecntSource == PersonalCollection.COLLECTION_SOURCE_GROUP) {
				collectionEntity.setSource_group_id(formUserId);
			} else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_FRIEND) {
				collectionEntity.setSource_user_id(formUserId);
			}else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_PUBLIC_ACCOUNT) {
				// 第三方公众号来源
				collectionEntity.setSource_user_id(formUserId);
			}
			collectionEntity.setVoicePath(fileNewVoicePath);
			// Duration in seconds, stored as passed.
			collectionEntity.setTotalTime(voiceTime);
			collectionEntity.setCollection_time(System.currentTimeMillis());

			if (PersonalCollectionDAO.getInstance().insert(collectionEntity) == -1) {
				if (personalCollectionListener != null) {
					// 插入数据库失败
					personalCollectionListener.addCollectionFailed();
					return;
				}
			} else {
				if (personalCollectionListener != null) {
					// 插入数据库成功
					personalCollectionListener.addCollectionOK();
				}
			}
		}
	}

	/**
	 * 添加链接收藏
	 * 
	 * @param formUserId
	 * @param collecntSource
	 * @param title
	 * @param description
	 * @param picUrl
	 * @param url
	 * @param type
	 * @param businessType
	 * @param businessData
	 */
	public void addLinkCollection(long formUserId, int collecntSource,
			 String title, String description, String picUrl,
			String url, String type,String businessType,String businessData) {
		
		// No file is copied for a link; the title, URL, picture URL and business fields are stored
		// exactly as given.
		PersonalCollection collectionEntity = new PersonalCollection(PersonalCollection.CONTENT_TYPE_LINK);
		collectionEntity.setSource_type(collecntSource);
		if (collecntSource == PersonalCollection.COLLECTION_SOURCE_GROUP) {
			collectionEntity.setSource_group_id(formUserId);
		} else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_FRIEND) {
			collectionEntity.setSource_user_id(formUserId);
		}else if (collecntSource == PersonalCollection.COLLECTION_SOURCE_PUBLIC_ACCOUNT) {
			// 第三方公众号来源
			collectionEntity.setSource_user_id(formUserId);
		}
		collectionEntity.setTitle(title);
		collectionEntity.setDescription(description);
		collectionEntity.setPicUrl(picUrl);
		collectionEntity.setUrl(url);
		collectionEntity.setCollection_time(System.currentTimeMillis());
		collectionEntity.setType(type);
		collectionEntity.setBusinessType(businessType);
		collectionEntity.setBusinessData(businessData);
		if (PersonalCollectionDAO.getInstance()
				.insert(collectionEntity) == -1) {
			if (personalCollectionListener != null) {
				// 插入数据库失败
				personalCollectionListener.addCollectionFailed();
				return;
			}
		} else {
			if (personalCollectionListener != null) {
				// 插入数据库成功
				personalCollectionListener.addCollectionOK();
			}
		}
	}
	
	/**
	 * 复制收藏文件
	 * 
	 * @param fileFromPath 原始文件地址
	 * @param fileNewPath 新文件copy地址
	 * @return
	 */
	private boolean copyFileStart(String fileFromPath, String fileNewPath) {
		// 创建存储文件
		boolean isCreate = FileUtils.createFile(fileNewPath);
		// The target file must be created first; if createFile returns false, the copy is skipped
		// and false is returned.
		if (isCreate) {
			try {
				// Any exception from the copy is logged and turned into false, which the add
				// methods treat as "do not insert".
				FileUtils.copyFile(fileFromPath, fileNewPath);
				return true;
			} catch (Exception e) {
				IMLog.e("收藏时，复制文件错误");
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	public void deleteFile(String filePath) {
		// A path that does not exist is silently ignored, and the boolean result of delete() is
		// not checked.
		File file = new File(filePath);
		boolean isExist = file.exists();
		if (isExist) {
			file.delete();
		}
	}

	/**
	 * 删除收藏
	 * 
	 * @param collection_id
	 */
	public void deteleCollection(long collection_id) {
		// Gives exactly one callback per call, chosen by the result of deteleCollectionOperate.
		if (deteleCollectionOperate(collection_id) == -1) {
			if (personalCollectionListener != null) {
				personalCollectionListener.deleteCollectionFailed();
				return;
			}
		} else {
			if (personalCollectionListener != null) {
				personalCollectionListener.deleteCollectionOK();
			}
		}
	}

	/**
	 * 删除选择的收藏
	 * 
	 * @param collectionIdList
	 *            需要删除的
	 */
	public void deteleCollectionList(ArrayList<Long> collectionIdList) {
		// An empty list returns without any callback; otherwise a single callback fires after the
		// loop, reporting failure if any item failed.
		if (collectionIdList.size() > 0) {
			// The loop keeps going after a failure, so every ID is tried; e.g. with IDs [5, 7, 9]
			// where 7 fails, 5 and 9 are still deleted and one deleteCollectionFailed is sent.
			boolean allOK = true;
			for (int i = 0; i < collectionIdList.size(); i++) {
				long collect_id = collectionIdList.get(i);
				if (deteleCollectionOperate(collect_id) == -1) {
					allOK = false;
				}
			}
			if (personalCollectionListener != null) {
				if (allOK) {
					personalCollectionListener.deleteCollectionOK();
				} else {
					personalCollectionListener.deleteCollectionFailed();
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 删除收藏操作
	 * 
	 * @param collection_id
	 * @return
	 */
	public long deteleCollectionOperate(long collection_id) {
		// 删除文件
		if (fileName != null) {
			// The stored record is read before the row is deleted, because its file paths are
			// needed; the result is used without a null check, so collection_id must exist.
			PersonalCollection personalCollection = PersonalCollectionDAO
					.getInstance().queryPersonCollection(collection_id);
			long contentType = personalCollection.getContent_type();
			String filePath = "";
			// For images, the thumbnail is deleted here and the HD file below.
			if (contentType == PersonalCollection.CONTENT_TYPE_IMAGE) {
				String fileThumbPath = personalCollection.getThumbPath();
				// For images the thumbnail is removed here, and the HD path goes through filePath,
				// the same variable voice paths use.
				filePath = personalCollection.getImageHDPath();
				if (fileThumbPath != null && !fileThumbPath.equals("")) {
					deleteFile(fileThumbPath);
				}
			} else if (contentType == PersonalCollection.CONTENT_TYPE_VOICE) {
				filePath = personalCollection.getVoicePath();
			}
			// Text and link items leave filePath empty, so no file is touched for them.
			if (filePath != null && !filePath.equals("")) {
				deleteFile(filePath);
			}
		}
		// 删除数据库
		long isOK = PersonalCollectionDAO.getInstance().deleteCollection(
				collection_id);
		return isOK;
	}

	/**
	 * 收藏监听
	 */
	public interface PersonalCollectionListener {
		/**
		 * Each callback is called directly, on whatever thread ran the add or delete method.
		 */
		void addCollectionOK(); // 插入数据库成功

		void addCollectionFailed(); // 插入数据库失败

		/**
		 * A batch delete fires this at most once per list, and only if every item succeeded.
		 */
		void deleteCollectionOK(); // 删除数据库成功

		void deleteCollectionFailed(); // 删除数据库失败
	}

}
