/*
 * A dialog whose layout is set in onCreate, so its views can be looked up only after the dialog
 * has been created or shown.
 */
package com.obtelor.yaoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obtelor.yaoji.R;

/**
 * 表情选择对话框，内容为 R.layout.emoji_layout(表情页和页标记)，由 CommonTool.showEmojiView 填充
 */
public class EmojiDialog extends Dialog {

	public EmojiDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emoji_layout);
	}

}
