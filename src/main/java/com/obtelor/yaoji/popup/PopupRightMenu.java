/*
 * A popup menu with two rows; a click on either row closes the popup and passes the tapped row's
 * view id to the black callback. show() fills in and configures the window but makes no call that
 * places it on screen.
 */
package com.obtelor.yaoji.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obtelor.yaoji.R;

import me.mivador.core.Callback;

public class PopupRightMenu extends PopupWindow {
	
	private LinearLayout myFriend;
	private LinearLayout addFriend;
	
	private int itemView;
	private Activity activity;
	private View layout;
	private Callback<Integer> black;
	
	public PopupRightMenu(View groupView, int width, int height, Activity activity, int layout, Callback<Integer> black) {
		super(groupView, width, height);
		
		this.activity = activity;
		this.layout = ((LayoutInflater) activity
                .getSystemService("layout_inflater")).inflate(
                        layout, null);
		
		this.black = black;
	}
	
	public void show() {
		
		myFriend = (LinearLayout) layout
				.findViewById(R.id.friends_my_friend);
		addFriend = (LinearLayout) layout
				.findViewById(R.id.friends_add_friend);
		
		View.OnClickListener friendOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PopupRightMenu.this.dismiss();
				
				// The callback gets the clicked view's id, e.g. R.id.friends_add_friend, so the
				// caller tells the rows apart by id. The dismiss call runs before the callback.
				black.call(v.getId());
			}
		};
		
		myFriend.setOnClickListener(friendOnClick);
		addFriend.setOnClickListener(friendOnClick);
		
		this.setContentView(layout);
		
		this.update();
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.anim.bottom_control_show);
		this.setBackgroundDrawable(new BitmapDrawable());
		
	  }
}
