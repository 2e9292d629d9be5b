/*
 * Collects a beauty-appointment booking (store, day and hour, party size, type and a note) and
 * submits it to the server on a background task. onCreate reads optional prefill extras, starts
 * location tracking unless opened from ReservationDetailActivity, builds the time and party-size
 * popups, and then wires the form in init. The first location fix starts GetStoresTask, which
 * fills in the nearest store. The store list and message screens return their choices through
 * onActivityResult. Handlers write shared fields such as appoint_stores_id, appoint_time_text and
 * appoint_people_num_text, and SaveAppointTask reads them once the save button passes validation.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AppointBeautyDao;
import com.welnenia.android.qianse.dao.StoresListDao;
import com.welnenia.android.qianse.model.NearShopInfo;
import com.welnenia.android.qianse.model.ResponseAppointBeauty;
import com.welnenia.android.qianse.model.ResponseNearShop;
import com.welnenia.android.qianse.model.StoreInfo;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;
import com.welnenia.android.qianse.widget.wheelweek.OnWheelChangedListener;
import com.welnenia.android.qianse.widget.wheelweek.WheelView;
import com.welnenia.android.qianse.widget.wheelweek.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 美容预约
 */
public class AppointmentBeautyActivity extends BaseActivity {

	private TextView appoint_stores; // 门店选择
	private TextView appoint_time; // 预约时间
	private TextView appoint_people_num; // 预约人数
	private TextView appoint_message; // 留言
	
	private RadioGroup appoint_type;// 预约类型单选组
	private RadioButton type_skin; // 预约类型：美肤
	private RadioButton type_beauty; // 预约类型：美容

	private RelativeLayout appointment_stores; // 门店选择布局
	private RelativeLayout appointment_time; // 预约时间选择布局
	private RelativeLayout appointment_people_num; // 预约人数布局
	private RelativeLayout appointment_message; // 留言布局
	
	private Button save_appoint; // 保存按钮
	
	/**
	 * Labels for the four selectable days, built in inittimePopupWindow; index i lines up with
	 * Date[i], so the label chosen on the day wheel maps back to its date.
	 */
	public String[] WEEKS;// 周
	/**
	 * Hour labels shown on the hour wheel; each index matches the same index in Houses, so the
	 * label "10点" at index 2 maps to hour 10.
	 */
	public String[] HOUSES = { "8点", "9点", "10点", "11点", "12点", "13点", "14点", "15点", "16点", "17点", "18点", "19点" };
	/**
	 * Holds today and the next three days, filled when the popup is set up; each keeps the current
	 * time of day until the OK handler replaces the hour and zeroes the minute and second.
	 */
	public Date[] Date;// 相关日期
	public int[] Houses = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19};//小时
	/**
	 * Text of the day wheel's current item, starting at WEEKS[1]; the OK handler searches WEEKS
	 * for this text to recover its index.
	 */
	private String weeksItem;// 选中的周item
	private String housesItem;// 选中的小时item
	
	/**
	 * Set only when OK is pressed in the time popup; together with appoint_house it forms both the
	 * displayed time and appoint_time_text.
	 */
	private Date appoint_date; // 预约日期
	private int appoint_house; // 预约小时
	
	private PopupWindow timePopWindow;// 选择时间
	private PopupWindow peopleNumPopWindow;// 选择人数
	private String fromActivity;

	/**
	 * Submitted as the store id; it is set from the shop_id extra, the store list result or the
	 * nearest-store lookup, whichever wrote last.
	 */
	private String appoint_stores_id; // 门店ID
	/**
	 * Submitted value; the default holds until a prefill or popup choice replaces it with the
	 * chosen entry's text, without the " 人" suffix added for display.
	 */
	private String appoint_people_num_text = "1-2"; // 预约人数
	/**
	 * Seconds-since-epoch string written by the time popup's OK handler; it stays null until the
	 * user confirms a time.
	 */
	private String appoint_time_text; // 预约时间
	/**
	 * Switched between "1" and "2" by the radio group listener; a type extra is copied as it is,
	 * even when it is neither of these values.
	 */
	private String appoint_type_text = "1"; // 预约类型：1美肤，2 美容
	/**
	 * Copied from the message view in formValidation just before submission.
	 */
	private String appoint_message_text; // 留言
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * store list result apart from the message result.
	 */
	private int STORESLIST = 0;
	private int LEAVEMESSAGE = 1;
	
	// 接收参数
	private String shop_id;
	private String shop_name;
	private String people;
	private String type;
	private String words;
	/***************************************** 百度定位 start ********************************************/
	private LocationClient mLocClient; // 百度定位客户端
	private MyLocationListenner myListener = new MyLocationListenner(); // 定位
	// 第一次定位的标志
	private boolean isFirstLoc = true;
	/**
	 * Both coordinates stay 0 until a fix arrives, and the listener treats a zero coordinate as a
	 * failed fix.
	 */
	private double latitude = 0d; // 纬度
	private double longitude = 0d;// 经度
	/***************************************** 百度定位 end ********************************************/
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_appointmentbeauty);
	}

	/**
	 * The prefill extras are read first because init uses them; the popups are built before init
	 * because its click handlers show timePopWindow and peopleNumPopWindow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeader(getResources().getString(R.string.appoint_experience));
		Intent intent = getIntent();
		this.fromActivity = intent.getStringExtra("fromActivity");
		this.shop_id = intent.getStringExtra("shop_id");
		this.shop_name = intent.getStringExtra("shop_name");
		this.people = intent.getStringExtra("people");
		this.type = intent.getStringExtra("type");
		this.words = intent.getStringExtra("words");
		// Opening from ReservationDetailActivity skips both the network check and the location
		// lookup, so the store comes only from the extras and is not replaced by the nearest
		// store.
		if(fromActivity == null || !fromActivity.equals("ReservationDetailActivity"))
		{
			// 网络连接失败提示
			if (!NetworkStateUtils.isInternetConnected(AppointmentBeautyActivity.this)) {
				// With no connection, a dialog whose button closes the screen is shown; the form
				// is still built below, so it exists behind the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentBeautyActivity.this);
				builder.setMessage("网络连接失败，无法加载");
				builder.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								AppointmentBeautyActivity.this.finish();
							}
				});
				builder.create().show();
			}
			else {
				// 定位初始化
				mLocClient = new LocationClient(this);
				mLocClient.registerLocationListener(myListener); //注册监听函数
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); // 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				// Fixes keep arriving every 5 seconds until onDestroy stops the client.
				option.setScanSpan(5000); // 定位请求间隔5000毫秒
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
		}
		inittimePopupWindow();
		initPeopleNumPopupWindow();
		init();
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		
	}
	
	@Override
	public void setData(){
		
	}
	
	/**
	 * Binds the views, attaches handlers for each row and for the save button, then applies the
	 * prefill extras, so the extras replace the defaults and later user choices replace the
	 * extras.
	 */
	private void init() {
		appoint_stores = (TextView) AppointmentBeautyActivity.this.findViewById(R.id.appoint_stores);
		appoint_time = (TextView) AppointmentBeautyActivity.this.findViewById(R.id.appoint_time);
		appoint_people_num = (TextView) AppointmentBeautyActivity.this.findViewById(R.id.appoint_people_num);
		appoint_message = (TextView) AppointmentBeautyActivity.this.findViewById(R.id.appoint_message);
		
		// 门店选择，跳转到门店列表页面获取数据
		appointment_stores = (RelativeLayout) AppointmentBeautyActivity.this.findViewById(R.id.appointment_stores);
		appointment_stores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentBeautyActivity.this, StoresListActivity.class);
				// The chosen store comes back in onActivityResult under the STORESLIST code.
				AppointmentBeautyActivity.this.startActivityForResult(intent, STORESLIST);
			}
		});
		
		// 预约时间选择
		appointment_time = (RelativeLayout) AppointmentBeautyActivity.this.findViewById(R.id.appointment_time);
		appointment_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timePopWindow.isShowing()) {
					timePopWindow.dismiss();
				} else {
					timePopWindow.showAtLocation(appointment_time, Gravity.BOTTOM, 0, 0);
					// Dims the activity window while the popup is open; the popup's dismiss
					// listener restores full opacity.
					backgroundAlpha(0.5f);
				}
			}
		});
		
		// 预约人数选择
		appointment_people_num = (RelativeLayout) AppointmentBeautyActivity.this.findViewById(R.id.appointment_people_num);
		appointment_people_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (peopleNumPopWindow.isShowing()) {
					peopleNumPopWindow.dismiss();
				} else {
					peopleNumPopWindow.showAtLocation(appointment_people_num,Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
				}
			}
		});

		// 留言
		appointment_message = (RelativeLayout) AppointmentBeautyActivity.this.findViewById(R.id.appointment_message);
		appointment_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentBeautyActivity.this, LeaveMessageActivity.class);
				// Passes the current note along so the message screen can start from it; an empty
				// note sends no extra.
				if (!StringUtils.isEmpty(appoint_message.getText().toString())) {
					intent.putExtra("message", appoint_message.getText().toString());
				}
				AppointmentBeautyActivity.this.startActivityForResult(intent,LEAVEMESSAGE);
			}
		});

		// 预约类型
		appoint_type = (RadioGroup) AppointmentBeautyActivity.this.findViewById(R.id.appoint_type);
		type_skin = (RadioButton) AppointmentBeautyActivity.this.findViewById(R.id.type_skin);
		type_beauty = (RadioButton) AppointmentBeautyActivity.this.findViewById(R.id.type_beauty);
		appoint_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves appoint_type_text unchanged.
				if (checkedId == type_skin.getId()) {
					appoint_type_text = "1";
				}
				else if(checkedId == type_beauty.getId()){
					appoint_type_text = "2";
				}
			}
		});

		// 保存按钮
		save_appoint = (Button) AppointmentBeautyActivity.this.findViewById(R.id.save_appoint);
		save_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs before the network check, so an offline user still sees a
				// missing-field prompt before the connection toast.
				if (formValidation()) {
					// 网络连接失败提示
					if (!NetworkStateUtils.isInternetConnected(AppointmentBeautyActivity.this)) {
						Toast.makeText(AppointmentBeautyActivity.this, "网路连接失败", Toast.LENGTH_LONG).show();
					}
					else {
						new SaveAppointTask().execute();
					}
				}
			}
		});
		
		// The prefill applies only when shop_name is non-empty; the id is then taken from shop_id
		// as it is.
		if(shop_name != null && !"".equals(shop_name))
		{
			appoint_stores_id = shop_id;
			appoint_stores.setText(shop_name);
		}
		
		if(people != null && !"".equals(people))
		{
			// The display adds a " 人" suffix while the submitted field keeps the raw value; for
			// example, "3" shows as "3 人" and sends "3".
			appoint_people_num.setText(people + " 人");
			appoint_people_num_text = people;
		}
		
		if(type != null && !"".equals(type))
		{
			if(type.equals("1"))
			{
				type_skin.setChecked(true);
				type_beauty.setChecked(false);
			}
			else if(type.equals("2"))
			{
				type_skin.setChecked(false);
				type_beauty.setChecked(true);
			}
			// Stores the raw extra, so a value other than "1" or "2" is submitted while the radio
			// buttons keep their layout state.
			appoint_type_text = type;
		}
		
		if(words != null && !"".equals(words))
		{
			appoint_message.setText(words);
		}
		
	}
	
	/**
	 * 预约提交表单验证
	 */
	private boolean formValidation() {
		
		// 门店验证
		if (StringUtils.isEmpty(appoint_stores.getText().toString())) {
			// Each check returns false at the first empty displayed text, in the order store,
			// people count, time; the stored id and timestamp behind those texts are not checked
			// themselves.
			Toast.makeText(AppointmentBeautyActivity.this, "请输入门店", Toast.LENGTH_LONG).show();
			return false;
		}
		// 人数验证
		else if (StringUtils.isEmpty(appoint_people_num.getText().toString())) {
			Toast.makeText(AppointmentBeautyActivity.this, "请输入人数", Toast.LENGTH_LONG).show();
			return false;
		}
		// 时间验证
		else if (StringUtils.isEmpty(appoint_time.getText().toString())) {
			Toast.makeText(AppointmentBeautyActivity.this, "请输入时间", Toast.LENGTH_LONG).show();
			return false;
		}
		// Reached only when store, people count and time texts are all non-empty; the note may be
		// empty and is still captured for submission.
		appoint_message_text = appoint_message.getText().toString();
		return true;
	}
	
	/**
	 * Store and message results arrive here with RESULT_OK; any other result code, such as from a
	 * back press, leaves the current values unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.LEAVEMESSAGE) {
			if (resultCode == AppointmentBeautyActivity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String message = bundle.getString("message");
				// The returned note replaces the one shown, and formValidation later copies it for
				// submission.
				appoint_message.setText(message);
			}
		} else if (requestCode == this.STORESLIST) {
			if (resultCode == AppointmentBeautyActivity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String storeName = bundle.getString("storeName");
				// Name and id come from the same result, so the displayed store and the submitted
				// id stay paired.
				appoint_stores_id = data.getExtras().getString("storeId");
				appoint_stores.setText(storeName);
			}
		}
	}
	
	/**
	 * 人数选择
	 */
	private void initPeopleNumPopupWindow() {
		// Builds the party-size popup once; each of the four entries sets the shown and submitted
		// count and highlights itself by giving the other three the normal text color.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popupwindow_appoint_peoplenum,null);
		peopleNumPopWindow = new PopupWindow(layout);
		
		// 取消
		TextView popu_people_num_cancel = (TextView) layout.findViewById(R.id.popu_people_num_cancel);
		popu_people_num_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumPopWindow.dismiss();
			}
		});

		final TextView num1 = (TextView) layout.findViewById(R.id.num1);
		final TextView num2 = (TextView) layout.findViewById(R.id.num2);
		final TextView num3 = (TextView) layout.findViewById(R.id.num3);
		final TextView num4 = (TextView) layout.findViewById(R.id.num4);
		num1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumPopWindow.dismiss();
				// The entry's own text becomes the submitted value, so the popup layout sets what
				// each entry means.
				appoint_people_num.setText(num1.getText() + " 人");
				appoint_people_num_text = num1.getText().toString();
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num4.setTextColor(getResources().getColor(R.color.appoint_beauty_text));

			}
		});
		num2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumPopWindow.dismiss();
				appoint_people_num.setText(num2.getText() + " 人");
				appoint_people_num_text = num2.getText().toString();
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num4.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
			}
		});
		num3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumPopWindow.dismiss();
				appoint_people_num.setText(num3.getText() + " 人");
				appoint_people_num_text = num3.getText().toString();
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
				num4.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
			}
		});
		num4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				peopleNumPopWindow.dismiss();
				appoint_people_num.setText(num4.getText() + " 人");
				appoint_people_num_text = num4.getText().toString();
				num1.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num2.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num3.setTextColor(getResources().getColor(R.color.appoint_beauty_text));
				num4.setTextColor(getResources().getColor(R.color.appoint_beauty_popup_cancle));
			}
		});

		// Being focusable, with a background drawable and outside touch, lets a tap outside the
		// popup or a back press close it, which then runs the dismiss listener.
		peopleNumPopWindow.setFocusable(true);
		peopleNumPopWindow.setWidth(LayoutParams.MATCH_PARENT);
		peopleNumPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		peopleNumPopWindow.setBackgroundDrawable(new BitmapDrawable());
		peopleNumPopWindow.setOutsideTouchable(true);
		peopleNumPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the dimming applied when the popup was shown.
				backgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * 时间选择
	 */
	private void inittimePopupWindow() {
		// Builds four dates one day apart, starting from the current moment; for example, when
		// today is a Monday the labels read today, tomorrow (Tuesday), the day after (Wednesday)
		// and the one after that (Thursday), with weekday names from getWeekOfDate.
		WEEKS = new String[4];
		Date = new Date[4];
		final Date date1 = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		// The same Calendar is advanced step by step, so each add moves one more day past the
		// previous date, carrying over month and year ends.
		cal.add(Calendar.DATE, 1);
		final Date date2 = cal.getTime();
		cal.add(Calendar.DATE, 1);
		final Date date3 = cal.getTime();
		cal.add(Calendar.DATE, 1);
		final Date date4 = cal.getTime();
		// 相关日期,供设置预约日期使用
		Date[0] = date1;
		Date[1] = date2;
		Date[2] = date3;
		Date[3] = date4;
		WEEKS[0] = "今天";
		WEEKS[1] = "明天" + "(" + getWeekOfDate(date2) + ")";
		WEEKS[2] = "后天" + "(" + getWeekOfDate(date3) + ")";
		WEEKS[3] = "大后天" + "(" + getWeekOfDate(date4) + ")";

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popupwindow_appoint_time, null);
		// Built before the wheels so that the OK and cancel handlers can close it.
		timePopWindow = new PopupWindow(layout);
		
		// 取消
		TextView popu_time_cancel = (TextView) layout.findViewById(R.id.popu_time_cancel);
		popu_time_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePopWindow.dismiss();
			}
		});

		// 确定
		TextView popu_time_ok = (TextView) layout.findViewById(R.id.popu_time_ok);
		popu_time_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the wheel texts back into a date and hour, shows the result formatted, and
				// keeps a seconds timestamp for submission.
				timePopWindow.dismiss();
				// 设置当前的预约时间
				if (weeksItem != null && !"".equals(weeksItem)) {
					// Falls back to index 0 when the text is not found in WEEKS.
					int weeksIndex=0;
					for(int i = 0; i < WEEKS.length; i++){
						if(weeksItem.equals(WEEKS[i])){
							weeksIndex = i;
							break;
						}
					}
					appoint_date = Date[weeksIndex];
				}
				
				// 设置预约小时
				if (housesItem != null && !"".equals(housesItem)) {
					int houseIndex=0;
					for(int i = 0; i < HOUSES.length; i++){
						if(housesItem.equals(HOUSES[i])){
							houseIndex = i;
							break;
						}
					}
					// For example, housesItem "10点" matches HOUSES[2], so appoint_house becomes
					// Houses[2] = 10.
					appoint_house = Houses[houseIndex];
				}
				// weeksItem is set during setup, so appoint_date is assigned before this point;
				// only hour, minute and second are replaced, and milliseconds are left as they
				// were, but the 10-digit cut below drops them.
				Calendar cal = Calendar.getInstance();
				cal.setTime(appoint_date);
				cal.set(Calendar.HOUR_OF_DAY, appoint_house);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				Date newDate = cal.getTime();
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				appoint_time.setText(df.format(newDate));
				// 预约时间时间戳
				String dateline = newDate.getTime() + "";
				// Keeps the first 10 digits of the millisecond value, which for a 13-digit value
				// gives whole seconds; for example, 1234567890123 ms becomes "1234567890".
				appoint_time_text = dateline.substring(0, 10);
			}
		});

		final WheelView wv_week = (WheelView) layout.findViewById(R.id.week);
		wv_week.setVisibleItems(3);
		wv_week.setViewAdapter(new WeekAdapter(this));
		// Both wheels start on index 1, so before any scrolling the choices are tomorrow and the
		// "9点" entry; nothing appears in the form until OK is pressed.
		wv_week.setCurrentItem(1);
		weeksItem = WEEKS[wv_week.getCurrentItem()];

		final WheelView wv_house = (WheelView) layout.findViewById(R.id.house);
		wv_house.setVisibleItems(3);
		wv_house.setViewAdapter(new HouseAdapter(this));
		wv_house.setCurrentItem(1);
		housesItem = HOUSES[wv_house.getCurrentItem()];
	
		

		// Each change rewrites the stored item text from the wheel's current index, and the OK
		// handler reads that text later.
		wv_week.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue,int newValue) {
				weeksItem = WEEKS[wv_week.getCurrentItem()];
			}
		});
		wv_house.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				housesItem = HOUSES[wv_house.getCurrentItem()];
			}
		});

		timePopWindow.setFocusable(true);
		timePopWindow.setWidth(LayoutParams.MATCH_PARENT);
		timePopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		timePopWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopWindow.setOutsideTouchable(true);
		timePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * Sets the activity window's alpha: 0.5 while a popup is open and 1 after it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, onto the 0-based
	 * array; for example, a Wednesday gives 4 - 1 = 3, the 周三 entry.
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	private class WeekAdapter extends AbstractWheelTextAdapter {
		/**
		 * Takes the WEEKS array when the adapter is created, so WEEKS must be filled before the
		 * adapter is built, as inittimePopupWindow does.
		 */
		private String[] weeks = WEEKS;

		protected WeekAdapter(Context context) {
			// Each item uses the shared wheel row layout, and its text goes into the
			// wheelcity_country_name view.
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return weeks.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return weeks[index];
		}
	}
	
	private class HouseAdapter extends AbstractWheelTextAdapter {
		/**
		 * Reads HOUSES, so the wheel shows the same 12 labels that the OK handler searches.
		 */
		private String[] houses = HOUSES;
		protected HouseAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return houses.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return houses[index];
		}
	}
	
	/*********************************************** 定位 start ******************************************/
	@Override
	protected void onDestroy() {
		// The client exists only when onCreate started location tracking; stopping it ends the
		// periodic fixes.
		if(mLocClient != null){
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location 
			if (location != null) {
				// The coordinates are refreshed on every non-null fix, but only the first fix
				// decides whether the store lookup runs.
				longitude = location.getLongitude();
		    	latitude = location.getLatitude();
				// Clearing the flag first means later fixes, every 5 seconds, only update latitude
				// and longitude.
				if (isFirstLoc) {
					isFirstLoc = false;
					// A zero latitude or longitude counts as a failed fix; since isFirstLoc is
					// already cleared, later fixes do not start the lookup.
					if (longitude != 0d && latitude != 0d) {
						new GetStoresTask().execute();
					} else {
						Toast.makeText(AppointmentBeautyActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/*********************************************** 定位 end ******************************************/
	
	/**
	 * 获取门店列表
	 */
	private class GetStoresTask extends AsyncTask<Void, Void,ResponseNearShop> {
		/**
		 * An overlay is shown over the activity while the request runs, then hidden and cleared
		 * once the result arrives.
		 */
		private View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(AppointmentBeautyActivity.this);
		}

		@Override
		protected ResponseNearShop doInBackground(Void... params) {
			StoresListDao storesListDao = StoresListDao.getInstance(AppointmentBeautyActivity.this);
			// Sends longitude first and latitude second, both as decimal strings.
			return storesListDao.getNearShop(String.valueOf(longitude),String.valueOf(latitude));
		}

		@Override
		protected void onPostExecute(ResponseNearShop responseModel) {

			if (loadingLayer != null) {
				LoadingLayer.hide(AppointmentBeautyActivity.this, loadingLayer);
				loadingLayer = null;
			}

			if (responseModel == null || "".equals(responseModel)) {
				Toast.makeText(AppointmentBeautyActivity.this, "获取门店列表失败", Toast.LENGTH_LONG).show();
			} else {
				// Replaces the shown store name and id with the server's nearest shop, even when a
				// store was already prefilled or chosen.
				NearShopInfo nearShopInfo = responseModel.getData();
				if(nearShopInfo != null){
					StoreInfo storeInfo = nearShopInfo.getShop_info();
					appoint_stores_id = storeInfo.getId();
					appoint_stores.setText(storeInfo.getShop_name());
				}
				else {
					Toast.makeText(AppointmentBeautyActivity.this, "获取数据为空", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 预约提交
	 */
	private class SaveAppointTask extends AsyncTask<Void, Void,ResponseAppointBeauty> {
		private View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(AppointmentBeautyActivity.this);
		}

		@Override
		protected ResponseAppointBeauty doInBackground(Void... params) {
			// Runs off the main thread and reads the member id and the current form fields at that
			// moment, passing them in the order member, store, time, people, type, message.
			PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(AppointmentBeautyActivity.this);
			String member_id = preferencesUtils.getMemberId();
			AppointBeautyDao appointBeautyDao = AppointBeautyDao.getInstance(AppointmentBeautyActivity.this);
			return appointBeautyDao.addAppoint(member_id,appoint_stores_id ,appoint_time_text,appoint_people_num_text,appoint_type_text,appoint_message_text);
		}

		@Override
		protected void onPostExecute(ResponseAppointBeauty responseAppointBeauty) {

			if (loadingLayer != null) {
				LoadingLayer.hide(AppointmentBeautyActivity.this, loadingLayer);
				loadingLayer = null;
			}

			if (responseAppointBeauty ==  null || "".equals(responseAppointBeauty)) {
				Toast.makeText(AppointmentBeautyActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
			} else {
				// Code "1" opens the reservation list and leaves this screen open underneath; any
				// other code shows the server's message text.
				if(responseAppointBeauty.getCode().equals("1")){
					Intent intent = new Intent(AppointmentBeautyActivity.this, MyReservationActivity.class);
					AppointmentBeautyActivity.this.startActivity(intent);
				}
				else{
					Toast.makeText(AppointmentBeautyActivity.this, responseAppointBeauty.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
