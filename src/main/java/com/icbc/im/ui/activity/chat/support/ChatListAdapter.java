/*
 * Turns a list of chat messages into list rows, choosing a view holder class by content type and
 * reusing a recycled row only when its holder fits the new message. getView sets the shared
 * mMessage field first, and the holder, time, portrait and voice helpers all read that field, so
 * they must run after that assignment. Timestamp visibility is decided row by row and stored back
 * on the messages, so each row depends on the flags earlier rows left. Voice playback goes through
 * the VoiceAction singleton: the adapter tracks the playing message, its icon view and the running
 * animation, and the listener registered in the constructor resets them when playback stops.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.chat.BaseChatActivity;
import com.icbc.im.ui.activity.chat.ChatSettingActivityPublic;
import com.icbc.im.ui.activity.contact.UserInfoActivity;
import com.icbc.im.ui.support.MsgDateGetter;
import com.icbc.im.utils.ICBCAnimationUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.media.voice.IVoiceChatPlayerEventListener;
import com.icbc.media.voice.VoiceAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private static final String TAG = ChatListAdapter.class.getSimpleName();

	/**
	 * When true, taps on a portrait or a voice bubble go to the holder's batchDeleteEvent instead
	 * of opening a profile or playing audio.
	 */
	private boolean mBatchDeleteViewFlag = false;
	private BaseChatActivity context;
	private List<MessageBase> mMessageList;
	private String mHeadPic;
	private LayoutInflater mInflater;
	private Resources mResources;
	/* 纪录播放声音的message的位置，并设置该条message的状态为不播放状态 */
	private MessageVoice mCurrentPlayVoice;
	/* 纪录播放声音的动画位置，并设置动画状态为不播放状态 */
	private ImageView mPlayVoiceView;
	/**
	 * Message of the row currently being built; getView assigns it before any helper reads it, and
	 * each getView call overwrites it.
	 */
	private MessageBase mMessage;
	/* 用于控制声音播放的播放动画 */
	private AnimationDrawable mAd = null;

	public ChatListAdapter(BaseChatActivity context, List<MessageBase> messageList) {
		this(context, messageList, "");
	}

	/**
	 * portrait is an asset path that getDefaultPortrait loads when no other portrait is found; the
	 * constructor also hands the listener from initPlayVoiceListener to the VoiceAction singleton,
	 * so playback stops reset this adapter's voice state.
	 */
	public ChatListAdapter(BaseChatActivity context, List<MessageBase> messageList, String portrait) {
		this.context = context;
		mMessageList = messageList;
		mHeadPic = portrait;
		mInflater = LayoutInflater.from(context);
		mResources = context.getResources();
		VoiceAction.getInstance().setPlayerListener(initPlayVoiceListener());
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the list view shows the new
	 * list only after that is called.
	 */
	public void setMessageList(List<MessageBase> list) {
		mMessageList = list;
	}

	public void setBatchDeleteFlag(boolean flag) {
		mBatchDeleteViewFlag = flag;
	}

	public boolean isDeleteView() {
		return mBatchDeleteViewFlag;
	}

	/**
	 * Marks the message at index as selected; an index outside the list throws from List.get.
	 */
	public void setBatchDeleteIndex(int index) {
		mMessageList.get(index).setSelectFlag(true);
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mMessageList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift when messages are inserted or removed above
		// a row.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// set value
		mMessage = mMessageList.get(position);
		ChatListViewHolder viewHolder;
		// A new row is built when nothing is being recycled; otherwise the recycled holder is kept
		// only if its layout suits the new message.
		if (convertView == null) {
			viewHolder = createViewHolder(mMessage, position);
			convertView = getConvertView(viewHolder);
		} else {
			viewHolder = (ChatListViewHolder) convertView.getTag();
			MessageBase holderMsg = viewHolder.mMessage;
			// Image-text rows are reused only for the same content type with the same entry count:
			// a holder built for a 3-entry message is rebuilt for a 4-entry one.
			if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_ImageText) {
				if (mMessage.getMessageContentType() == holderMsg.getMessageContentType()) {
					MessageICBCImageText newImageText = (MessageICBCImageText) mMessage;
					long newSize = newImageText.getImageTextListSize();
					MessageICBCImageText holderImageText = (MessageICBCImageText) holderMsg;
					long holderSize = holderImageText.getImageTextListSize();
					if (newSize == holderSize) {
						viewHolder.mMessage = mMessage;
						viewHolder.mPosition = position;
					} else {
						viewHolder = createViewHolder(mMessage, position);
						convertView = getConvertView(viewHolder);
					}
				} else {
					viewHolder = createViewHolder(mMessage, position);
					convertView = getConvertView(viewHolder);
				}
			} else if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_Link) {
				// Link rows are reused only when both messages have the same non-null business
				// type, matching how createViewHolder chooses the financial or plain link holder
				// from that type.
				MessageICBCLinkMessage newLinkMsg = (MessageICBCLinkMessage) mMessage;
				if (holderMsg != null && mMessage.getMessageContentType() == holderMsg.getMessageContentType()) {
					MessageICBCLinkMessage holderLinkMsg = (MessageICBCLinkMessage) holderMsg;
					String newType = newLinkMsg == null ? null : newLinkMsg.getBusinessType();
					if (newType != null && holderLinkMsg != null && newType.equals(holderLinkMsg.getBusinessType())) {
						viewHolder.mMessage = mMessage;
						viewHolder.mPosition = position;
					} else {
						viewHolder = createViewHolder(mMessage, position);
						convertView = getConvertView(viewHolder);
					}
				} else {
					viewHolder = createViewHolder(mMessage, position);
					convertView = getConvertView(viewHolder);
				}

			} else if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_Voice) {
				// 语音消息不复用
				viewHolder = createViewHolder(mMessage, position);
				convertView = getConvertView(viewHolder);
			} else {
				// For the remaining types the holder is reused only when content type and
				// direction both match, so a sent text and a received text never share a holder.
				if (mMessage.getMessageContentType() == holderMsg.getMessageContentType()
						&& mMessage.getMessageDirection() == holderMsg.getMessageDirection()) {
					viewHolder.mMessage = mMessage;
					viewHolder.mPosition = position;
				} else {
					viewHolder = createViewHolder(mMessage, position);
					convertView = getConvertView(viewHolder);
				}
			}
		}
		// These steps run once the holder is settled and rely on mMessage, not the position, to
		// know which message they are drawing.
		setTime(viewHolder, position);
		setPortrait(viewHolder, position);
		// 设置消息发送状态
		viewHolder.setMessageStatus();
		viewHolder.batchDeleteView();
		viewHolder.fillViews();

		// Voice rows get their playback state, duration and click handlers after fillViews has
		// run.
		if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_Voice) {
			dealVoiceMessage(viewHolder, position);
		}

		return convertView;
	}

	/**
	 * The holder class comes from mMessage's content type; the msg argument is not read. The new
	 * holder is then given the context, this adapter, the message and the position.
	 */
	private ChatListViewHolder createViewHolder(MessageBase msg, int pos) {
		ChatListViewHolder holder = null;

		int msgContentType = mMessage.getMessageContentType();

		if (msgContentType == MessageBase.Message_ContentType_Text) {
			holder = new ChatListViewHolderText(mInflater);
		} else if (msgContentType == MessageBase.Message_ContentType_Image) {
			holder = new ChatListViewHolderImage(mInflater);
		} else if (msgContentType == MessageBase.Message_ContentType_Voice) {
			holder = new ChatListViewHolderVoice(mInflater);
		} else if (msgContentType == MessageBase.Message_ContentType_FriendChange
				|| msgContentType == MessageBase.Message_ContentType_Attention) {
			holder = new ChatListViewHolderTip(mInflater);

		} else if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_ImageText) {
			holder = new ChatListViewHolderRichText(mInflater, mMessageList);

		} else if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_Link) {

			// Business type "1" selects the financial link holder; any other value, including
			// null, gets the plain link holder.
			if ("1".equals(((MessageICBCLinkMessage) mMessage)
					.getBusinessType())) {
				holder = new ChatListViewHolderFinancialLink(mInflater);
			} else {
				holder = new ChatListViewHolderLink(mInflater);
			}

		} else if (mMessage.getMessageContentType() == MessageBase.Message_ContentType_ICBCSMS) {
			holder = new ChatListViewHolderGuide(mInflater);
		}

		holder.setContext(context);
		holder.setAdapter(this);
		holder.mMessage = mMessage;
		holder.mPosition = pos;
		return holder;
	}

	/**
	 * findViews builds the row view; storing the holder as its tag is what lets getView get it
	 * back when the row is recycled.
	 */
	private View getConvertView(ChatListViewHolder viewHolder) {
		View convertView = viewHolder.findViews();
		convertView.setTag(viewHolder);
		return convertView;
	}

	/**
	 * Direction 1 uses the user's own card. Otherwise session type 3 uses the public account, type
	 * 1 the sender's card, and type 2 the sender's card with UserCard.DEFAULT_PORTRAIT as
	 * fallback. Any result that is still null falls back to the asset at mHeadPic.
	 */
	private void setPortrait(final ChatListViewHolder viewHolder, final int position) {
		Bitmap portrait = null;
		if (mMessage.getMessageDirection() == 1) {
			UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
			portrait = getPortrait(selfCard);
		} else {
			SessionBase session = mMessage.getOwnerSession();
			long fromId = mMessage.getMessageFrom();
			if (session.getSessionType() == 3) {
				PublicThirdAcountManager accountManager = IMApp.getInstance().getPublicThirdAcountManager();
				PublicAccount account = accountManager.findPublicAccountById(fromId);
				if (account != null) {
					portrait = account.getThumbPortraitBitmap();
				}
			} else if (session.getSessionType() == 1) {
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(fromId);
				portrait = getPortrait(userCard);
			} else if (session.getSessionType() == 2) {
				UserCard mTmpUserCard = IMApp.getInstance().getContactManager().findUserCardById(fromId);
				if (null != mTmpUserCard) {
					portrait = mTmpUserCard.getThumbPortraitBitmap();
				}
				if (null == portrait) {
					portrait = UserCard.DEFAULT_PORTRAIT;
				}

			}
			if (portrait == null) {
				portrait = getDefaultPortrait(mHeadPic);
			}
		}
		// The batch-delete flag is read at tap time, not when the row is built, so switching modes
		// changes what an existing portrait tap does.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBatchDeleteViewFlag) {
					viewHolder.batchDeleteEvent();
					return;
				}
				portraitEvent(position);
			}
		};
		viewHolder.setPortrait(portrait, listener);
	}

	/**
	 * Decodes the asset at path and returns null if it cannot be opened; the finally block closes
	 * the stream whether or not decoding succeeded.
	 */
	private Bitmap getDefaultPortrait(String path) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(path);
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(inputStream);
		}
		return bitmap;
	}

	/**
	 * Any exception while reading the card's bitmap, including a null user card, yields null so
	 * the caller can fall back to a default.
	 */
	private Bitmap getPortrait(UserCard user) {
		Bitmap portrait = null;
		try {
			portrait = user.getThumbPortraitBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return portrait;
	}

	/**
	 * The message is read from the list at tap time. Direction 1 opens the user's own
	 * UserInfoActivity with hostFlag YES. Session type 3 opens the public account settings screen
	 * with a transition animation. Types 1 and 2 open the sender's UserInfoActivity with hostFlag
	 * NO. Any other type does nothing.
	 */
	private void portraitEvent(int position) {
		MessageBase message = mMessageList.get(position);
		if (message.getMessageDirection() == 1) {
			UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();
			long userId = selfCard.getUser_id();
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra("chat_contact_id", userId);
			intent.putExtra("hostFlag", "YES");
			context.startActivity(intent);
		} else {
			SessionBase session = message.getOwnerSession();
			long messageFrom = message.getMessageFrom();
			if (session.getSessionType() == 3) {
				Intent intent = new Intent(context, ChatSettingActivityPublic.class);
				intent.putExtra("contactId", messageFrom);
				context.startActivity(intent);
				ICBCAnimationUtils.startActivityAnim(context);
			} else if (session.getSessionType() == 1) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", messageFrom);
				context.startActivity(intent);

			} else if (session.getSessionType() == 2) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("hostFlag", "NO");
				intent.putExtra("chat_contact_id", messageFrom);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * The time shows on the first row and on any row 300000 ms (five minutes) or more from the
	 * previous one in either direction; closer rows ask showTimeByCount. E.g. messages at 10:00:00
	 * and 10:02:00 differ by 120000 ms, so row 1 goes to showTimeByCount, which returns false
	 * there because 1 is below 25.
	 */
	private void setTime(ChatListViewHolder viewHolder, int position) {
		String talkTime = MsgDateGetter.getNaviItemDate(new Date(mMessage.getMessageTime()), mResources);
		boolean isShow = true;
		if (position != 0) {
			MessageBase msg = mMessageList.get(position - 1);
			long diff = mMessage.getMessageTime() - msg.getMessageTime();
			if (Math.abs(diff) < 300000) {
				isShow = showTimeByCount(position);
			}
		}
		// The decision is saved on the message because showTimeByCount later reads these flags
		// from earlier rows.
		mMessageList.get(position).setShowMessageTime(isShow);
		viewHolder.setMessageTime(talkTime, isShow);
	}

	// Show the time only if none of the previous COUNT messages shows it
	private boolean showTimeByCount(int pos) {
		boolean result = false;
		int COUNT = 25;
		// Rows before position 25 get false here. From 25 on, positions pos-1 down to pos-25 are
		// checked, and any flagged one returns false: pos 30 checks rows 29 through 5.
		if (pos >= COUNT) {
			for (int i = pos - 1; i >= pos - COUNT; i--) {
				MessageBase msg = mMessageList.get(i);
				if (msg.getShowMessageTime()) {
					return result;
				}
			}
			return true;
		}
		return result;
	}

	/**
	 * A message already flagged as playing gets the looping animation and becomes the tracked
	 * current voice and view again, so redrawing a playing row keeps it animating; any other
	 * message gets the static icon.
	 */
	private void dealVoiceMessage(final ChatListViewHolder viewHolder, final int position) {
		final MessageVoice messageVoice = (MessageVoice) mMessage;
		int voiceTime = messageVoice.getTotalTime();
		// Animation
		if (messageVoice.isPlaying()) {
			viewHolder.mImageMessageContent.setImageDrawable(null);
			viewHolder.mImageMessageContent.setBackgroundResource(R.drawable.message_void_play_animation);
			mCurrentPlayVoice = messageVoice;
			mPlayVoiceView = viewHolder.mImageMessageContent;

			if (mAd != null) {
				mAd.stop();
			}
			mAd = (AnimationDrawable) viewHolder.mImageMessageContent.getBackground();
			mAd.setOneShot(false);
			mAd.start();
		} else {
			viewHolder.mImageMessageContent.setImageResource(R.drawable.sound_icon_default_right);
		}

		// Voice time
		viewHolder.mVoiceMessageTime.setText(voiceTime + "'" + "'");
		String paddingStr = getPaddingStr(voiceTime);
		viewHolder.mVoiceMessagePadding.setText(paddingStr);
		viewHolder.mVoiceMessagePadding.setVisibility(View.INVISIBLE);

		// Click event
		viewHolder.mContextmenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBatchDeleteViewFlag) {
					viewHolder.batchDeleteEvent();
				} else {
					clickVoiceMessage(viewHolder, messageVoice);
				}
			}
		});

		viewHolder.mImageMessageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBatchDeleteViewFlag) {
					viewHolder.batchDeleteEvent();
				} else {
					clickVoiceMessage(viewHolder, messageVoice);
				}
			}
		});
	}

	/**
	 * Maps a duration to 0 to 20 characters by rounding voiceTime*20/60 up and capping at 20. A 7
	 * s clip gives (140+59)/60 = 3, 60 s gives 20, 90 s is capped to 20, and 0 s gives length 0.
	 */
	private String getPaddingStr(int voiceTime) {
		String paddingStr = "11111111111111111111";
		int maxLength = paddingStr.length();
		int max = 60;
		int length = (voiceTime * maxLength + max - 1) / max;
		if (length > maxLength)
			length = maxLength;
		return paddingStr.substring(0, length);
	}

	/**
	 * Tapping the playing message stops it. Tapping another one while the player is busy clears
	 * the current message's flag, stops playback and starts the new clip 260 ms later. With the
	 * player idle it starts at once.
	 */
	private void clickVoiceMessage(final ChatListViewHolder viewHolder, final MessageVoice messageVoice) {

		if (messageVoice.isPlaying()) {
			// set this voice not to play
			messageVoice.setPlaying(false);
			mCurrentPlayVoice = null;
			VoiceAction.getInstance().StopPlay(true);
		} else {

			if (VoiceAction.getInstance().isPlaying()) {
				// set this voice not to play
				mCurrentPlayVoice.setPlaying(false);
				VoiceAction.getInstance().StopPlay(true);

				// Handler() binds to the calling thread's looper; this runs from a click callback
				// on the main thread, so the delayed start runs there too.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						runAnimation(messageVoice, viewHolder.mImageMessageContent);
					}
				}, 260);
			} else {
				runAnimation(messageVoice, viewHolder.mImageMessageContent);
			}

		}
	}

	/**
	 * Starts playback of the message's file, marks the message as playing and tracked, then starts
	 * the icon animation; the frame size is narrowed from long to int for the player.
	 */
	private void runAnimation(MessageVoice msg, ImageView imageView) {

		String voicePath = msg.getVoicePath();
		long framesize = msg.getFrameSize();
		playVoice(voicePath, (int) framesize);
		// set this voice to play
		msg.setPlaying(true);
		mCurrentPlayVoice = msg;
		mPlayVoiceView = imageView;
		// set the animation
		setUpVoicePlayAnimation(imageView);
	}

	/**
	 * The AnimationDrawable held in mAd is stopped before the new one replaces it, so only the
	 * latest runs. setOneShot(false) makes it loop until onPlaybackStopped stops it.
	 */
	private void setUpVoicePlayAnimation(ImageView imageView) {
		// Animation
		imageView.setImageDrawable(null);
		imageView.setBackgroundResource(R.drawable.message_void_play_animation);

		if (mAd != null) {
			mAd.stop();
		}
		mAd = (AnimationDrawable) imageView.getBackground();
		mAd.setOneShot(false);
		mAd.start();
	}

	private void playVoice(String path, int frameSize) {
		VoiceAction.getInstance().startPlay(path, frameSize);
	}

	/**
	 * onPlaybackStopped is the only callback with a body. It stops and drops the animation,
	 * restores the static icon on the tracked view, and clears the tracked message's playing flag
	 * so the next getView draws that row as idle.
	 */
	private IVoiceChatPlayerEventListener initPlayVoiceListener() {
		IVoiceChatPlayerEventListener listener = new IVoiceChatPlayerEventListener() {

			@Override
			public void onPlaybackOk() {
			}

			@Override
			public void onPlaybackStopped() {

				if (mAd != null) {
					mAd.stop();
					mAd = null;
				}
				if (mPlayVoiceView != null) {
					mPlayVoiceView.setBackgroundDrawable(null);
					mPlayVoiceView.setImageResource(R.drawable.sound_icon_default_right);
					mPlayVoiceView = null;
				}
				if (mCurrentPlayVoice != null) {
					mCurrentPlayVoice.setPlaying(false);
				}
			}

			@Override
			public void onPlaybackErrorOrWarning(int errorOrWarning) {

			}

			@Override
			public void onPlaybackAudioReady(int millisec) {
			}
		};

		return listener;
	}

}
