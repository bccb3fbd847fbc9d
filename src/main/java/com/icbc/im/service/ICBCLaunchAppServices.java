/*
 * Opens another app by its package name and, when that app is not installed, offers a way to get
 * it. For a missing app, it either asks to download the APK through AsyncTaskDownloadServices and
 * then opens the package installer on the saved file, or, if only a page URL is known, opens that
 * page with a view intent. launchApp, launchAppAndFinishActivity and InjectApp share this
 * check-then-fallback flow built on isInstall. The download reports back through a Handler whose
 * message arg1 selects the installer or a failure toast. Static helpers build instances using
 * download URLs read through SystemParamManager.
 */
package com.icbc.im.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.R;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.android.ToastUtils;

import java.io.File;

public class ICBCLaunchAppServices {
	private Context context = null;
	private String packageName = null;

	private String appName;
	/**
	 * Each constructor sets at most one of the APK URL and the download page URL; the two-argument
	 * form sets neither, so a missing app is then ignored.
	 */
	private String downloadAPKUrl = null;
	private String downloadPageUrl = null;
	
	private String apkName;

	public ICBCLaunchAppServices(Context context, String appName, String packageName, 
			String downloadAPKUrl, String apkName) {
		this.context = context;
		this.packageName = packageName;
		this.downloadAPKUrl = downloadAPKUrl;
		this.apkName = apkName;
		this.appName = appName;
	}
	
	public ICBCLaunchAppServices(Context context, String appName, String packageName, 
			String downloadPageUrl) {
		this.context = context;
		this.appName = appName;
		this.packageName = packageName;
		this.downloadPageUrl = downloadPageUrl;
	}

	public ICBCLaunchAppServices(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	public void launchApp() {
		if (isInstall()) { // app已安装，则启动
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// The new-task flag lets the launch work from a non-Activity context, such as an
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} else { // app未安装，则下载

			// The APK URL is checked first; a null or empty value falls through to the page URL,
			// and if that is also unset nothing happens.
			if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
				DialogFactory.createYesNoWarningDialog(context,
						0, "提示",
						"请确认下载安装“" + appName + "”软件",
						context.getString(R.string.ok),
						context.getString(R.string.cancel),
						0,
						new DialogFactory.WarningDialogAdapter() {
							@Override
							public void onWarningDialogOK(int flag) {
								// Confirming starts the APK download; the cancel handler below
								// does nothing.
								downFile();
							}

							@Override
							public void onWarningDialogCancel(int flag) {
							}

						});
			} else if (downloadPageUrl != null && !"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}

		}

	}
	
	
	
	/**
	 * Same flow as launchApp, but the context must be an Activity. It is finished after a launch,
	 * after the download prompt is cancelled, and once the download reports success or failure; it
	 * stays open when only the download page is opened.
	 */
	public void launchAppAndFinishActivity() {
		if (isInstall()) { // app已安装，则启动
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((Activity)context).finish();
			
		} else { // app未安装，则下载
			
			if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
				DialogFactory.createYesNoWarningDialog(context,
						0, "提示",
						"请确认下载安装“" + appName + "”软件",
						context.getString(R.string.ok),
						context.getString(R.string.cancel),
						0,
						new DialogFactory.WarningDialogAdapter() {
							@Override
							public void onWarningDialogOK(int flag) {
								downFileAndFinishActivity();
							}
							
							@Override
							public void onWarningDialogCancel(int flag) {
								((Activity)context).finish();
							}
							
						});
			} else if (downloadPageUrl != null && !"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
			
		}
		
	}
	
	/**
	 * When the app is installed, opens inUriString with a view intent instead of the package's
	 * launch intent, and that intent carries no new-task flag. The missing-app handling matches
	 * launchApp.
	 */
	public void InjectApp(String inUriString) {
		if (isInstall()) { // app已安装，则启动
			Uri uri = Uri.parse(inUriString);
			Intent intent  = new Intent(Intent.ACTION_VIEW, uri); 
			context.startActivity(intent); 
		} else { // app未安装，则下载

			if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
				DialogFactory.createYesNoWarningDialog(context,
						0, "提示",
						"请确认下载安装“" + appName + "”软件",
						context.getString(R.string.ok),
						context.getString(R.string.cancel),
						0,
						new DialogFactory.WarningDialogAdapter() {
							@Override
							public void onWarningDialogOK(int flag) {
								downFile();
							}

							@Override
							public void onWarningDialogCancel(int flag) {
							}

						});
			} else if (downloadPageUrl != null && !"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}

		}

	}

	private boolean isInstall() {
		PackageInfo info = null;
		boolean isInstall = false;

		try {
			// Flags of 0 request only basic package info; a NameNotFoundException leaves info
			// null, which gives false.
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null) {
			isInstall = true;
		}
		return isInstall;

	}
	
	/**
	 * Static form of isInstall for any package, usable without an instance.
	 */
	public static boolean checkIsInstall(Context context, String packageName) {
		PackageInfo info = null;
		boolean isInstall = false;

		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null) {
			isInstall = true;
		}
		return isInstall;

	}
	
	private void downFileAndFinishActivity() {
		// A Handler built with no Looper argument binds to the thread that calls this method,
		// which must have a Looper; the download task's messages are handled on that thread.
		Handler hd=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On success, opens the installer for the saved APK; either outcome then finishes
				// the Activity if the context is one.
				if(msg.arg1==AsyncTaskDownloadServices.DOWNLOAD_SUCCESS){
					update();
					if(context instanceof Activity){
						((Activity) context).finish();
					}		
				}
				else if(msg.arg1==AsyncTaskDownloadServices.DOWNLOAD_FAIL){
					failed();
					if(context instanceof Activity){
						((Activity) context).finish();
					}
				}
			}
		};
		AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(context,"软件下载","程序下载中，请稍候...");
		// The arguments follow the order that AsyncTaskDownloadServices.doInBackground unpacks:
		// URL, directory, file name, handler; the file lands at the external storage root.
		ATDS.execute(downloadAPKUrl, Environment.getExternalStorageDirectory(), apkName,hd);
	}
	

	private void downFile()  {
		Handler hd=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.arg1==AsyncTaskDownloadServices.DOWNLOAD_SUCCESS){
					update();
				
				}
				else if(msg.arg1==AsyncTaskDownloadServices.DOWNLOAD_FAIL){
					failed();
				}
			}
		};
		AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(context,"软件下载","程序下载中，请稍候...");
		ATDS.execute(downloadAPKUrl, Environment.getExternalStorageDirectory(), apkName,hd);
	}
	
	
	private void failed(){
		ToastUtils.toast("下载失败！");
	}

	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points at the same external-storage path and apkName the download wrote, typed as an APK
		// so the package installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), this.apkName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}



	public static void launchFullVersionApp(Context context) {
		// The value stored under VERSIONSETTING and WAPAndroidUrl becomes the APK download URL,
		// and the download is saved as temp.apk.
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.launchApp();
	}
	
	public static void launchFullVersionAppAndFinishActivity(Activity context) {
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.launchAppAndFinishActivity();
	}
	
	/**
	 * Opens injectUri in the installed app, or offers the same APK download as
	 * launchFullVersionApp.
	 */
	public static void InjectWapApp(Context context, String injectUri) {
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.InjectApp(injectUri);
	}

	public static void launchICBCEmallApp(Context context) {
		// Each helper below pairs its own VERSIONSETTING key with a fixed app name, package and
		// temp APK name, then calls launchApp.
		String EMALLUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "EMALLAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "融e购", "com.icbc.emallmobile", EMALLUrl, "EMALLtemp.apk");
		launchAppServices.launchApp();
	}
	
	public static void launchGyrxApp(Context context) {
		String GYRXUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "GYRXAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工银瑞信", "com.gongyinruixin.MAIN", GYRXUrl, "GYRXtemp.apk");
		launchAppServices.launchApp();
	}
	
	public static void launchZxApp(Context context) {
		String ZXUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "ZXYHAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "直销银行", "com.gongyinruixin.MAIN", ZXUrl, "ZXtemp.apk");
		launchAppServices.launchApp();
	}

}
