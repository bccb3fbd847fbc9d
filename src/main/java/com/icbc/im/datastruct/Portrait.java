/*
 * Ties one portrait id to an upload through CinPortrait and to its two cached image files. The
 * constructor registers this object as the upload's event sink. uploadThumbPortrait starts the
 * upload and tells the listener, and the success or failure callback tells it again. On success
 * the id is replaced by the one CinPortrait reports, so later file paths refer to the new id.
 * Paths are the user-card portrait directory plus the id and a _thumb.jpg or _hd.jpg suffix, and
 * reads load a whole file into a Bitmap.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import com.allstar.cinclient.service.CinPortrait;
import com.allstar.cinclient.service.event.Event4PortraitUpload;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class Portrait implements Event4PortraitUpload {
	protected CinPortrait mCinPortrait = new CinPortrait();
    protected UpLoadPortraitListener mUpLoadListener;
    /**
     * Serves both as the file-name key and as the original id sent with an upload; a successful
     * upload overwrites it.
     */
    public long mPortraitId = 0;
    
    
    public interface UpLoadPortraitListener{
    	public void upLoading();
    	public void upLoadComplete(boolean isSucess,CinPortrait notice);
    }
    
    public Portrait(long user_id){
    	mCinPortrait.setSendEvent(this);
    	mPortraitId = user_id;
   }
    
    /**
     * Set before uploading; with no listener, every upload event is dropped.
     */
    public void setUpLoadListener(UpLoadPortraitListener l){
    	mUpLoadListener = l;
    }
    
    /**
     * Null data is ignored. The original id is sent only when positive. If uploadPortrait throws,
     * upLoadComplete(false, ...) fires instead of upLoading.
     */
    public void uploadThumbPortrait(byte[] data){
    	if(data==null){
    		return;
    	}
    	if(mPortraitId > 0){
    		mCinPortrait.setOriginalId(mPortraitId);
    	}
    	try {
			mCinPortrait.uploadPortrait(data);
		} catch (Exception e) {
			e.printStackTrace();
			if(mUpLoadListener!=null){
				mUpLoadListener.upLoadComplete(false,mCinPortrait);
			}
			return;
		}
    	if(mUpLoadListener!=null){
    		mUpLoadListener.upLoading();
    	}
    }
    
	public boolean thumbFileIsExisit(){
		File file=new File(getFilePath(true));
		return file.exists();
	}
	public String thumbFilePath(){
		return getFilePath(true);
	}
	public boolean hdFileIsExist(){
		File file=new File(getFilePath(false));
		boolean isExist= file.exists();
		return isExist;
	}
	
	public String getHDFilePath(){
		return getFilePath(false);
	}
	 
	/**
	 * If prepareDir fails, the bare directory path is returned with no file name appended.
	 */
	public String getFilePath(boolean isThumb){
		String dir=UserEnvCreator.ABS_USER_CARD_Portrait;
		if(FileUtils.prepareDir(dir)){
			if(isThumb){
				dir=new StringBuilder(dir).append(mPortraitId).append("_thumb.jpg").toString();
			}
			else{
				dir=new StringBuilder(dir).append(mPortraitId).append("_hd.jpg").toString();
			}
		}
		return dir;
	}

	public Bitmap getThumbPortrait(){
		Bitmap icon=null;
		if(thumbFileIsExisit()){
		byte[] buffer = getImage(true);
		 icon = BitmapUtils.loadBitmap(buffer);
		}
		return icon;
	}
	
	public Bitmap getHDPortrait(){
		Bitmap icon=null;
		if(hdFileIsExist()){
			byte[] buffer=getImage(false);
			icon = BitmapUtils.loadBitmap(buffer);
		}
		return icon;
	}
	
	/**
	 * The buffer is sized to the file length cast to int and filled by a single read call. Read
	 * errors are logged, and the buffer is returned anyway, still zero-filled.
	 */
	private byte[] getImage(boolean isThumb){
		File file=new File(getFilePath(isThumb));
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream bufferedInputStream =null;
		try {
		    FileInputStream in = new FileInputStream(file);
		    bufferedInputStream = new BufferedInputStream(in);
		    bufferedInputStream.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(bufferedInputStream != null){
				try {
					bufferedInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}
	
	public void deleteThumbAndHD(){
		File file=new File(getFilePath(false));
		if(file.exists()){
			file.delete();
		}
		File thumb=new File(getFilePath(true));
		if(thumb.exists()){
			thumb.delete();
		}
	}
	//上传头像回调的方法
	@Override
	public void onUploadPortraitOK(CinPortrait data) {
		// Takes the new id from mCinPortrait rather than from data, then clears its image.
		mPortraitId = mCinPortrait.getPortraitId();
		mCinPortrait.clearImage();
		if(mUpLoadListener!=null){
			mUpLoadListener.upLoadComplete(true,data);
		}
	}
	//上传失败的回调
	@Override
	public void onUploadPortraitFailed( CinPortrait data) {
		// Deletes the local files for the current id, then tells the listener of the failure.
		deleteThumbAndHD();
		if(mUpLoadListener!=null){
			mUpLoadListener.upLoadComplete(false,data);
		}
	}

	/**
	 * The per-step send events below are ignored; only upload OK and failed reach the listener.
	 */
	@Override
	public void onSendIndexOK(CinPortrait data) {
		
	}

	@Override
	public void onSendIndexFailed( CinPortrait data) {
		
	}

	@Override
	public void onSendThumbOK(CinPortrait data) {
		
	}

	@Override
	public void onSendThumbFailed( CinPortrait data) {
		
	}

	@Override
	public void onSendPackageOK( CinPortrait data, int position) {
		
	}

	@Override
	public void onSendPackageFailed( CinPortrait data, int position) {
		
	}
	
}
