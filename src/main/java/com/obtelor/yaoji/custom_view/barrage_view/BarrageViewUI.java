/*
 * Shows a looping stream of comments that slide from right to left across up to five horizontal
 * tracks. After init supplies the comments and screen width, initBarrageStatus with STATUS_RUNNING
 * posts message 0 to the Handler. generateItem then picks a random comment and a random track,
 * reserves the pair in barrageMap and posts message 1 after a random delay. Message 1 builds a
 * BarrageItemView, picks an animation duration from the item's measured width and hands it to
 * showBarrageItem; when that animation ends, the track is freed and the next item is requested.
 * Pausing or stopping hides the view, drops every item and clears all reservations.
 */
package com.obtelor.yaoji.custom_view.barrage_view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.domain.ThemeBarrageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import me.mivador.core.util.ViewUtil;

public class BarrageViewUI extends RelativeLayout {

	/**
	 * Width in pixels, set by init; item widths are compared with sixths of it to choose a
	 * duration.
	 */
	private int ScreenWidth;

	private static final long BARRAGE_GAP_MAX_DURATION = 3000;// 弹幕出现时间随机差最大值
	private static final long BARRAGE_GAP_MIN_DURATION = 1000;// 弹幕出现时间随机差最小值

	/**
	 * Comment count taken when init runs; generateItem draws indexes in [0, textCount) and does
	 * nothing while it is 0.
	 */
	private int textCount;

	private Random randomBarrage = new Random(System.currentTimeMillis());

	private Context mContext;
	private ArrayList<ThemeBarrageItem> barrageContents;// 评论内容
	private String authorid;
	private boolean anonymous;
	private ImageLoader imageLoader;

	/**
	 * 存放当前弹幕的运行行数（以竖直方向上的值为单位）及其对应的评论下标
	 * */
	HashMap<Integer, Integer> barrageMap;

	/**
	 * These are animation durations in milliseconds, not speeds: aSpeed, the longest, goes to the
	 * narrowest items and fSpeed to the widest, so wide items cross faster.
	 */
	private int aSpeed = 12000;
	private int bSpeed = 10000;
	private int cSpeed = 8000;
	private int dSpeed = 6000;
	private int eSpeed = 4500;
	private int fSpeed = 3500;

	private int totalHeight = 0;
	private int lineHeight = 0;
	/**
	 * Number of tracks; track offsets are 0 to totalLine-1 times lineHeight.
	 */
	private int totalLine = 5;

	public BarrageViewUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		barrageMap = new HashMap<Integer, Integer>(totalLine);
	}

	public BarrageViewUI(Context context) {
		this(context, null);
	}

	public BarrageViewUI(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Must run before starting: without it textCount stays 0 and barrageContents stays null, so no
	 * item is ever produced. lineHeight becomes 40dp in pixels, the vertical spacing between
	 * tracks.
	 */
	public void init(ArrayList<ThemeBarrageItem> contents, String authorid,
			boolean anonymous, ImageLoader imageLoader, int screenWidth) {
		barrageContents = contents;
		textCount = barrageContents.size();
		this.authorid = authorid;
		this.anonymous = anonymous;
		this.imageLoader = imageLoader;
		ScreenWidth = screenWidth;
		lineHeight = ViewUtil.convertDIPToPX(mContext, 40);

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		totalHeight = getMeasuredHeight();
		lineHeight = ViewUtil.convertDIPToPX(mContext, 40);
		totalLine = 5;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. what 0 asks generateItem for a new item; what 1 shows one, with arg1 the track
	 * offset in pixels and arg2 the reserved comment index.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//            进入随机发送状态
			case 0:
				System.out
						.println("handler----------------11111111111");
				System.out.println("handler----------status------------"
						+ status.getName());
				switch (status) {
				case STATUS_RUNNING:

					//                生成弹幕元素并显示
					generateItem();

					break;
				case STATUS_PAUSE:
				case STATUS_STOP:
					break;
				}
				break;
			//            显示某个弹幕
			case 1:
				switch (status) {
				case STATUS_RUNNING:
					System.out
							.println("handler----------------2222222222222222222222");
					if (barrageContents != null) {
						// Queues the next attempt at once so items keep coming while this one
						// runs; generateItem decides whether a track is free.
						handler.sendEmptyMessage(0);

						int track = msg.arg1;
						int random = msg.arg2;

						final BarrageItemObject barrageItemObject = new BarrageItemObject();
						ThemeBarrageItem barrageItem = barrageContents
								.get(random);
						barrageItemObject.itemView = new BarrageItemView(
								mContext);
						barrageItemObject.itemView.setAvatarShow(
								(barrageItem.getUid()),
								authorid,
								anonymous,
								imageLoader);
						barrageItemObject.itemView.setComment(barrageItem
								.getMessage());

						// Text bounds at size 15 plus a fixed 50dp; the same value is how far past
						// the left edge the item travels.
						barrageItemObject.textMeasuredWidth = (int) getTextWidth(
								barrageItemObject, barrageItem.getMessage(),
								15)
								+ ViewUtil.convertDIPToPX(mContext, 50);
						// Wider items get shorter durations. Example: ScreenWidth 1080 and width
						// 700; 900 and 720 are not below 700 but 540 is, so moveSpeed is dSpeed,
						// 6000 ms.
						if (ScreenWidth * 5 / 6 < barrageItemObject.textMeasuredWidth) {
							barrageItemObject.moveSpeed = fSpeed;
						} else if (ScreenWidth * 4 / 6 < barrageItemObject.textMeasuredWidth) {
							barrageItemObject.moveSpeed = eSpeed;
						} else if (ScreenWidth * 3 / 6 < barrageItemObject.textMeasuredWidth) {
							barrageItemObject.moveSpeed = dSpeed;
						} else if (ScreenWidth * 2 / 6 < barrageItemObject.textMeasuredWidth) {
							barrageItemObject.moveSpeed = cSpeed;
						} else if (ScreenWidth * 1 / 6 < barrageItemObject.textMeasuredWidth) {
							barrageItemObject.moveSpeed = bSpeed;
						} else {
							barrageItemObject.moveSpeed = aSpeed;
						}

						System.out
								.println("handler----------------textMeasuredWidth--------"
										+ barrageItem.getMessage());
						System.out
								.println("handler----------------textMeasuredWidth--------"
										+ barrageItemObject.textMeasuredWidth);
						System.out
								.println("handler----------------textMeasuredWidth--------"
										+ ScreenWidth);
						System.out
								.println("handler----------------textMeasuredWidth--------"
										+ barrageItemObject.moveSpeed);
						// Restores five tracks if totalLine was zeroed, since nextInt(totalLine)
						// in generateItem needs a positive bound.
						if (totalLine == 0) {
							totalHeight = getMeasuredHeight();
							totalLine = 5;
						}

						barrageItemObject.verticalPos = track;

						showBarrageItem(barrageItemObject);
					}
					break;
				// Queued messages are ignored while paused or stopped, so nothing appears until
				// RUNNING is set again.
				case STATUS_PAUSE:
				case STATUS_STOP:
					break;
				}
				break;
			}
		};
	};

	/** 弹幕的state */
	private BarrageStatus status = BarrageStatus.STATUS_RUNNING;

	private void generateItem() {
		if (textCount == 0) {
			return;
		}
		// Comment index and track are drawn independently; with lineHeight 120 px the track is one
		// of 0, 120, 240, 360 or 480.
		int random = (int) (Math.random() * textCount);
		int track = randomBarrage.nextInt(totalLine) * lineHeight;
		boolean containsKey = barrageMap.containsKey(track);
		boolean containsValue = barrageMap.containsValue(random);
		System.out.println("handler----contains-------------"
				+ barrageMap.size());
		// When every track is taken, nothing is rescheduled here; the next attempt comes from an
		// ending animation sending message 0.
		if (totalLine > barrageMap.size()) {
			// If the track is in use or the comment is already on screen, the code retries after
			// BARRAGE_GAP_MIN_DURATION rather than showing a duplicate.
			if (!containsKey && !containsValue) {
				barrageMap.put(track, random);
				System.out
						.println("barrageMap----------------put---------track= "
								+ track + " + random =  " + random);
				System.out.println("handler----size-------------"
						+ barrageMap.size());
				Message message = new Message();
				message.what = 1;
				message.arg1 = track;
				message.arg2 = random;
				// A start delay of 0 to 1999 ms staggers items so they do not launch together.
				int duration = (int) (2000 * Math.random());
				handler.sendMessageDelayed(message, duration);
			} else {
				handler.sendEmptyMessageDelayed(0, BARRAGE_GAP_MIN_DURATION);
			}
		}
	}

	/**
	 * 运行一个弹幕
	 *
	 * @param barrageItemObject
	 *            包含当前弹幕的所有属性
	 */
	private void showBarrageItem(final BarrageItemObject barrageItemObject) {
		// The view's width minus its left padding; items are laid out at the left, so starting the
		// translation here places them just beyond the right side.
		final int leftMargin = getRight() - getLeft() - getPaddingLeft();
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = barrageItemObject.verticalPos
				+ ViewUtil.convertDIPToPX(mContext,
						ViewUtil.convertDIPToPX(mContext, 10));
		// Each item is a new child, added before its animation starts and removed when it ends.
		addView(barrageItemObject.itemView, params);

		//        获取飘动动画
		TranslateAnimation anim = generateTranslateAnim(barrageItemObject,
				leftMargin);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Requests the next item; the message is handled later on the looper, after the
				// track below has been freed.
				handler.sendEmptyMessage(0);
				//                从barrageMap中移除
				barrageItemObject.itemView.clearAnimation();
				// Removing the track key lets generateItem reuse both this track and this comment
				// index.
				barrageMap.remove(barrageItemObject.verticalPos);
				//                将该弹幕移除
				removeView(barrageItemObject.itemView);

				System.out
						.println("barrageMap----------------remove-------"
								+ barrageItemObject.verticalPos
								+ "-------------------------------------------------");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		//        开始执行
		barrageItemObject.itemView.startAnimation(anim);
	}

	/**
	 * 生成飘动的动画
	 *
	 * @param barrageItemObject
	 *            需要实现动画的弹幕
	 * @param leftMargin
	 *            左边距
	 * @return 动画
	 */
	private TranslateAnimation generateTranslateAnim(
			BarrageItemObject barrageItemObject, int leftMargin) {
		// Horizontal slide only, in absolute pixels from the item's laid-out position: from
		// leftMargin to minus the item width, so it ends fully past the left edge.
		TranslateAnimation anim = new TranslateAnimation(leftMargin,
				-barrageItemObject.textMeasuredWidth, 0, 0);
		anim.setDuration(barrageItemObject.moveSpeed);
		anim.setInterpolator(new LinearInterpolator());
		// fillAfter holds the item at its off-screen end offset until onAnimationEnd removes it.
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Returns the width in pixels of the text's tight bounds, using a TextView paint at SIZE_NUM,
	 * which setTextSize treats as sp; the TextView is only used for its paint and is never
	 * attached.
	 */
	public float getTextWidth(BarrageItemObject barrageItemObject,
			String content, float SIZE_NUM) {
		Rect bounds = new Rect();
		TextView tv = new TextView(mContext);
		tv.setText(content);
		tv.setTextSize(SIZE_NUM);
		Paint paint = tv.getPaint();
		paint.getTextBounds(content, 0, content.length(), bounds);
		return bounds.width();

	}

	private int getLineHeight() {
		String content = (barrageContents.get(0).getMessage());
		TextView tv = new TextView(mContext);
		tv.setText(content);
		tv.setTextSize(25.0f);
		Rect bounds = new Rect();
		TextPaint paint = tv.getPaint();
		paint.getTextBounds(content, 0, content.length(), bounds);

		return bounds.height();
	}

	/**
	 * 初始化BarrageStatus状态
	 *
	 * @param barrageStatus
	 *            需要设置的信息
	 */
	public void initBarrageStatus(BarrageStatus barrageStatus) {
		// RUNNING shows the view and starts the scheduling loop; PAUSE and STOP both tear down
		// every item, so a later RUNNING starts with empty tracks.
		switch (barrageStatus) {
		case STATUS_RUNNING:
			this.setVisibility(View.VISIBLE);
			status = barrageStatus;
			this.handler.sendEmptyMessage(0);
			break;
		case STATUS_PAUSE:
		case STATUS_STOP:
			this.setVisibility(View.GONE);
			status = barrageStatus;
			for (int i = 0; i < this.getChildCount(); i++) {
				// Every child is cast to BarrageItemView; a child of another type would throw
				// ClassCastException.
				BarrageItemView child = (BarrageItemView) this.getChildAt(i);
				child.clearAnimation();
			}
			// Releases all tracks and comment indexes so the next start can use them.
			barrageMap.clear();
			this.removeAllViews();
			break;
		}
		this.invalidate();
	}

}
