/*
 * Attached to a voice message row, it toggles playback of that message's local audio file with a
 * MediaPlayer. Two static fields shared by every instance allow only one voice at a time: a click
 * first stops whatever is playing, and a click on the playing message only stops it. While a voice
 * plays, the row icon runs a frame animation and ChatActivity.playMsgId holds the message id.
 * Stopping, by click or at completion, undoes both, releases the player and notifies the adapter.
 */
package com.obtelor.yaoji.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ChatActivity;

import java.io.File;

/**
 * 语音消息的点击: 播放或停止语音, 播放时图标显示动画, 收到的语音播放后去掉未听标记
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/** 是否有语音正在播放 */
	public static boolean isPlaying = false;

	/** 正在播放的那一条的监听, 点击别的语音时先停掉它 */
	private static VoicePlayClickListener currentPlayListener = null;

	private EMMessage message;
	private VoiceMessageBody voiceBody;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	private String username;

	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable voiceAnimation = null;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView iv_read_status, BaseAdapter adapter,
			Activity activity, String username) {
		this.message = message;
		// The message body must be a VoiceMessageBody, or this cast throws ClassCastException.
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = voiceIcon;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Compared by message id, so a different listener object built for the same message
			// still counts as the playing one.
			boolean same = message.getMsgId().equals(currentPlayListener.message.getMsgId());
			currentPlayListener.stopPlayVoice();
			// 再点正在播放的那一条只是停止
			if (same) {
				return;
			}
		}
		String filePath = voiceBody.getLocalUrl();
		// Playback needs the file on disk. A received message still downloading gets a wait hint;
		// every other case gets the not-found toast.
		if (filePath != null && new File(filePath).exists()) {
			playVoice(filePath);
		} else if (message.direct == EMMessage.Direct.RECEIVE && message.status == EMMessage.Status.INPROGRESS) {
			Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void playVoice(String filePath) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so an unreadable or unsupported file throws here. The player
			// is then released before isPlaying is set, leaving the shared state untouched.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A natural end goes through the same stop path as a click, so the icon, the
					// statics and the ChatActivity field are all reset.
					stopPlayVoice();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(activity, "语音无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		isPlaying = true;
		// Registered so that the next click on any voice row can stop this one first.
		currentPlayListener = this;
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = message.getMsgId();
		}
		mediaPlayer.start();
		showAnimation();

		// 收到的语音第一次播放: 去掉未听标记并回执已读
		if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
			// Marked as listened before the ack, so an ack that fails, which is only logged, still
			// hides the unread mark and is not sent again on later plays.
			message.setListened(true);
			if (iv_read_status != null) {
				iv_read_status.setVisibility(View.INVISIBLE);
			}
			try {
				EMChatManager.getInstance().ackMessageRead(username, message.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showAnimation() {
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon
				: R.anim.voice_to_icon);
		// The animation starts only if the resource actually yields an AnimationDrawable.
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			voiceAnimation.start();
		}
	}

	/**
	 * 停止播放, 图标恢复为静止的语音图标
	 */
	private void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			voiceAnimation = null;
		}
		voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.right_voice_playing
				: R.drawable.left_voice_playing);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = null;
		}
		// Runs last, after playMsgId and the statics are cleared, so the rows the adapter rebuilds
		// see no playing message.
		adapter.notifyDataSetChanged();
	}
}
