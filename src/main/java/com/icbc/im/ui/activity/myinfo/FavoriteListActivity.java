/*
 * Lists the user's saved favourites and plays voice favourites with an animated speaker icon.
 * initData loads the list from the collection manager, wraps it in FavoriteListItemAdapter and
 * registers a playback listener on the VoiceAction singleton. onDestroy clears that listener.
 * runAnimation starts playback and loops the row's voice-icon animation. It stores the animation
 * in mAd and the icon in mPlayVoiceView. When playback stops, the listener reads those two fields
 * to stop the animation and restore the default icon, then clears both.
 */
package com.icbc.im.ui.activity.myinfo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.media.voice.IVoiceChatPlayerEventListener;
import com.icbc.media.voice.VoiceAction;

import java.util.ArrayList;

public class FavoriteListActivity extends GeneralBaseActivity {
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 自定义entity
	 */
	ArrayList<PersonalCollection> dataSource;
	/**
	 * ListView控件
	 */
	private ListView mListView;
	/**
	 * 自定义Adapter
	 */
	private FavoriteListItemAdapter mAdapter;

	private ImageView mPlayVoiceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favorite_list);
		super.onCreate(savedInstanceState);

		// initData must run before initViews because it creates mAdapter, which initViews attaches
		// to the list.
		initData();
		findViews();
		initViews();
	}

	@Override
	protected void initData() {
		mContext = this;
		dataSource = new ArrayList<PersonalCollection>();
		String login_accounts =  String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		dataSource = IMApp.getInstance().getCollectionManager().queryCollectionList();
		mAdapter = new FavoriteListItemAdapter(mContext, dataSource);
		// VoiceAction is a singleton, so this listener replaces any earlier one until onDestroy
		// sets it back to null.
		VoiceAction.getInstance().setPlayerListener(initPlayVoiceListener());
	}

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.activity_favorite_list_listview);

	}

	@Override
	protected void initViews() {
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	protected void leftTopReturn() {
		finish();
		super.leftTopReturn();

	}

	@Override
	protected void onDestroy() {
		// Clearing the listener keeps the singleton from calling back into this destroyed activity
		// and its views.
		VoiceAction.getInstance().setPlayerListener(null);
		super.onDestroy();
	}

	/**
	 * Holds the running animation between setUpVoicePlayAnimation and onPlaybackStopped; null
	 * while nothing plays.
	 */
	AnimationDrawable mAd = null;

	/**
	 * Playback starts first, then the looping icon animation begins on the row's voiceImage.
	 */
	private void runAnimation(String idVoiceRootPath, int length, FavoriteListItemAdapter.FavoriteItem tag) {
		playVoice(idVoiceRootPath, length);
		setUpVoicePlayAnimation(tag);
	}

	private void playVoice(String idVoiceRootPath, int length) {
		VoiceAction.getInstance().startPlay(idVoiceRootPath, length);
	}

	private void setUpVoicePlayAnimation(FavoriteListItemAdapter.FavoriteItem tag) {
		ImageView messageVie = tag.voiceImage;
		// The animation drawable is set on the view before getDrawable, so the cast to
		// AnimationDrawable relies on that resource.
		messageVie.setImageResource(R.drawable.message_void_play_animation);
		mPlayVoiceView = messageVie;
		mAd = (AnimationDrawable) messageVie.getDrawable();
		// setOneShot(false) makes the animation repeat until onPlaybackStopped stops it.
		mAd.setOneShot(false);
		mAd.start();
	}

	private IVoiceChatPlayerEventListener initPlayVoiceListener() {
		IVoiceChatPlayerEventListener listener = new IVoiceChatPlayerEventListener() {

			@Override
			public void onPlaybackStopped() {

				// Both null checks make a stop callback harmless when nothing was animating, and
				// clearing the fields makes a repeated stop a no-op.
				if (mAd != null) {
					mAd.stop();
					mAd = null;
				}
				if (mPlayVoiceView != null) {
					mPlayVoiceView.setImageResource(R.drawable.sound_icon_default);
					mPlayVoiceView = null;
				}
			}

			@Override
			public void onPlaybackOk() {

			}

			@Override
			public void onPlaybackErrorOrWarning(int errorCode) {

			}

			@Override
			public void onPlaybackAudioReady(int pastTime) {

			}
		};
		return listener;
	}
}
