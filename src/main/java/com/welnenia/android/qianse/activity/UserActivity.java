/*
 * Runs the user tab. It marks its own footer icon as selected, adds a settings button, and
 * switches between a logged-in and a logged-out panel. A non-empty member id stored through
 * PreferencesUtils counts as logged in. Each time the screen resumes, init looks up the views,
 * shows the stored phone number, picks a panel and binds new click handlers. The address and
 * customer-service handlers send logged-out users to LoginActivity instead, and logging out clears
 * the stored login before opening LoginActivity.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.utility.PreferencesUtils;

public class UserActivity extends BaseActivity {

	private LinearLayout login_status,logout_status;
	private TextView user_order,address_manage,qianse_customer,login_out,login_but,user_phone;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.user));
		TextView header_back = (TextView) findViewById(R.id.header_back);
		// The back arrow is hidden and the footer shown; the user tab is then given the clicked
		// colour and the selected icon.
		header_back.setVisibility(View.GONE);
		setFooter(true);
		TextView user = (TextView) findViewById(R.id.user);
		user.setTextColor(getResources().getColor(
				R.color.tab_selector_tv_color_clicked));
		Drawable topImgDrawable = getResources().getDrawable(
				R.drawable.tab_btn_personal_selected);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size first.
		topImgDrawable.setBounds(0, 0, topImgDrawable.getMinimumWidth(),
				topImgDrawable.getMinimumHeight());
		user.setCompoundDrawables(null, topImgDrawable, null, null);
		ImageView header_right_image_setting = (ImageView)findViewById(R.id.header_right_image_setting);
		header_right_image_setting.setVisibility(View.VISIBLE);
		header_right_image_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this,SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, as the login may have changed meanwhile.
		init();
	}

	private void init() {
		login_status = (LinearLayout)findViewById(R.id.login_status);
		logout_status = (LinearLayout)findViewById(R.id.logout_status);
		user_order = (TextView)findViewById(R.id.user_order);
		address_manage = (TextView)findViewById(R.id.address_manage);
		qianse_customer = (TextView)findViewById(R.id.qianse_customer);
		login_out = (TextView)findViewById(R.id.login_out);
		login_but = (TextView)findViewById(R.id.login_but);
		user_phone = (TextView)findViewById(R.id.user_phone);
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(UserActivity.this);
		String phoneNum = preferencesUtils.getPhoneNum();
		user_phone.setText(phoneNum);
		// Captured as final, so every handler bound below sees the id read during this resume, not
		// any change made later.
		final String memberId = preferencesUtils.getMemberId();
		// Both null and "" mean logged out.
		if(memberId!=null && !"".equals(memberId)){
			login_status.setVisibility(View.VISIBLE);
			logout_status.setVisibility(View.GONE);
		}else{
			login_status.setVisibility(View.GONE);
			logout_status.setVisibility(View.VISIBLE);
		}
		
		login_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(UserActivity.this);
				// The stored login is removed before LoginActivity opens, and this screen stays
				// below it on the back stack.
				preferencesUtils.removeLogin();
				Intent intent = new Intent(UserActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		
		login_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		
		user_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this,OrderActivity.class);
				// The extra names this screen as the caller; unlike the next two handlers, orders
				// open without a login check.
				intent.putExtra("fromActivity", "UserActivity");
				startActivity(intent);
			}
		});
		
		address_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the memberId captured at the last init, e.g. "" sends the user to
				// LoginActivity.
				if(memberId!=null && !"".equals(memberId)){
					Intent intent = new Intent(UserActivity.this,GetAllAddressActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		qianse_customer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(memberId!=null && !"".equals(memberId)){
					Intent intent = new Intent(UserActivity.this, ColorsServiceActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserActivity.this,LoginActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
	}

	@Override
	public void setData() {
	}

}
