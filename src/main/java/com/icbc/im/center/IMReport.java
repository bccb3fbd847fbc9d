/*
 * Counts local feature-usage events and hands them, together with device details and crash-log
 * cleanup, to the CinReport base class for upload. report() increments a per-point counter in
 * dataMap and persists the whole map through the setting manager's IMReportSetting after each
 * call, and the constructor reloads that map so counts survive restarts. sendData() turns the map
 * into FunctionPoint items and calls reportFunctionPoint only when more than 24 hours have passed
 * since sendReportTime. The sendFunctionPointOK callback then stamps the time and clears both the
 * in-memory and the stored counts. Crash logs live in the single directory from getCrashFile, and
 * reportCrashOk deletes its files.
 */
package com.icbc.im.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.allstar.cinclient.service.CinReport;
import com.allstar.cinclient.service.adsense.CinAdInfo;
import com.allstar.cinclient.service.entity.FunctionPoint;
import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.setting.IMReportSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.CommonUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM 统计
 * 
 */
@SuppressLint("UseSparseArrays")
public class IMReport extends CinReport {
	public static final String TAG = IMReport.class.getSimpleName();
	public static final int ADVERTISE_REPORT_BATCH_MAX_COUNT = 50;
	
	private static IMReport instance = null;
	/**
	 * Maps function-point id to usage count; it is null until loaded from settings or created by
	 * the first report(), and is reset to null after a successful upload.
	 */
	private HashMap<Integer, Integer> dataMap = null;
	/**
	 * Milliseconds of the last successful upload, or of the first empty check; 0 means not yet
	 * set, which makes the first sendData call eligible at once.
	 */
	private long sendReportTime = 0;

	private IMReport() {
		// The setting manager may be absent this early, which leaves dataMap null until report()
		// creates it.
		if (IMApp.getInstance().getSettingManager() != null){
			dataMap	= IMApp.getInstance().getSettingManager().mIMReportSetting.getReportData();
		}
	}

	public static IMReport getInstance() {
		if (instance == null) {
			instance = new IMReport();
		}
		return instance;
	}
	
	/**
	 * 统计
	 * @param point
	 */
	public void report(int point) {
		if (dataMap == null) {
			dataMap = new HashMap<Integer, Integer>();
		}
		
		// Example: reporting point 5 three times gives {5=3}, since the pre-increment stores value
		// + 1.
		if (dataMap.containsKey(point)) {
			int value = dataMap.get(point);
			dataMap.put(point, ++value);
		} else {
			dataMap.put(point, 1);
		}
		
		// The full map is written to storage on every report, so each count is persisted at once
		// rather than batched.
		if (IMApp.getInstance().getSettingManager() != null){
			IMReportSetting reportSetting = IMApp.getInstance().getSettingManager().mIMReportSetting;;
			if (reportSetting != null){
				reportSetting.setReportData(dataMap);
				reportSetting.saveData();
			}
		}
	}
	
	/**
	 * 设置统计发送成功时间
	 */
	public void setInitReportTime(){
		sendReportTime = System.currentTimeMillis();
	}
	
	/**
	 * 上报
	 */
	public void sendData(){
		long time = System.currentTimeMillis();
		try {
			// 距上次上报超过24小时
			if (time - sendReportTime > 86400000L) {
				if (dataMap != null && !dataMap.isEmpty()) {
					List<FunctionPoint> list = new ArrayList<FunctionPoint>();
					Set<Map.Entry<Integer, Integer>> set = dataMap.entrySet();
					Iterator<Map.Entry<Integer, Integer>> iter = set.iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, Integer> entry = iter.next();
						FunctionPoint point = new FunctionPoint();
						point.setPointId(entry.getKey());
						point.setCount(entry.getValue());
						list.add(point);
					}
					
					// sendReportTime moves forward only in sendFunctionPointOK, so until that
					// callback arrives, later calls past the window send the same accumulated
					// counts again.
					reportFunctionPoint(list);
					
				}else{
					// With nothing to report, the 24-hour window starts from this first check
					// instead of staying at zero.
					if (sendReportTime == 0){
						sendReportTime = System.currentTimeMillis(); //初始化
					} 
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 硬件 上报
	 */
	public void sendHardwareInfo(){
		// Uses the telephony service from the application context; on Android, getDeviceId and
		// getSubscriberId need phone-state permission.
		TelephonyManager mTelephonyManager = (TelephonyManager) IMApp
				.getInstance().getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 制造商
		String Manufacturers = Build.BRAND;
		// 设备型号
		String DeviseNumber = Build.MODEL;
		// 系统版本
		String OSVersion = Build.VERSION.RELEASE;
		// 分辨率
		String Resolution = Constant_Properties.SCREEN_WIDTH + "*"+ Constant_Properties.SCREEN_HEIGHT;
		// IMEI号
		String IMEI = mTelephonyManager.getDeviceId();
		// IMSI号
		String IMSI = mTelephonyManager.getSubscriberId();
		if (CommonUtils.isEmpty(IMSI)) {
			IMSI = "0";
		}
		// 网络类型
		String NetWorkType = IMApp.mNetWorkState.getNetworkTypeString();

		// Resolution is built as width*height from the static screen fields, which read 0*0 until
		// they are assigned.
		reportHardware(Manufacturers,DeviseNumber,OSVersion,Resolution,IMEI,IMSI,NetWorkType);
	}
	
	@Override
	public void sendAdInfoOk(List<CinAdInfo> adInfoList) {
		
	}
	
	@Override
	public void sendAdInfoFailed(List<CinAdInfo> adInfoList) {
	
	}

	/**
	 * 上报
	 */
	public void sendCrash() {
		// Runs on a new background thread so file reads do not block the caller; it reads each
		// crash file into one newline-joined buffer and logs each file, and ends early if
		// listFiles returns null.
		new Thread(new Runnable() {
            @Override
            public void run() {
            	IMApp.getInstance().getContactManager().getSelfCard();
            	
    	        File dir = getCrashFile();
    	        if (dir.exists()){
    	        	StringBuilder sb = new StringBuilder();
    	        	File[] files = dir.listFiles();
    	        	if (files == null) {
    	        		return;
    	        	}
    	        	for (int i = 0; i < files.length; i++){
    	        		File file = files[i];
    	        		String content = FileUtils.readFile(file);
    	        		sb.append(content).append("\n");
    	        		IMLog.d(TAG, TAG+" >> sendCrash() > content " + i + " = " + content);
    	        	}
    	        	
    	        	IMLog.d(TAG, TAG+" >> sendCrash() > files.length = " + files.length);
    	        }
            }
        }).start();
	}
	
	/**
	 * Builds the path from the SD card root on each call; the directory may not exist, so callers
	 * check exists().
	 */
	public File getCrashFile(){
        //崩溃日志目录
        String path=SdcardUtils.getSDCardPathWithFileSeparators()+"urapport"+File.separator+"crash";
        File dir = new File(path);        
        return dir;
	}
	
	@Override
	public void sendFunctionPointOK() {
		// Restarts the 24-hour window and discards the counts both in memory and in storage, so
		// the next report() starts a fresh map at 1.
		sendReportTime = System.currentTimeMillis();
		dataMap = null;
		IMApp.getInstance().getSettingManager().mIMReportSetting.setReportData(dataMap);
		IMApp.getInstance().getSettingManager().mIMReportSetting.saveData();
	}
	
	@Override
	public void sendFunctionPointFailed() {
		
	}

	@Override
	public void reportHardwareOk() {
	}

	@Override
	public void reportHardwareFailed() {
	}

	@Override
	public void reportCrashOk() {
        File dir = getCrashFile();
        if (dir.exists()){
        	File[] files = dir.listFiles();
        	// Only plain files are deleted; subdirectories and their contents are left in place.
        	for (int i = 0; files != null && i < files.length; i++){
        		File file = files[i];
        		if (file.isFile() && file.exists()){
        			file.delete();
        		}
        	}
        }
		
		IMLog.d(TAG, TAG+" >> reportCrashOk() > delete file ");
	}

	@Override
	public void reportCrashFailed() {
	}
	
	private String getProvidersName(String IMSI)
    {
        String ProvidersName = null;
        // Matches the leading IMSI digits against fixed prefixes to pick an operator string
        // resource; a non-empty IMSI that matches none returns null, and an empty one returns an
        // empty string.
        if (!LocalStringUtils.isEmpty(IMSI))
        {
            if(IMSI.startsWith("46000") || IMSI.startsWith("46002") 
            		|| IMSI.startsWith("46007"))
            {
            	ProvidersName =IMApp.getInstance().getString(R.string.operator_china_mobile);
            }else if(IMSI.startsWith("46001"))
            {
            	ProvidersName =IMApp.getInstance().getString(R.string.operator_china_unicom);
            }else if(IMSI.startsWith("46003") || IMSI.startsWith("46009"))
            {
            	ProvidersName =IMApp.getInstance().getString(R.string.operator_china_telecom);
            }
        }else{
        	ProvidersName = "";
        }
        return ProvidersName;
    }
}
