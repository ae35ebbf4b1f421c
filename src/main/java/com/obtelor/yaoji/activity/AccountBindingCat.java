/*
 * Shows the phone number bound to the account and offers a row that opens UpdateBindPhone to
 * change it. buttonListener is shared by the top back control and that row, and it tells them
 * apart by view id.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;

public class AccountBindingCat extends Base {
	private ImageView picture;
	private TextView bindNumber;
	private LinearLayout updateView;
	private TextView numberUpdate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_binding_cat);
		// The same listener handles the back view, matched by R.id.top_back_view, and the update
		// row.
		setTopBack(buttonListener);
		picture = (ImageView)findViewById(R.id.account_binding_cat_picture);
		bindNumber = (TextView)findViewById(R.id.binding_account_number);
		updateView = (LinearLayout)findViewById(R.id.binding_account_number_update_view);
		numberUpdate = (TextView)findViewById(R.id.binding_account_number_update);
		
		updateView.setOnClickListener(buttonListener);
		
		initUI();
	}
	
	private void initUI(){
		setTopTitle(R.string.account_phone);
		
		picture.setImageResource(R.drawable.iphone_icon);
		updateView.setVisibility(View.VISIBLE);
		// The displayed number is a fixed masked string formatted into the binding_cat text; it is
		// not read from any account data.
		bindNumber.setText(String.format(getString(R.string.binding_cat), "手机：139****8888"));
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.binding_account_number_update_view:
				// Opens the phone-change screen without asking for a result, so this screen does
				// not update itself when that one returns.
				startActivity(new Intent(AccountBindingCat.this,UpdateBindPhone.class));
				break;
			case R.id.top_back_view:
				finish();
				break;
			}
		}
	};
}
