/*
 * Downloads a server file into a local directory on an AsyncTask worker thread while a horizontal
 * progress dialog shows the percent done. execute must receive four arguments in this order: a
 * relative URL, the target directory as a File or a path String, the file name, and a Handler.
 * doInBackground unpacks them and calls downLoad, which streams the body to disk and publishes
 * each percentage as a string for onProgressUpdate. onPostExecute then sends the Handler a Message
 * whose arg1 is DOWNLOAD_SUCCESS or DOWNLOAD_FAIL, and dismisses the dialog.
 */
package com.icbc.im.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.R;
import com.icbc.im.utils.ICBCHttpClientUtil;
import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncTaskDownloadServices extends AsyncTask<Object, String, HttpRespEntity>{

	public static final int DOWNLOAD_SUCCESS = 0;
	public static final int DOWNLOAD_FAIL = 1;
	/**
	 * Handler taken from the fourth execute argument in doInBackground and used by onPostExecute
	 * to report the outcome.
	 */
	private Handler hd;
	
	 private ProgressDialog progressDialog;

	public AsyncTaskDownloadServices(Context context,String title,String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// A maximum of 100 matches the whole-number percentages published by downLoad.
		progressDialog.setMax(100);
		progressDialog.setIcon(R.drawable.qr_logo);
	
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
	
	 @Override
     protected void onPreExecute() {
         progressDialog.show();
         super.onPreExecute();        
     }

	@Override
	protected HttpRespEntity doInBackground(Object... paramTemp) {
		// Starts as a failure so that a bad or missing argument, caught below, still yields a
		// failed result.
		HttpRespEntity resp = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_FAILED);
		try{
			String url = (String) paramTemp[0];
			String file = null;
			// The directory may arrive as a File, as ICBCLaunchAppServices passes it, or as a path
			// string.
			if(paramTemp[1] instanceof File){
				file = ((File)(paramTemp[1])).getAbsolutePath();
			}else{
				file = (String) paramTemp[1];
			}
		    String fileName = (String)paramTemp[2];
		    hd=(Handler) paramTemp[3];
			resp = downLoad(url,file,fileName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return resp;
	}
	
	

	public HttpRespEntity downLoad(final String url, String file,String fileName) throws Exception {
		DefaultHttpClient httpClient = ICBCHttpClientUtil.getDefaultHttpClient();
		// The request goes to the address built by Constants.serverUrl, while the getukeyjar check
		// below inspects the unmodified url.
		HttpGet get = new HttpGet(com.icbc.im.constant.Constants.serverUrl(url));
		HttpRespEntity resp = null;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength(); 
			// For these URLs the total comes from the jar-length header; if that header is absent
			// or not a number, the body's content length is kept.
			if(url.indexOf("getukeyjar")>-1){
				try {
					length = Long.parseLong(response.getHeaders("jar-length")[0].getValue());
				} catch (Exception e) {
				}
			}
			is = entity.getContent();
			if (is != null) {
				File checkPath = new File(file);
				if (!checkPath.isDirectory()) {
					checkPath.mkdirs();
				}

				File f = new File(file, fileName);
				// An existing file is removed first and FileOutputStream then creates it anew, so
				// the download never appends to old content.
				if (f.exists()) {
					f.delete();
				} else {
					f.createNewFile();
				}
				
				fileOutputStream = new FileOutputStream(f);
				byte[] buf = new byte[1024];
				int ch = -1;
				long process = 0;
				while ((ch = is.read(buf)) > 0) {
					process += ch;
					// The percentage is bytes so far times 100 over the total; for example, 512 of
					// 2048 bytes gives 25.
					publishProgress("" + (int) (process * 100 / length));

					fileOutputStream.write(buf, 0, ch);
				
				}
				
			}
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			resp = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_OK);
		} catch (Exception e) {
			resp = new HttpRespEntity(HttpRespResultType.HTTP_REQUEST_FAILED);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return resp;

	}
	
	

	@Override
	protected void onPostExecute(HttpRespEntity result) {

		// downLoad only returns OK or FAILED, so these two cases cover every result it produces.
		switch(result.getResult()){
		case HTTP_REQUEST_OK:
			Message msg=Message.obtain();
			msg.arg1=DOWNLOAD_SUCCESS;
			hd.sendMessage(msg);
			break;
		case HTTP_REQUEST_FAILED:
			Message msg1 = Message.obtain();
			msg1.arg1 = DOWNLOAD_FAIL;
			hd.sendMessage(msg1);
			break;
		}
		
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		progressDialog.setProgress(Integer.parseInt(progress[0]));
	}

}
