/*
 * Records clicks on public-account menu items in a local table and uploads them in batches.
 * initClickFuctionMenuOperate inserts one record. queryFunctionMenuClick serializes every row into
 * a list named "CURSOR_CLICK" using generateAPPUTF8XmlForClick. updateMenuClickToPublic posts that
 * XML with fCode I0010 and deletes the stored clicks only on success. The class keeps no fields,
 * so a new instance, as created by BackConfigAssistManager, behaves the same as any other.
 */
package com.icbc.im.manager;

import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.FunctionMenuClickDao;
import com.icbc.im.datastruct.ClickMenuInfo;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

public class FunctionMenuClickManager {
	
	public FunctionMenuClickManager() {
		super();
	}

	public void initClickFuctionMenuOperate(long publicId,long userId,long conlomNum,long rowNum,
								String customSystemType,String menuName,long clickTotalNum) { 

		
		ClickMenuInfo clickMenuInfo = new ClickMenuInfo();

		clickMenuInfo.setPublicId(publicId); // the public user id;
		clickMenuInfo.setUserId(userId);
		clickMenuInfo.setConlomNum(conlomNum);
		clickMenuInfo.setRowNum(rowNum);
		clickMenuInfo.setCustomSystemType(customSystemType);
		clickMenuInfo.setMenuName(menuName);
		clickMenuInfo.setClickTotalNum(clickTotalNum);

		FunctionMenuClickDao.getInstance().insertFunctionMenuClickInfo(clickMenuInfo);

		return;
	}
	
	public String queryFunctionMenuClick() {
		// A null cursor yields an empty list, and the XML is still produced.
		Cursor cursor =  FunctionMenuClickDao.getInstance().queryFunctionMenuClickCursor();
		ValuePackage vp = new ValuePackage();
		ValueList vl = new ValueList();
		try {
			while (cursor != null && cursor.moveToNext()) {
				ValueObject vo = new ValueObject();
				vo.putStringValue("MPID", cursor.getString(cursor
						.getColumnIndex("public_id")));
				// USERID is taken from the current self card for every row, not from the stored
				// userId, so the self card must exist.
				vo.putStringValue("USERID",
						Long.toString(IMApp.getInstance().getContactManager().getSelfCard()
								.getUser_id()));
				// The stored column number is sent as BUTTONNO and the row number as SUBBUTTONNO.
				vo.putStringValue("BUTTONNO", cursor.getString(cursor
						.getColumnIndex("conlom_num")));
				vo.putStringValue("SUBBUTTONNO", cursor.getString(cursor
						.getColumnIndex("row_num")));
				vo.putStringValue("TIMESTAMP", cursor.getString(cursor
						.getColumnIndex("operate_time")));
				vo.putStringValue("DEVICEOS", cursor.getString(cursor
						.getColumnIndex("custom_system_type")));
				vo.putStringValue("MENUNAME", cursor.getString(cursor
						.getColumnIndex("menu_name")));
				vo.putStringValue("COUNT", cursor.getString(cursor
						.getColumnIndex("click_total_num")));
				
				vl.addValueObject(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		vp.putValueList("CURSOR_CLICK", vl);
		String xmlstr = vp.generateAPPUTF8XmlForClick();
		return xmlstr;
	}
	
	public void updateMenuClickToPublic(){
		String xmlString = queryFunctionMenuClick();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0010");
		params.put("xmlString", xmlString);
		params.put("RETUAN_PACKAGE_TYPE", "3");
		// 创建请求参数bean
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);
		
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,null,new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				// The clicks are deleted only after the server accepts them; with no failure
				// callback, a failed upload leaves them for the next run.
				FunctionMenuClickDao.getInstance().deteleFunctionMenuClick();
			}
		}, null);
		asyncHttpTask.doExcute();
	}

}
