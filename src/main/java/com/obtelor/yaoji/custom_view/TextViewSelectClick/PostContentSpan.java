/*
 * Fills a TextView with text in which post labels or a reply target become tappable, colored
 * segments. Each of the three constructors stores its inputs, turns on LinkMovementMethod for the
 * view and then builds the content in one of three forms: the post message followed by
 * hashtag-style labels, the labels alone, or a "reply to" prefix followed by the comment text.
 * Every clickable segment comes from itemSpan, which wraps the whole string in a SelectClickable
 * carrying the label or comment as its tag. That tag lets one shared listener tell which item was
 * tapped.
 */
package com.obtelor.yaoji.custom_view.TextViewSelectClick;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.utils.SmileUtils;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class PostContentSpan {

	private Context context;
	private TextView textView;
	private ThemeDetailInfo detail;
	private View.OnClickListener clickListener;
	private ArrayList<PostLabel> getTags;
	private ForumCommentItem commentItem;

	/**
	 * 原创帖作者显示正文显示标签
	 */
	public PostContentSpan(Context context, ThemeDetailInfo detail, TextView textView,
			View.OnClickListener clickListener) {
		this.context = context;
		this.detail = detail;
		this.textView = textView;
		this.clickListener = clickListener;
		// Without this movement method, the ClickableSpans appended below would be drawn but would
		// ignore taps.
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		init();
	}

	private void init() {
		// init does not clear the view first, so the message and labels are appended after any
		// text the view already holds.
		if (!StringUtils.isEmpty(detail.getMessage())) {
			textView.append(SmileUtils.getSmiledText(context, detail.getMessage()));
		}
		if (detail.getTags() != null && !detail.getTags().isEmpty()) {
			for (PostLabel label : detail.getTags()) {
				// Each label becomes "#name# " with a trailing space so that consecutive labels
				// stay separated.
				String labelName = "#" + label.getTname() + "# ";
				textView.append(itemSpan(context, label, labelName, R.color.text_purple_gray, 0, clickListener));
			}
		}
	}

	/**
	 * 发表原创贴不带标榜签索引
	 */
	public PostContentSpan(Context context, ArrayList<PostLabel> getTags, TextView textView,
			View.OnClickListener clickListener) {
		this.context = context;
		this.getTags = getTags;
		this.textView = textView;
		this.clickListener = clickListener;
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		initTabs();
	}

	private void initTabs() {
		// Clearing first means the view ends up showing only these labels, without its earlier
		// text.
		textView.setText("");
		if (getTags != null && !getTags.isEmpty()) {
			for (PostLabel label : getTags) {
				String labelName = " " + label.getTname() + " ";// #要去掉
				textView.append(itemSpan(context, label, labelName, R.color.yj_gray1, 0, clickListener));
			}
		}
	}

	/**
	 * 用于个人中心评论帖回复显示
	 */
	public PostContentSpan(Context context, TextView textView, ForumCommentItem commentItem,
			View.OnClickListener clickListener) {
		this.context = context;
		this.textView = textView;
		this.commentItem = commentItem;
		this.clickListener = clickListener;
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		initUserClickableSpan();
	}

	/**
	 * 待点击回复
	 */
	private void initUserClickableSpan() {
		textView.setText("");
		// Anonymous comments show a fixed placeholder instead of the reply author's name. Only
		// this prefix is clickable; the message appended after it is plain.
		String clickable = "回复 “"
				+ (commentItem.isAnonymousSet() ? "匿名" : commentItem.getReply_authorname()) + "”：";
		SpannableString spannableString = itemSpan(context, commentItem, clickable, R.color.text_purple_gray, 0,
				clickListener);
		textView.append(spannableString);
		if (!StringUtils.isEmpty(commentItem.getMessage())) {
			textView.append(SmileUtils.getSmiledText(context, commentItem.getMessage()));
		}
	}

	/**
	 * Offset moves the span end. Every caller here passes 0, so a label such as "#abc# " (length
	 * 6) gets a span over 0..6. color is a color resource id, which SelectClickable resolves when
	 * drawing.
	 */
	private SpannableString itemSpan(Context context, Object tag, String content, int color, int Offset,
			View.OnClickListener clickListener) {
		SpannableString spannableString = new SpannableString(content);
		spannableString.setSpan(new SelectClickable(context, tag, color, clickListener), 0,
				(content.length() + Offset), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
