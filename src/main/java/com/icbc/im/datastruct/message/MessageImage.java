/*
 * Carries one image message through chunked upload and download, driven by callbacks from the
 * ClientImage set through setClientImage. To send, the caller buffers the image bytes with
 * setImageData and sets the thumbnail path. onSendIndexOK then records the package count and sends
 * the thumbnail, onSendThumbOK starts the package upload, and each onSendPackageOK updates
 * progress and requests the next package. To receive, downPackageImage asks for package 0. Each
 * onPackageReceived writes its bytes into a memory-mapped file at mImagePath and requests the next
 * package. Every stage reports through statusChanged or the session listener, and any failure
 * marks the message failed.
 */
package com.icbc.im.datastruct.message;

import com.allstar.cinclient.dialog.ClientImage;
import com.allstar.cinclient.dialog.ClientMessage;
import com.allstar.cinclient.dialog.Event4Message;
import com.allstar.cinclient.dialog.Event4ReceiveImage;
import com.allstar.cinclient.dialog.Event4SendImage;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 图片消息
 * 
 * @see MessageBase
 * @see Event4SendImage
 * @see Event4ReceiveImage
 * 
 */
public class MessageImage extends MessageBase implements Event4SendImage,
		Event4ReceiveImage, Event4Message {
	/** imagePath **/
	public static final String CONSTANT_IMAGE_PATH = "mImagePath"; // 图片路径
	public static final String CONSTANT_THUMB_PATH = "mThumbPath"; // 缩略图路径
	public static final String CONSTANT_MESSAGE_ID = "mMessageId";

	public static final String CONSTANT_PACKAEG_SIZE = "mPackageSize";
	public static final String CONSTANT_IMAGE_SIZE = "mImageSize";
	public static final String CONSTANT_TOTAL_PACKAGE_COUNT = "mTotalPackageCount";
	public static final String CONSTANT_CURRENT_PACKAGE_INDEX = "mCurrentPackageIndex";
	public static final String CONSTANT_PROGRESS = "mProgress";
	/**
	 * Must be set before any transfer starts, because the send and receive callbacks call methods
	 * on it directly.
	 */
	private ClientImage mClientImage;
	private String mThumbPath = null;
	private String mImagePath = null;
	/**
	 * Length of the file mapping created on the first received package, so it must be set before
	 * downloading.
	 */
	private long mImageSize = 0;
	/**
	 * Byte length of one package; package index i is written at offset i * mPackageSize.
	 */
	private int mPackageSize = 0;
	private int mTotalPackageCount = 0;
	/**
	 * While sending this counts acknowledged packages. While receiving it holds the last received
	 * index.
	 */
	private int mCurrentPackageIndex = 0;
	private int mProgress = 0;
	/**
	 * Only the first buffered array is ever handed to ClientImage. The buffer is emptied once
	 * sending starts or fails.
	 */
	private ArrayList<byte[]> mImageBuf = new ArrayList<byte[]>();
	/**
	 * Created on the first received package and set back to null after the last package or a
	 * failure, so the next download maps the file again.
	 */
	private MappedByteBuffer bb = null;

	private DownloadImageListener mDownloadListener;

	/**
	 * 构造方法
	 * 
	 * @param session
	 *            此消息所属session
	 * 
	 * @see SessionBase
	 */
	public MessageImage(SessionBase session) {
		super(session);
		setMessageContentType(2);
	}

	/**
	 * 接收图片
	 * 
	 */
	public void downPackageImage() {
		// With a zero count nothing is requested and the status stays unchanged, so
		// setTotalPackageCount must come first.
		if (mTotalPackageCount > 0) {
			setMessageStatus(8); //下载状态
			statusChanged();// 回调
			// Later packages are requested one at a time from onPackageReceived.
			mClientImage.receivePackage(0);// 请求第一个数据包
		}
	}

	/**
	 * 设置缩略图路径
	 * 
	 * @param path
	 */
	public void setThumbPath(String path) {
		mThumbPath = path;
	}

	/**
	 * 获取缩略图路径
	 * 
	 * @return
	 */
	public String getThumbPath() {
		return mThumbPath;
	}

	/**
	 * 设置原图路径
	 * 
	 * @param path
	 */
	public void setImagePath(String path) {
		mImagePath = path;
	}

	/**
	 * 获取原图路径
	 * 
	 * @return
	 */
	public String getImagePath() {
		return mImagePath;
	}

	/**
	 * 设置图片大小
	 * 
	 * @param size
	 */
	public void setImageSize(long size) {
		mImageSize = size;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return
	 */
	public long getImageSize() {
		return mImageSize;
	}

	/**
	 * 设置分包大小
	 * 
	 * @param size
	 */
	public void setPackageSize(int size) {
		this.mPackageSize = size;
	}

	/**
	 * 获取分包大小
	 * 
	 * @return
	 */
	public int getPackageSize() {
		return mPackageSize;
	}

	/**
	 * 设置分包总数目
	 * 
	 * @param count
	 */
	public void setTotalPackageCount(int count) {
		mTotalPackageCount = count;
	}

	/**
	 * 获取分包总数目
	 * 
	 * @return
	 */
	public int getTotalPackageCount() {
		return mTotalPackageCount;
	}

	/**
	 * 设置当前包索引
	 * 
	 * @param index
	 */
	public void setCurrentPackageIndex(int index) {
		mCurrentPackageIndex = index;
	}

	/**
	 * 获取当前包索引
	 * 
	 * @return
	 */
	public int getCurrentPackageIndex() {
		return mCurrentPackageIndex;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param pro
	 */
	public void setProgress(int pro) {
		mProgress = pro;
	}

	/**
	 * 获取当前进度
	 * 
	 * @return
	 */
	public int getProgress() {
		return mProgress;
	}

	/**
	 * 设置存入Buf
	 * 
	 * @param data
	 */
	public void setImageData(byte[] data) {
		mImageBuf.add(data);
	}

	/**
	 * 判断Buf中是否有数据
	 * 
	 * @return
	 */
	public boolean haveImageData() {
		boolean re = false;
		if (mImageBuf.size() > 0) {
			re = true;
		}
		return re;
	}

	/**
	 * 设置所属ClientImage
	 * 
	 * @param image
	 */
	public void setClientImage(ClientImage image) {
		mClientImage = image;
	}

	/**
	 * 获取所属ClientImage 事件，操作方法
	 * @return
	 */
	public ClientImage getClientImage() {
		return mClientImage;
	}

	/****************************** 发送事件************************/
	/**
	 * 发送成功。
	 * 
	 */
	public void onSendIndexOK(ClientImage clientImage, long datetime) {
		setMessageId(clientImage.getMessageId());
		// The package count is only known here, and onSendPackageOK later divides by it.
		mTotalPackageCount = clientImage.getPackageTotalCount();
		// mThumbPath must already be set; the whole thumbnail file is read into memory and sent in
		// one call.
		File thumbFile = new File(mThumbPath);
		byte[] thumbBuf = FileUtils.getByteArrayByFile(thumbFile);
		mClientImage.sendThumb(thumbBuf);
		if (datetime > 0) {
			setMessageTime(datetime);
		}
	}

	/**
	 * 发送缩略图成功。
	 * 
	 */
	public void onSendThumbOK(ClientImage clientImage) {
		// If no image data was buffered, no package is sent and the status does not change.
		if (mImageBuf.size() > 0) {
			mClientImage.setImage(mImageBuf.get(0));
			// Sending starts at mCurrentPackageIndex, which onSendPackageFailed sets to the index
			// that failed.
			mClientImage.sendPackage(mCurrentPackageIndex);
			mImageBuf.clear();
		}
	}

	/**
	 * 发送分包成功。
	 * 
	 */
	synchronized public void onSendPackageOK(ClientImage clientImage, int index) {
		mCurrentPackageIndex += 1;
		// Uses the acknowledgement counter, not the index argument. With 4 packages the acks give
		// 25, 50, 75 and then 100.
		mProgress = (mCurrentPackageIndex * 100) / mTotalPackageCount;
		// Each acknowledgement chains the next package. After index 3 of 4 the image is released,
		// the status is set to 2 and the transfer is counted as image traffic.
		if (index + 1 < mTotalPackageCount) {
			mClientImage.sendPackage(index + 1);
		} else {
			mClientImage.clearImage();
			setMessageStatus(2);

			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.image, true);
		}

		// Runs on every acknowledgement so listeners see each progress step.
		statusChanged();
	}

	/**
	 * 请求上传缩略图验证 <图片超出验证范围>
	 * 
	 */
	public void onSendImageFailedNeedPicVerify(ClientImage clientImage) {

	}

	/**
	 * 图片传输超出限制
	 * 
	 */
	public void onSendImageFailedOverQuota(ClientImage clientImage) {

	}

	/**
	 * 发送失败
	 * 
	 */
	public void onSendIndexFailed(ClientImage clientImage) {
		setMessageId(clientImage.getMessageId());
		// The buffered data is dropped, so a retry needs setImageData to be called again.
		mImageBuf.clear();
		setMessageStatus(3);
		statusChanged();
	}

	/**
	 * 发送缩略图失败
	 * 
	 */
	public void onSendThumbFailed(ClientImage clientImage) {
		mImageBuf.clear();
		setMessageStatus(3);
		statusChanged();
	}

	/**
	 * 发送分包失败
	 * 
	 */
	public void onSendPackageFailed(ClientImage clientImage, int index) {

		mClientImage.clearImage();
		mImageBuf.clear();
		// Keeps the failed index so a later onSendThumbOK resumes from that package.
		mCurrentPackageIndex = index;
		setMessageStatus(3);
		statusChanged();
	}

	/****************************** 接收事件************************/
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4ReceiveImage#onThumbReceived(com.allstar.cinclient.dialog.ClientImage
	 * , byte[])
	 */
	@Override
	public void onThumbReceived(ClientImage clientImage, byte[] thumbData) {

		// mThumbPath must be set before the thumbnail arrives; the bytes are written to that file.
		File thumbFile = new File(mThumbPath);
		FileUtils.saveByteToFile(thumbFile, thumbData);
		setMessageStatus(7);
		statusChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4ReceiveImage#onThumbReceiveFaild(com.allstar.cinclient.dialog.ClientImage
	 * )
	 */
	@Override
	public void onThumbReceiveFaild(ClientImage clientImage) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4ReceiveImage#onPackageReceived(com.allstar.cinclient.dialog.ClientImage,
	 * int, byte[])
	 */
	@Override
	public void onPackageReceived(ClientImage clientImage, int index,
			byte[] packageData) {
		/** 获取会话信息，方便回调 **/
		SessionBase session = this.getOwnerSession();
		mCurrentPackageIndex = index;
		// The index is zero-based, so 1 is added. With 4 packages, index 1 gives (2 * 100) / 4 =
		// 50.
		mProgress = ((mCurrentPackageIndex + 1) * 100) / mTotalPackageCount;
		if (bb == null) {
			File file = new File(mImagePath);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				// A READ_WRITE mapping larger than the file grows the file to mImageSize. The
				// mapping stays usable after the RandomAccessFile is closed.
				RandomAccessFile ram = new RandomAccessFile(file, "rwd");
				try {
					FileChannel fc = ram.getChannel();
					bb = fc.map(FileChannel.MapMode.READ_WRITE, 0, mImageSize);
				} finally {
					ram.close();
				}
			} catch (FileNotFoundException e) {
				// When an I/O error occurs bb stays null, and the check below turns that into a
				// failed package.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Multiplying as long keeps large index times size products from wrapping past the int
		// range.
		long offset = (long) mPackageSize * index;
		// Bounds check, for example with package size 1024, image size 3000 and 3 packages: index
		// 2 gives offset 2048, and 952 bytes end exactly at limit 3000, which is accepted.
		if (bb == null || packageData == null || index < 0
				|| index >= mTotalPackageCount || offset < 0
				|| offset + packageData.length > bb.limit()) {
			onPackageReceiveFailed(clientImage, index);
			return;
		}
		// The cast is exact because offset has just been checked to lie within the int-sized
		// mapping limit.
		bb.position((int) offset);
		bb.put(packageData);

		/** 还有下一包，收下一包数据 **/
		if ((index + 1) < mTotalPackageCount) {
			// The next package is requested before listeners are told. Mid-download progress goes
			// straight to the session listener without a status change, and only session types 1
			// and 2 are notified.
			clientImage.receivePackage(index + 1);
			if (this.getOwnerSession().getSessionType() == 1) {
				SessionSingle singleSession = (SessionSingle) this
						.getOwnerSession();
				if (singleSession.getSessionSingleListener() != null) {
					singleSession.getSessionSingleListener()
							.messageStatusChanged(this);
				}

			} else if (this.getOwnerSession().getSessionType() == 2) {
				SessionGroup groupSession = (SessionGroup) this
						.getOwnerSession();
				if (groupSession.getSessionGroupListener() != null) {
					groupSession.getSessionGroupListener()
							.messageStatusChanged(this);
				}
			}

		}
		/** 最后一包数据已经存到缓冲区了 **/
		else {
			// The download listener is called only after the final status is published.
			setMessageStatus(9);
			statusChanged();
			// The mapping is released so a later download of this message maps the file again.
			bb = null;
			if (mDownloadListener != null) {
				mDownloadListener.downloadComplete();
			}
			// 群聊不删除，其他情况下都删除
			if (session != null && session.getSessionType() != 2) {
				mClientImage.delImage();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4ReceiveImage#onPackageReceiveFailed(com.allstar.cinclient.dialog.
	 * ClientImage, int)
	 */
	@Override
	public void onPackageReceiveFailed(ClientImage clientImage, int index) {
		// The partly written file stays on disk; dropping bb makes the next attempt map it again
		// from the start.
		setMessageStatus(10);
		statusChanged();
		bb = null;
	}

	@Override
	public void sendOK(ClientMessage clientMessage, long datetime) {
		// Unlike the package path, this one sets the message status and time but no message id.
		setMessageStatus(2);

		if (datetime > 0) {
			setMessageTime(datetime);
		}

		statusChanged();

		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.image, true);
	}

	@Override
	public void sendFailed() {
		setMessageStatus(3);
		statusChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.allstar.cinclient.dialog.Event4Message#setMobileNo()
	 */
	@Override
	public void setMobileNo() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.allstar.cinclient.dialog.Event4Message#onSendMessageFailedNeedPicVerify
	 * (com.allstar.cinclient.dialog.ClientMessage)
	 */
	@Override
	public void onSendMessageFailedNeedPicVerify(ClientMessage clientMessage) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.allstar.cinclient.dialog.Event4Message#onSendMessageFailedOverQuota
	 * (com.allstar.cinclient.dialog.ClientMessage)
	 */
	@Override
	public void onSendMessageFailedOverQuota(ClientMessage clientMessage) {

	}

	/**
	 * 设置下载图片回调
	 * 
	 * @param downloadListener
	 */
	public void setDownloadImageListener(DownloadImageListener downloadListener) {
		// Replaces any earlier listener, and null turns off the completion callback.
		this.mDownloadListener = downloadListener;
	}

	/**
	 * 下载图片回调接口
	 * 
	 */
	public interface DownloadImageListener {
		/**
		 * Called once, after the last package has been written to the file.
		 */
		public void downloadComplete();
	}

	/*
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送到黑名单用户
	 */
	@Override
	public void onSendMessageToBlackFriend(ClientMessage clientMessage,
			long datetime) {

		// The overload below covers the same notice for the ClientImage path; both pass this
		// message to blockListMsgNotify.
		super.blockListMsgNotify(this, clientMessage);
	}

	/*
	 * @返回值 无返回
	 * 
	 * @功能描述 消息发送到黑名单用户
	 */
	@Override
	public void onSendMessageToBlackFriend(ClientImage clientImage,
			long datetime) {
		super.blockListMsgNotify(this, clientImage);
	}
}
