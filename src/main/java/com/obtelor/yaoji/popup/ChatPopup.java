/*
 * A popup that renders an HTML string into a text view of an inflated layout and places it at
 * given window coordinates over groupView. The layout is inflated once, in the constructor. Each
 * show variant looks up its own text view id, so the layout passed in must contain the id that
 * variant uses.
 */
package com.obtelor.yaoji.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtelor.yaoji.R;

public class ChatPopup extends PopupWindow{
	
	private TextView tipsView;
	
	private View groupView;
	private View layout;
	
	private String content;
	
	public ChatPopup(Activity activity, View groupView, int width, int height, int layout, String content) {
		super(groupView, width, height);

		this.groupView = groupView;
		this.layout = ((LayoutInflater) activity
                .getSystemService("layout_inflater")).inflate(
                        layout, null);
		
		this.content = content;
	}
	
	/**
	 * The popup is neither focusable nor closed by outside touches, and this variant attaches no
	 * dismiss handler of its own.
	 */
	public void show(int x, int y) {
		
		tipsView = (TextView) layout.findViewById(R.id.posts_comment_tips);
		tipsView.setText(Html.fromHtml(content));
		
		this.setContentView(layout);
		
		this.update();
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.anim.bottom_control_show);
		this.setBackgroundDrawable(new ColorDrawable(0));
		
		this.showAtLocation(groupView, 0, x, y);
	}
	
	/**
	 * Tapping the popup, or anywhere outside it, dismisses it. y - offset raises the popup by
	 * offset pixels, e.g. y 900 with offset 120 places it at 780.
	 */
	public void show(int x, int y, int offset) {
		
		tipsView = (TextView) layout.findViewById(R.id.first_chat_tips);
		tipsView.setText(Html.fromHtml(content));
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				ChatPopup.this.dismiss();
			}
		});
		
		this.setContentView(layout);
		
		this.update();
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.anim.bottom_control_show);
		this.setBackgroundDrawable(new ColorDrawable(0));
		
		this.showAtLocation(groupView, 0, x, y - offset);
	}
}
