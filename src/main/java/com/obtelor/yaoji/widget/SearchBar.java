/*
 * Builds a one-line search row in code: an input that takes the spare width, a clear icon, and a
 * search label. Text changes drive the clear icon's visibility and the clean callback. The search
 * label only passes clicks to the listener set with setToListener. getInputText trims, so callers
 * never see surrounding spaces.
 */
package com.obtelor.yaoji.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;

import me.mivador.core.util.StringUtils;

/**
 * 搜索栏：输入框、清除按钮和搜索按钮(id search_to)。清除按钮在有输入时显示，输入被清空时回调
 * CleanListener.clear()。
 */
public class SearchBar extends LinearLayout {

	public interface CleanListener {
		void clear();
	}

	private EditText input;
	private ImageView remove;
	private TextView to;
	private CleanListener cleanListener;

	public SearchBar(Context context) {
		super(context);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		input = new EditText(context);
		input.setSingleLine(true);
		input.setHint("搜索");
		// Zero width with weight 1 makes the input take all the width that the icon and label
		// leave.
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		remove = new ImageView(context);
		remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon starts visible, because the watcher runs only after the first change;
		// setRemoveVisibility lets callers hide it at start.
		addView(remove, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		to = new TextView(context);
		// A fixed id lets one shared click listener tell the search label apart from other views.
		to.setId(R.id.search_to);
		to.setText("搜索");
		to.setGravity(Gravity.CENTER);
		addView(to, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text triggers the watcher below, so this click both hides the icon
				// and fires the clean callback.
				input.setText("");
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Raw length is used here, so an input of two spaces keeps the icon visible even
				// though getInputText returns an empty string.
				boolean empty = s.length() == 0;
				remove.setVisibility(empty ? View.GONE : View.VISIBLE);
				// Fires on every change that leaves the field empty, whether it comes from the
				// icon or from deleting the last character.
				if (empty && cleanListener != null) {
					cleanListener.clear();
				}
			}
		});
	}

	public String getInputText() {
		return input.getText().toString().trim();
	}

	public boolean inputIsEmpty() {
		return StringUtils.isEmpty(getInputText());
	}

	public void setCleanListener(CleanListener cleanListener) {
		this.cleanListener = cleanListener;
	}

	public void setRemoveVisibility(int visibility) {
		remove.setVisibility(visibility);
	}

	/**
	 * 搜索按钮的点击监听，点击时 v.getId() 为 R.id.search_to
	 */
	public void setToListener(OnClickListener listener) {
		to.setOnClickListener(listener);
	}

}
