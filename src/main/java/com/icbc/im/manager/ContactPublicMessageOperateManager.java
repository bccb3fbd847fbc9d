/*
 * Records user operations on public-account messages in a local table and uploads them in batches.
 * initContactPublicMessageOperate builds one record and inserts it through the DAO.
 * queryContactPublicMessageOperate reads every row into a ValuePackage list named "CURSOR" and
 * serializes it to XML. updateImageTextStaticToPublic posts that XML with fCode I0005, and only on
 * success deletes the stored records and writes a VERSIONSETTING / IMAGE_TEXT_STATIC_UPDATE_TIME
 * system parameter.
 */
package com.icbc.im.manager;

import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactPublicMessageOperateDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ContactPublicMessageOperate;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

/**
 * @category 记录公共账号消息用户的操作情况
 */
public class ContactPublicMessageOperateManager {
	

	/**
	 * @category 用户的相关操作完毕以后！记录公告的被操作信息！
	 * @param message_id
	 * @param public_user_id
	 */

	public void initContactPublicMessageOperate(long public_user_id, String message_id,
			String item_id, long operate_source, long operate_type, long operate_target,
			long operate_times, long groupid, long operate_user_id) {

		ContactPublicMessageOperate contactPublicMessageOperate = new ContactPublicMessageOperate();

		// Non-group targets count as a single user.
		long operate_users = 1;

		// 操作目标为群组时，按群成员数计算
		if (2 == operate_target) {

			// For a group target the user count is the group's member count; for example, a group
			// of 30 members stores OPusers 30. The group must be found, because the result is used
			// directly.
			operate_users = IMApp.getInstance().getSessionManager()
					.findSessionGroupByGroupIdFromAll(groupid).getMemberCount();
		}

		contactPublicMessageOperate.setMPID(public_user_id); // the public user
																// id;
		contactPublicMessageOperate.setMSGID(message_id); // message id ;
		contactPublicMessageOperate.setITEMID(item_id);
		contactPublicMessageOperate.setOPsource(operate_source);
		contactPublicMessageOperate.setOPtype(operate_type);
		contactPublicMessageOperate.setOPtarget(operate_target);
		contactPublicMessageOperate.setOPtimes(operate_times);
		contactPublicMessageOperate.setOPusers(operate_users);
		contactPublicMessageOperate.setOPuserid(operate_user_id);

		ContactPublicMessageOperateDAO.getInstance().insertContactPublicMessageOperate(
				contactPublicMessageOperate);

		return;
	}

	/**
	 * @category 从数据库中查询出公告的所有相关操作信息，并转化为XML格式
	 */
	public String queryContactPublicMessageOperate() {
		// A null cursor yields an empty list, and the XML is still generated.
		Cursor cursor = ContactPublicMessageOperateDAO.getInstance()
				.queryContactPublicMessageOperate();
		ValuePackage vp = new ValuePackage();
		ValueList vl = new ValueList();
		try {
			while (cursor != null && cursor.moveToNext()) {
				ValueObject vo = new ValueObject();
				vo.putStringValue("MPID", cursor.getString(cursor
						.getColumnIndex("public_user_id")));
				// USERID comes from the current self card for every row, not from the stored
				// operate_user_id, so the self card must exist.
				vo.putStringValue("USERID",
						Long.toString(IMApp.getInstance().getContactManager().getSelfCard()
								.getUser_id()));
				vo.putStringValue("MSGID", cursor.getString(cursor
						.getColumnIndex("message_id")));
				vo.putStringValue("ITEMID", cursor.getString(cursor
						.getColumnIndex("item_id")));
				vo.putStringValue("TIMESTAMP", cursor.getString(cursor
						.getColumnIndex("operate_time")));
				// The flags map as follows: OPFLAG1 is the type, OPFLAG2 the source, OPFLAG3 the
				// target; COUNT1 is the times and COUNT2 the users.
				vo.putStringValue("OPFLAG1", cursor.getString(cursor
						.getColumnIndex("operate_type")));
				vo.putStringValue("OPFLAG2", cursor.getString(cursor
						.getColumnIndex("operate_source")));
				vo.putStringValue("OPFLAG3", cursor.getString(cursor
						.getColumnIndex("operate_target")));
				vo.putStringValue("COUNT1", cursor.getString(cursor
						.getColumnIndex("operate_times")));
				vo.putStringValue("COUNT2", cursor.getString(cursor
						.getColumnIndex("operate_users")));
				vl.addValueObject(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		vp.putValueList("CURSOR", vl);
		String xmlstr = vp.generateAPPUTF8Xml();
		return xmlstr;
	}
	
	public void updateImageTextStaticToPublic() {
		String xmlString = queryContactPublicMessageOperate();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0005");
		params.put("xmlString", xmlString);
		params.put("RETUAN_PACKAGE_TYPE", "3");
		// 创建请求参数bean
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,null,new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				// The stored records are deleted only after the server accepts them, so they are
				// not uploaded twice.
				ContactPublicMessageOperateDAO.getInstance().deteleContactPublicMessageOperate();
				SystemParam systemParam = new SystemParam();
				systemParam.setParam_big_type("VERSIONSETTING");
				systemParam.setParam_small_type("IMAGE_TEXT_STATIC_UPDATE_TIME");
				// Stores the DateUtil.getDatefor8() value as the marker of the last successful
				// upload.
				systemParam.setParam_value(DateUtil.getDatefor8());
				SystemParamDAO.getInstance().replaceSystemParam(systemParam);
			}
		}, null);
		asyncHttpTask.doExcute();
	}

}
