/*
 * Pages through a list of image messages in a ViewPager, keeping one inflated page view per
 * message in mViewMap along with its decoded bitmaps and cached resized bytes. instantiateItem
 * reuses or inflates the page, marks it loaded and calls displaySetting, which chooses between a
 * thumbnail-with-progress panel and a full image panel from the message status and direction. Each
 * image is decoded on a new background thread, and the result is posted through mHandler and
 * applied only if the page is still loaded and the bitmap is not recycled. destroyItem clears the
 * page's image views and recycles its bitmaps but keeps the byte caches, and refreshView repeats
 * the loading for a message whose status has changed.
 */
package com.icbc.im.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.chat.activity.ImageViewActivity;
import com.icbc.im.R;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewAdapter extends PagerAdapter
{

	private static final String TAG = ImageViewAdapter.class.getSimpleName();

	private ArrayList<MessageImage>			mMessageList	= new ArrayList<MessageImage>();
	/**
	 * Keys are byte[] message ids, which a HashMap compares by array identity, so a page is found
	 * again only when getMessageId returns the same array object.
	 */
	private HashMap<byte[], DataObject>		mViewMap		= new HashMap<byte[], DataObject>();
	private Context							mContext		= null;
	private LayoutInflater					mInflater		= null;
	/**
	 * Created along with the adapter, so it posts to the looper of the constructing thread;
	 * background decodes use it to touch views on that thread.
	 */
	private Handler							mHandler 		= new Handler();

	public void setMessageList(ArrayList<MessageImage> list)
	{
		// Replaces the list reference; pages already built stay in mViewMap, keyed by message id
		// rather than by position.
		mMessageList = list;
	}

	public ImageViewAdapter(ImageViewActivity context)
	{
		if (context == null)
		{
			throw new NullPointerException();
		}

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public MessageImage getItem(int position)
	{
		return mMessageList.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = null;
		DataObject vObj = null;

		MessageImage messageImage = mMessageList.get(position);
		vObj = mViewMap.get(messageImage.getMessageId());

		if (vObj == null)
		{
			// Inflated without a parent so it can be attached below with container.addView.
			view = mInflater.inflate(R.layout.item_browse_image, null);
			vObj = new DataObject(view);
			mViewMap.put(messageImage.getMessageId(), vObj);

		}
		else
		{
			view = vObj.getView();
		}

		// Set before displaySetting so that the posted results of its background loads are
		// applied; destroyItem clears it again.
		vObj.setLoad(true);
		displaySetting(messageImage);

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View view = null;
		MessageImage messageImage = mMessageList.get(position);
		DataObject dataObject = mViewMap.get(messageImage.getMessageId());
		// Clearing the flag first makes any decode still in flight skip its view update.
		dataObject.setLoad(false);
		((ImageView) dataObject.getView().findViewById(R.id.browse_image_item_context)).setImageBitmap(null);
		((ImageView) dataObject.getView().findViewById(R.id.browse_image_item_thumb)).setImageBitmap(null);
		// Only the bitmaps are released; the cached resized bytes stay, so a later instantiateItem
		// decodes from memory instead of reading the URI again.
		dataObject.recycleBitmap();

		view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount()
	{
		return mMessageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page view itself is the key object returned by instantiateItem, so an identity
		// comparison is enough.
		return view == object;
	}
	
	

	/**
	 * Updates a page that is already built after its message changes; a message with no cached
	 * page is ignored. Status 8 shows the download panel with progress, status 10 loads the
	 * thumbnail path into the full image view, and any other status loads the full image.
	 */
	public void refreshView(final MessageImage msg)
	{

		final DataObject obj = mViewMap.get(msg.getMessageId());
		if (obj != null)
		{
			final View view = obj.getView();
			if (view == null)
			{
				IMLog.e("ImageBrowseAdapter", "view is null.");
				return;
			}
			final View showPanel = view.findViewById(R.id.browse_image_item_show_panel);
			final View downPanel = view.findViewById(R.id.browse_image_item_download_panel);

			final TextView tipView = (TextView) obj.getView().findViewById(R.id.browse_image_item_tip);
			if (msg.getMessageStatus() == 8)
			{
				showPanel.setVisibility(View.GONE);
				downPanel.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				ProgressBar progressBar = (ProgressBar) downPanel.findViewById(R.id.browse_image_item_progressBar);
				TextView fileSize = (TextView) downPanel.findViewById(R.id.browse_image_item_filesize);
				settingProgress(progressBar, fileSize, msg);
			}
			else if (msg.getMessageStatus() == 10)
			{
				final String thumbPath = msg.getThumbPath();
				if (!CommonUtils.isEmpty(thumbPath))
				{
					final ImageView contextImage = (ImageView) showPanel.findViewById(R.id.browse_image_item_context);
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							// mThumbByte is shared with displaySetting, which fills it using the
							// size arguments 200, 200 instead of 800, 800; whichever path fills it
							// first supplies the bytes the other path reuses.
							byte[] b = obj.getThumbByte();
							if(b==null)
							{
								b = BitmapUtils.getResizedImageData(mContext, Uri.parse(thumbPath), 75, 800, 800);
								obj.setThumbByte(b);
							}
							final Bitmap bitmap = BitmapUtils.loadBitmap(b);
							if (bitmap != null)
							{
								// Stored so that recycleBitmap can release it when the page is
								// destroyed.
								obj.setImage(bitmap);
								mHandler.post(new Runnable()
								{

									@Override
									public void run()
									{
										// Runs on the handler's thread; the page may have been
										// destroyed and its bitmaps recycled while the decode ran.
										if (obj.isLoad() && !bitmap.isRecycled())
										{
											contextImage.setImageBitmap(bitmap);
											tipView.setVisibility(View.GONE);
											showPanel.setVisibility(View.VISIBLE);
											downPanel.setVisibility(View.GONE);
										}
									}
								});

							}
						}
					}).start();

				}

			}
			else
			{
				showPanel.setVisibility(View.VISIBLE);
				downPanel.setVisibility(View.GONE);
				final ImageView contextImage = (ImageView) showPanel.findViewById(R.id.browse_image_item_context);
				final String imagePath = msg.getImagePath();
				if (!CommonUtils.isEmpty(imagePath))
				{
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							byte[] b = obj.getImageByte();
							if(b==null)
							{
								b = BitmapUtils.getResizedImageData(mContext, Uri.parse(imagePath), 75, 800, 800);
								obj.setImageByte(b);
							}
							final Bitmap bitmap = BitmapUtils.loadBitmap(b);
							if (bitmap != null)
							{
								obj.setImage(bitmap);
								mHandler.post(new Runnable()
								{

									@Override
									public void run()
									{
										if (obj.isLoad() && !bitmap.isRecycled())
										{
											contextImage.setImageBitmap(bitmap);
											tipView.setVisibility(View.GONE);
											showPanel.setVisibility(View.VISIBLE);
											downPanel.setVisibility(View.GONE);
										}
									}
								});

							}
						}
					}).start();

				}
			}
		}

	}

	/**
	 * Sets up a page that was just instantiated. Unless the status is 9 or the direction is 1, it
	 * shows the download panel with the thumbnail and progress; otherwise it loads the full image
	 * into the show panel. The tip text stays visible until a decoded bitmap is applied, and
	 * nothing loads when the relevant path is empty.
	 */
	private void displaySetting(MessageImage msg)
	{
		final DataObject obj = mViewMap.get(msg.getMessageId());
		if (obj == null)
		{
			IMLog.e(TAG, "DataObject object is null.");
			return;
		}

		final View showView = obj.getView().findViewById(R.id.browse_image_item_show_panel);
		final View downView = obj.getView().findViewById(R.id.browse_image_item_download_panel);
		final TextView tipView = (TextView) obj.getView().findViewById(R.id.browse_image_item_tip);
		tipView.setText("正在加载图片，请稍候……");
		// Both conditions must hold for the thumbnail branch: status 9 with any direction, or
		// direction 1 with any status, takes the full image branch.
		if (msg.getMessageStatus() != 9 && msg.getMessageDirection() != 1)
		{
			final ImageView thumbImage = (ImageView) downView.findViewById(R.id.browse_image_item_thumb);
			ProgressBar progressBar = (ProgressBar) downView.findViewById(R.id.browse_image_item_progressBar);
			TextView fileSize = (TextView) downView.findViewById(R.id.browse_image_item_filesize);
			final String thumbPath = msg.getThumbPath();

			if (!CommonUtils.isEmpty(thumbPath))
			{
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						byte[] b = obj.getThumbByte();
						if(b==null)
						{
							b = BitmapUtils.getResizedImageData(mContext, Uri.parse(thumbPath),75, 200, 200);
							obj.setThumbByte(b);
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(b);
						if (bitmap != null)
						{
							obj.setThumb(bitmap);
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									// Like the full-image loads, this also skips a recycled bitmap.
									if (obj.isLoad() && !bitmap.isRecycled())
									{
										thumbImage.setImageBitmap(bitmap);
										tipView.setVisibility(View.GONE);
										showView.setVisibility(View.GONE);
										downView.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					}
				}).start();

				// Progress text is set only when a thumbnail path exists; with an empty path the
				// download panel is left as inflated.
				settingProgress(progressBar, fileSize, msg);
			}
		}
		else
		{
			final ImageView contextImage = (ImageView) showView.findViewById(R.id.browse_image_item_context);
			final String imagePath = msg.getImagePath();
			if (!CommonUtils.isEmpty(imagePath))
			{
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						byte[] b = obj.getImageByte();
						if(b==null)
						{
							b = BitmapUtils.getResizedImageData(mContext, Uri.parse(imagePath), 75, 800, 800);
							obj.setImageByte(b);
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(b);
						if (bitmap != null)
						{
							obj.setImage(bitmap);
							mHandler.post(new Runnable()
							{

								@Override
								public void run()
								{
									if (obj.isLoad() && !bitmap.isRecycled())
									{
										contextImage.setImageBitmap(bitmap);
										tipView.setVisibility(View.GONE);
										showView.setVisibility(View.VISIBLE);
										downView.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				}).start();

			}
		
		}
	}
	

	/**
	 * Shows downloaded and total size in KB. Dividing by 102400 applies the progress as a
	 * hundredth and converts bytes to KB in one step. For an image of 204800 bytes at progress 50:
	 * 204800*50/102400 = 100 and 204800/1024 = 200, which gives 正在加载图片（100KB/200KB）.
	 */
	private void settingProgress(ProgressBar progressBar, TextView fileSize, MessageImage msg)
	{
		String str = "正在加载图片";
		str += "（" + (msg.getImageSize() * msg.getProgress() / 102400L) + "KB/" + (msg.getImageSize() / 1024L) + "KB" + "）";

		progressBar.setProgress(msg.getProgress());
		fileSize.setText(str);
	}

	/**
	 * Per-message page state: its view, the bitmaps currently shown, and the resized bytes each
	 * load caches so that instantiating the page again skips reading the URI.
	 */
	class DataObject
	{

		/**
		 * True while the page is attached; background loads check it before touching views.
		 */
		boolean								isLoad		= true;

		View								mView		= null;
		Bitmap								mImage		= null;

		Bitmap								mThumb		= null;
		byte[]								mImageByte	= null;
		byte[]								mThumbByte	= null;

		public DataObject(View view)
		{
			mView = view;

		}

		public void setImage(Bitmap bitmap)
		{
			mImage = bitmap;
		}

		public void setThumb(Bitmap bitmap)
		{
			mThumb = bitmap;
		}

		public View getView()
		{
			return mView;
		}

		/**
		 * Recycles and nulls both bitmaps, so repeated calls do nothing further.
		 */
		public void recycleBitmap()
		{

			if (mImage != null)
			{
				mImage.recycle();
				mImage = null;
			}
			if (mThumb != null)
			{
				mThumb.recycle();
				mThumb = null;
			}

		}

		public void setLoad(boolean load)
		{
			this.isLoad = load;
		}

		public boolean isLoad()
		{
			return isLoad;
		}

		public byte[] getImageByte()
		{
			return mImageByte;
		}

		public void setImageByte(byte[] imageByte)
		{
			mImageByte = imageByte;
		}

		public byte[] getThumbByte()
		{
			return mThumbByte;
		}

		public void setThumbByte(byte[] thumbByte)
		{
			mThumbByte = thumbByte;
		}

	}
}
