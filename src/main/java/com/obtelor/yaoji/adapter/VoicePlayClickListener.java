package com.obtelor.yaoji.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ChatActivity;

import java.io.File;

/**
 * 语音消息点击: 播放 / 停止, 播放时图标动画
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/** 是否有语音在播放 */
	public static boolean isPlaying = false;
	/** 正在播放的那一个 */
	private static VoicePlayClickListener currentPlayListener;

	private EMMessage message;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	private String username;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable voiceAnimation;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadDot, BaseAdapter adapter,
			Activity activity, String username) {
		this.message = message;
		this.voiceIconView = voiceIcon;
		this.iv_read_status = unreadDot;
		this.adapter = adapter;
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			boolean same = currentPlayListener != null
					&& currentPlayListener.message.getMsgId().equals(message.getMsgId());
			if (currentPlayListener != null) {
				currentPlayListener.stopPlayVoice();
			}
			// 再次点击正在播放的语音为停止
			if (same) {
				return;
			}
		}
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		String path = body.getLocalUrl();
		if (path != null && new File(path).exists()) {
			playVoice(path);
		}
	}

	private void playVoice(String path) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).playMsgId = message.getMsgId();
			}
			mediaPlayer.start();
			showAnimation();
			// 收到的语音标记为已听
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
				message.setListened(true);
				if (iv_read_status != null) {
					iv_read_status.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayVoice();
		}
	}

	private void showAnimation() {
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon
				: R.anim.voice_to_icon);
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			voiceAnimation.start();
		}
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.right_voice_playing
				: R.drawable.left_voice_playing);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = null;
		}
		adapter.notifyDataSetChanged();
	}
}
