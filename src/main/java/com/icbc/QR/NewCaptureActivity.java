/*
 * Scans QR codes from the camera preview. The camera opens once the activity is resumed and its
 * preview surface exists, and it is released on pause. Frames are requested one at a time through
 * a one-shot callback and decoded on a background AsyncTask with ZXing. After the first request,
 * the next frame is requested only after a failed decode while the camera is still open. The first
 * decoded text goes to ShowActivity under the "msg" extra, and this screen finishes.
 */
package com.icbc.QR;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;

/**
 * 扫描二维码：相机预览，逐帧识别，识别出的文字交给ShowActivity("msg")
 */
public class NewCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * Set between surfaceCreated and surfaceDestroyed. When onResume runs before the surface
	 * exists, opening the camera waits for surfaceCreated.
	 */
	private boolean mHasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.capture);
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void leftTopReturn() {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	private void openCamera() {
		// Prevents a second open when both onResume and surfaceCreated reach this method.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
			// Asks for a single frame. onPreviewFrame asks again only after a failed decode, so
			// decoding paces the capture instead of starting a task for every frame.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Releases whatever was opened before the failure, then leaves the screen.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 每次取一帧在后台识别，识别不出再取下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(String text) {
				if (text != null) {
					handleDecode(text);
				} else if (mCamera != null) {
					mCamera.setOneShotPreviewCallback(NewCaptureActivity.this);
				}
			}
		}.execute();
	}

	/**
	 * 识别一帧YUV(NV21)预览数据中的二维码，识别不出返回null
	 */
	static String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void handleDecode(String text) {
		Intent intent = new Intent(this, ShowActivity.class);
		intent.putExtra("msg", text);
		startActivity(intent);
		finish();
	}
}
