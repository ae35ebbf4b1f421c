/*
 * Lets the user pick a region through AreaCitySelect and type a detail line. On confirm, it
 * returns the two joined by one space as the edit_address extra. The region field is filled only
 * by the picker's result, and the confirm button checks the region first, then the detail line.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;

import me.mivador.core.util.StringUtils;

public class EditAddress extends Base{

	/**
	 * Holds the chosen region text. Only onActivityResult fills it.
	 */
	private TextView addressSelect;
	private EditText address;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address_layout);
		
		// One listener serves the back button, the confirm button and the region field, and tells
		// them apart by view id.
		setTopBack(buttonListener);
		setTopTitle(R.string.edit_address);
		setTopRight(R.string.sure, buttonListener);
		
		addressSelect = (TextView) findViewById(R.id.edit_address_select);
		address = (EditText) findViewById(R.id.edit_address_detail);
		
		addressSelect.setOnClickListener(buttonListener);
	}
	
	
	private OnClickListener buttonListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				initData();
				break;
			case R.id.edit_address_select:
				// Request code EDIT_ADDRESS_REQUEST must match the check in onActivityResult.
				startActivityForResult(new Intent(EditAddress.this, AreaCitySelect.class), Constants.EDIT_ADDRESS_REQUEST);
				break;
			default:
				break;
			}
		}
	};


	private void initData() {
		// Both fields are read as plain strings. Each empty one gets its own toast, and the screen
		// stays open.
		String addressMsg = addressSelect.getText().toString();
		String addressDetail = address.getText().toString();
		if(StringUtils.isEmpty(addressMsg)){
			showToast("请选择你的地址!");
		}else{
			if(StringUtils.isEmpty(addressDetail)){
				showToast("详细地址不能为空!");
			}else{
				// A region "A" and a detail line "B" give "A B".
				addressDetail = addressMsg.concat(" ").concat(addressDetail);
				Intent extra = new Intent();
				extra.putExtra("edit_address", addressDetail);
				// Callers must read result code EDIT_ADDRESS_RESULT and the edit_address extra, not RESULT_OK.
				setResult(Constants.EDIT_ADDRESS_RESULT, extra);
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code CITY_SELECT_RESULT from the picker sets the region. An empty city keeps the earlier
		// choice.
		if(requestCode == Constants.EDIT_ADDRESS_REQUEST && resultCode == Constants.CITY_SELECT_RESULT){
			// An empty or missing city string leaves the region text as it was.
			if(!StringUtils.isEmpty(data.getStringExtra("city"))){
				String city = data.getStringExtra("city");
				addressSelect.setText(city);
			}
		}
	}
}
