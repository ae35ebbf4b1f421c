/*
 * A dialog for reply input whose layout is set in onCreate, so its views exist only after create()
 * or show() has run.
 */
package com.obtelor.yaoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obtelor.yaoji.R;

/**
 * 回复输入框对话框，内容为 R.layout.input_for_reply(输入框、发送按钮和表情页)，由
 * CommonTool.showReply 填充
 */
public class ReplyDialog extends Dialog {

	public ReplyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_for_reply);
	}

}
