/*
 * Lets the user add a new delivery address or edit an existing one, depending on whether an
 * address id came in the launching intent. onCreate reads the intent extras, picks the add or
 * update request for the header save button, builds the receive-time popup, and then binds the
 * form in init. formValidation copies the checked form values into the activity's string fields.
 * The add, update and set-default tasks read those fields on a background thread, hide the loading
 * layer when done, and on a "1" code either return the new address to the caller or open the
 * address list and finish.
 */
package com.welnenia.android.qianse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AddressManageDao;
import com.welnenia.android.qianse.model.AddressInfo;
import com.welnenia.android.qianse.model.ResponseAddAddressManage;
import com.welnenia.android.qianse.model.ResponseAddressManage;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

/**
 * SaveAddressActivity
 * 
 *	保存地址Activity
 */

public class SaveAddressActivity extends BaseActivity {
	private EditText				username_edit;
	private EditText				mobile_edit;
	private EditText				address_edit;
	private EditText				post_code_edit;
	private TextView				receive_time_edit;
	private CheckBox				is_default_box;
	private Button				set_default_btn;
	private LinearLayout				show_default;
	/**
	 * An absent or empty id selects add mode; any other value makes the screen edit that address
	 * and is sent with the update and set-default requests.
	 */
	private String					addressId;
	private String					username;
	private String					mobile;
	private String					address;
	private String					post_code;
	private String					receive_time;
	/**
	 * "1" marks the default address; formValidation sets it to "0" when nothing was passed in, as
	 * in add mode.
	 */
	private String 					is_default;
	private PopupWindow				receiveTimePopWindow;// 选择收货时间窗口
	/**
	 * Only the value "SettlementActivity" changes what happens after a successful add; an absent
	 * or empty value opens the address list instead.
	 */
	private String          			toActivity;
	
	@Override
    public void setContentView() {
        setContentView(R.layout.activity_address);
    }
    
    @Override
    public void updateWithConnection(boolean forceUpdate) {}
    
    @Override
    public void setData() {}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// 获取列表Item中传递的参数
        Intent intent = getIntent();
        // Every extra is read as a String, so is_default must arrive as text such as "1", not as a
        // number or boolean.
        addressId = intent.getStringExtra("id");
        username = intent.getStringExtra("username");
        mobile = intent.getStringExtra("mobile");
        address = intent.getStringExtra("address");
        post_code = intent.getStringExtra("post_code");
        receive_time = intent.getStringExtra("receive_time");
        is_default = intent.getStringExtra("is_default");
        toActivity = intent.getStringExtra("toActivity");
        
    	// Both branches set the same save button and differ only in the header text and the task
    	// that runs, SaveAddressTask for a new address and UpdateAddressTask for an edit.
    	if(addressId == null || "".equals(addressId)) {
    		setHeader(getResources().getString(R.string.add_address));
    		setFooter(false);
    		
    		TextView header_right_button = (TextView) findViewById(R.id.header_right_button);
    		header_right_button.setText(getResources().getString(R.string.save));
    		header_right_button.setVisibility(View.VISIBLE);
    		header_right_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The task starts only after validation has copied the form values into the
					// fields it sends, so the request carries what is on screen at the moment of
					// the click.
					if(formValidation()) {
						new SaveAddressTask().execute();
					}
				}
			});
    		
    	} else {
    		setHeader(getResources().getString(R.string.update_address));
    		setFooter(false);
    		
    		TextView header_right_button = (TextView) findViewById(R.id.header_right_button);
    		header_right_button.setText(getResources().getString(R.string.save));
    		header_right_button.setVisibility(View.VISIBLE);
    		header_right_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(formValidation()) {
						new UpdateAddressTask().execute();
					}
				}
			});
    	}
    	
    	// This must run before any click on the receive-time field, which uses the popup; the
    	// popup's option handlers read receive_time_edit only when tapped, by which point init has
    	// assigned it.
    	initReceiveTimePopWindow();// 初始化选择收货时间选择框
    	
        init();
        
        //刷新
        UpdateAsyncTask task = new UpdateAsyncTask();
        task.execute();
    }
	
    /**
     * 控件初始化
     */
    private void init() {
    	username_edit = (EditText)findViewById(R.id.username_edit);
    	mobile_edit = (EditText)findViewById(R.id.mobile_edit);
    	address_edit = (EditText)findViewById(R.id.address_edit);
    	post_code_edit = (EditText)findViewById(R.id.post_code_edit);
    	receive_time_edit = (TextView)findViewById(R.id.receive_time_edit);
    	set_default_btn = (Button)findViewById(R.id.set_default_btn);
    	show_default = (LinearLayout)findViewById(R.id.show_default);
    	is_default_box = (CheckBox)findViewById(R.id.is_default_check);
    	// The checkbox only shows the default state; the default is changed through
    	// set_default_btn, not by tapping the box.
    	is_default_box.setClickable(false);
    	
    	if(addressId != null && !"".equals(addressId)) {
        	username_edit.setText(username);
        	mobile_edit.setText(mobile);
        	address_edit.setText(address);
        	post_code_edit.setText(post_code);
        	receive_time_edit.setText(receive_time);
        	
        	// For a default address the set-default button is hidden and the default marker is
        	// shown; in add mode neither visibility is changed here.
        	if("1".equals(is_default)) {
        		is_default_box.setChecked(true);
        		set_default_btn.setVisibility(View.GONE);
        		show_default.setVisibility(View.VISIBLE);
        	} else {
        		is_default_box.setChecked(false);
        		set_default_btn.setVisibility(View.VISIBLE);
        		show_default.setVisibility(View.GONE);
        	}
    	}
    	
    	// 设置默认地址
    	set_default_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current addressId; on success the screen opens the address list and
				// finishes, so unsaved form edits are not submitted.
				new SetDefaultAddressTask().execute();
			}
		});
    	
    	// 选择收货时间
    	receive_time_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (receiveTimePopWindow.isShowing()) {
					receiveTimePopWindow.dismiss();
				} else {
					// The soft keyboard is hidden first so it does not cover the popup shown at
					// the bottom; the window is then dimmed to half opacity until the popup's
					// dismiss listener restores it.
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(receive_time_edit.getWindowToken(), 0);
					receiveTimePopWindow.showAtLocation(receive_time_edit,
							Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
				}
			}
		});
    }
    
    /**
     * 表单验证
     */
    private boolean formValidation() {
    	// Checks run in order (name, mobile, mobile format, address), and only the first failure
    	// shows a toast; each field is copied only once its own check passes, so a later failure
    	// can leave earlier fields already updated.
    	if(StringUtils.isEmpty(username_edit.getText().toString())) {
    		Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
    	}else{
    		username = username_edit.getText().toString();
    		if (StringUtils.isEmpty(mobile_edit.getText().toString())) {
    			Toast.makeText(this, "请输入收货人手机号码", Toast.LENGTH_SHORT).show();
    		} else {
    			// 利用正则表达式过滤只允许中国大陆号码
    			String telRegex = "[1][3-9]\\d{9}";
    			mobile = mobile_edit.getText().toString();
    			// matches() needs the whole string to fit: "13812345678" passes (eleven digits,
    			// second digit 3), while "12812345678" fails on the second digit and a ten-digit
    			// number fails on length.
    			if (!mobile.matches(telRegex)) {
    				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
    			} else {
    				if(StringUtils.isEmpty(address_edit.getText().toString())) {
    		    		Toast.makeText(this, "请输入收货人地址", Toast.LENGTH_SHORT).show();
    		    	}else{
    		    		address = address_edit.getText().toString();
    		    		// Postcode and receive time are not checked and may be sent empty.
    		    		post_code = post_code_edit.getText().toString();
    		    		receive_time = receive_time_edit.getText().toString();
		    			if(is_default == null || "".equals(is_default)) {
		    				is_default = "0";
		    			}
		    			return true;
    		    	}
    			}
    		}
    	}
    	return false;
    }
    
    /**
	 * 选择收货时间窗口
	 */
	@SuppressLint("InflateParams") 
	private void initReceiveTimePopWindow() {
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same popup view is kept for the life of the activity, so the highlighted option
		// stays marked when the popup is opened again.
		View popupView = layoutInflater.inflate(R.layout.popupwindow_saveaddress_receivetime, null);
		receiveTimePopWindow = new PopupWindow(popupView);
		TextView popu_receivetime_cancel = (TextView) popupView.findViewById(R.id.popu_receivetime_cancel);
		popu_receivetime_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				receiveTimePopWindow.dismiss();
			}
			
		});
		final TextView num1 = (TextView) popupView.findViewById(R.id.num1);
		final TextView num2 = (TextView) popupView.findViewById(R.id.num2);
		final TextView num3 = (TextView) popupView.findViewById(R.id.num3);
		num1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				receiveTimePopWindow.dismiss();
				// Each option copies its own label into the field and gives itself the highlight
				// colour while resetting the other two, so at most one option looks selected.
				receive_time_edit.setText(num1.getText());
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
			}
			
		});
		num2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				receiveTimePopWindow.dismiss();
				receive_time_edit.setText(num2.getText());
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
			}
			
		});
		num3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				receiveTimePopWindow.dismiss();
				receive_time_edit.setText(num3.getText());
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
			}
			
		});
		// Focusable with a background drawable and outside touch enabled lets a tap outside the
		// popup or the back key dismiss it, which also runs the dismiss listener below.
		receiveTimePopWindow.setFocusable(true);
		receiveTimePopWindow.setWidth(LayoutParams.MATCH_PARENT);
		receiveTimePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		receiveTimePopWindow.setBackgroundDrawable(new BitmapDrawable());
		receiveTimePopWindow.setOutsideTouchable(true);
		receiveTimePopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {// 在dismiss中恢复透明度
				// Every dismissal path (cancel, an option, an outside tap) comes through here, so
				// the dim set when the popup opened is always undone.
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5f dims the screen behind the popup and 1f
		// restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 保存地址
	 */
	private class SaveAddressTask extends AsyncTask<Void, Void, ResponseAddAddressManage> {
		private View	loadingLayer;
		
		@Override
		protected void onPreExecute() {
			// The loading layer's view is kept so onPostExecute can remove exactly the one this
			// task added.
			loadingLayer = LoadingLayer.show(SaveAddressActivity.this);
		}

		@Override
		protected ResponseAddAddressManage doInBackground(Void... params) {
			// The member id is read from stored preferences inside the background call, so a new
			// address is tied to the signed-in member at save time.
			PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(SaveAddressActivity.this);
			String member_id = preferencesUtils.getMemberId();
			AddressManageDao addressManageDao = AddressManageDao.getInstance(SaveAddressActivity.this);
			return addressManageDao.addAddress(member_id, username,
					mobile , address, post_code, receive_time, is_default);
		}

		@Override
		protected void onPostExecute(ResponseAddAddressManage result) {
			if (loadingLayer != null) {
				LoadingLayer.hide(SaveAddressActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if(result != null && !"".equals(result)) {
				// A code of "1" counts as success; any other code shows the server's message and
				// leaves the form open for another try.
				if (result.getCode().equals("1")) {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					// With a non-empty toActivity only "SettlementActivity" leads to returning the
					// new address; for any other value the screen stays open after the toast.
					if(toActivity != null && !"".equals(toActivity)) {
						if("SettlementActivity".equals(toActivity)) {
							returnAddressInfo(result.getData());
						}
					} else {
						// 跳转到地址列表
						Intent intent = new Intent(SaveAddressActivity.this, GetAllAddressActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 返回地址信息
	 */
	public void returnAddressInfo(AddressInfo addressInfo) {
		Intent intent = new Intent();
		// A null address still yields RESULT_OK, but with no extras for the caller to read.
		if(addressInfo != null) {
			intent.putExtra("id", addressInfo.getId());
			intent.putExtra("username", addressInfo.getUsername());
			intent.putExtra("mobile", addressInfo.getMobile());
			intent.putExtra("address", addressInfo.getAddress());
		}
		// finish() right after setResult returns control and the result to the activity that
		// started this screen for a result.
		setResult(RESULT_OK, intent);//返回收货地址     
		finish();
	}
	
	/**
	 * 设为默认地址
	 */
	private class SetDefaultAddressTask extends AsyncTask<Void, Void, ResponseAddressManage> {
		private View	loadingLayer;
		
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(SaveAddressActivity.this);
		}

		@Override
		protected ResponseAddressManage doInBackground(Void... params) {
			AddressManageDao addressManageDao = AddressManageDao.getInstance(SaveAddressActivity.this);
			// Only the id is sent; the form fields are not validated or saved by this request.
			return addressManageDao.setDefaultAddress(addressId);
		}

		@Override
		protected void onPostExecute(ResponseAddressManage result) {
			if (loadingLayer != null) {
				LoadingLayer.hide(SaveAddressActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if(result != null && !"".equals(result)) {
				if (result.getCode().equals("1")) {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					// 跳转到地址列表
					Intent intent = new Intent(SaveAddressActivity.this, GetAllAddressActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 修改地址
	 */
	private class UpdateAddressTask extends AsyncTask<Void, Void, ResponseAddressManage> {
		private View	loadingLayer;
		
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(SaveAddressActivity.this);
		}

		@Override
		protected ResponseAddressManage doInBackground(Void... params) {
			AddressManageDao addressManageDao = AddressManageDao.getInstance(SaveAddressActivity.this);
			// Sends the id together with the values formValidation just copied, replacing the
			// stored address fields with the form's contents.
			return addressManageDao.updateAddress(addressId, username,
					mobile , address, post_code, receive_time, is_default);
		}

		@Override
		protected void onPostExecute(ResponseAddressManage result) {
			if (loadingLayer != null) {
				LoadingLayer.hide(SaveAddressActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if(result != null && !"".equals(result)) {
				if (result.getCode().equals("1")) {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
					// 跳转到地址列表
					Intent intent = new Intent(SaveAddressActivity.this, GetAllAddressActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(SaveAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
