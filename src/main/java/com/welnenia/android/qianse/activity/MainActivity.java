/*
 * Runs the home screen: a set of tiles that open other screens, a tab footer with the home tab
 * highlighted, an optional update prompt, and two badges that count pending coupons and
 * promotions. setContentView builds the widgets through init and then registers a broadcast
 * receiver, which onDestroy unregisters. setPushDate reads the two counts from preferences and
 * refreshes both badges and the launcher icon count. It runs after init, on every resume and
 * pause, and whenever the receiver gets the message action. Back must be pressed twice within two
 * seconds to leave the app.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.AppManager;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.utility.BadgeUtil;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.BadgeView;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity{
	
	private String apkPath;
	private boolean isNewVersion=true;
	
	private LinearLayout appointmentbeauty,nearbystores,lowpriceView,morefavorableView,beautyshareView,mywalletView;
	/**
	 * Captured at construction and used as the Context in click handlers and in setPushDate.
	 */
	private Context context = this;

	/**
	 * Badges attached to the two banner text views. They exist only after init, and setPushDate
	 * uses them directly.
	 */
	BadgeView badgeView3,badgeView6;
	private TextView bannerText3,bannerText6;
	
	
	
	
	
    @Override
	public void setContentView() {
    	setContentView(R.layout.activity_main);
    	TextView back = (TextView)findViewById(R.id.header_back);
    	// The home screen has nowhere to go back to, so the header back button is hidden.
    	back.setVisibility(View.GONE);
    	init();//初始化控件
    	setFooter(true);
    	// Registered here and unregistered in onDestroy, so the two calls pair once per activity
    	// instance.
    	registerMessageReceiver();  // used for receive msg
    	
        TextView indexButton = (TextView)findViewById(R.id.index);
		indexButton.setTextColor(getResources().getColor(R.color.tab_selector_tv_color_clicked));
        Drawable img = getResources().getDrawable(R.drawable.tab_btn_home_selected);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
        // first set to its minimum size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        indexButton.setCompoundDrawables(null, img, null, null);
        
        // The default of true means no prompt appears when the extra is absent; only an explicit
        // false shows it.
        isNewVersion = getIntent().getBooleanExtra("isNewVersion", true);
        apkPath = getIntent().getStringExtra("apkPath");
        if(!isNewVersion) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("发现有新版本,是否下载更新？");
        	builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// An empty or missing link just closes the dialog. Otherwise the link is
					// handed through ACTION_VIEW to whatever app can view it.
					if( !StringUtils.isEmpty(apkPath)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(apkPath);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			});
        	builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
        	
        	builder.show();
        }
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    private void init(){
    	bannerText3 = (TextView)findViewById(R.id.bannerText2);
    	bannerText6 = (TextView)findViewById(R.id.bannerText6);
    	badgeView3 = new BadgeView(this, bannerText3);
    	badgeView6 = new BadgeView(this, bannerText6);
		mywalletView = (LinearLayout)findViewById(R.id.mywallet);
		// Must follow the creation of both badge views, since setPushDate calls hide or show on
		// them.
		setPushDate();
		mywalletView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	/*判断是否登陆*/
				PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
		    	String memberId = preferencesUtils.getMemberId();
		    	
		    	// A null id and an empty id both count as not logged in. Unlike the reservation
		    	// tile, this handler passes no target screen to the login screen.
		    	if(memberId==null || "".equals(memberId)) {
		    		//没有登陆过,则跳到登录界面
			        Intent intent = new Intent(context,LoginActivity.class);
			        startActivity(intent);
		    	} else {
		    		//跳到我的钱包
		    		Intent intent = new Intent(context, MywalletActivity.class);
	        		startActivity(intent);
		    	}
			}
		});
		appointmentbeauty = (LinearLayout)findViewById(R.id.appointmentbeauty);
		appointmentbeauty.setOnClickListener(new View.OnClickListener(){
			//预约美容
			@Override
			public void onClick(View v) {
				/*判断是否登陆*/
		    	PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(MainActivity.this);
		    	String memberId = preferencesUtils.getMemberId();
		    	
		    	if(memberId==null || "".equals(memberId)) {
		    		//没有登陆过,则跳到登录界面
			        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
			        // Tells the login screen which screen the user was heading for.
			        intent.putExtra("toActivity", "AppointmentBeautyActivity");
			        startActivity(intent);
		    	} else {
		    		//跳到预约美容
		    		Intent intent = new Intent(MainActivity.this, AppointmentBeautyActivity.class);
	        		startActivity(intent);
		    	}
			}
		});
		nearbystores = (LinearLayout)findViewById(R.id.nearbystores);
		nearbystores.setOnClickListener(new View.OnClickListener(){
			//附近门店
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, NearbyStoresActivity.class);
				startActivity(intent);
			}
		});
		lowpriceView = (LinearLayout)findViewById(R.id.lowprice);
		lowpriceView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LowpriceActivity.class);
				startActivity(intent);
			}
		});
		beautyshareView = (LinearLayout)findViewById(R.id.beautyshare);
		beautyshareView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BeautyshareActivity.class);
				startActivity(intent);
			}
		});
		morefavorableView = (LinearLayout)findViewById(R.id.more_favorable);
		morefavorableView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PromoteActivity.class);
				startActivity(intent);
			}
		});
		
    }
    
    
    /*双击返回退出程序*/
    private static Boolean isExit = false;
    @Override
	public void onBackPressed() {
      exitBy2Click(); 
	}
    /**
     * The first press sets the static isExit flag and shows a hint, and a Timer clears the flag
     * after 2000 ms on its own thread. A second press while the flag is still set exits the whole
     * app through AppManager. For example, presses 1.5 s apart exit, while presses 3 s apart just
     * show the hint twice.
     */
    private void exitBy2Click() {  
        if (!isExit) {  
            isExit = true;  
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
            Timer tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                    isExit = false; 
                }  
            }, 2000); 
        } else {  
        	AppManager.getAppManager().AppExit(context);  
        }  
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Public static flag that tells other code whether the home screen is in front.
    	isForeground = true;
    	setPushDate();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	isForeground = false;
    	setPushDate();
    }
    
    @Override
    protected void onDestroy() {
    	// Undoes the registration made in setContentView, so no receiver stays registered after
    	// the activity is gone.
    	unregisterReceiver(mMessageReceiver);
    	super.onDestroy();
    }
    
    /*jpush*/
  //for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * The action the receiver listens for; a broadcast with this action makes the badges refresh.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static boolean isForeground = false;

	/**
	 * Reads both counts from preferences and shows a badge for each nonzero count, hiding it at
	 * zero. The sum is stored back as the push count and put on the launcher icon, which is reset
	 * when the sum is zero. For example, 2 coupons and 3 promotions show "2" and "3" and set the
	 * icon count to 5.
	 */
	private void setPushDate() {
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
		int couponNum = preferencesUtils.getCouponNum();
		int promoteNum = preferencesUtils.getPromoteNum();
		if(couponNum==0) {
			badgeView3.hide();
		} else {
			badgeView3.setText(String.valueOf(couponNum));
	    	badgeView3.setTextSize(18);
	    	badgeView3.show();
		}
		if(promoteNum==0) {
			badgeView6.hide();
		} else {
			badgeView6.setText(String.valueOf(promoteNum));
	    	badgeView6.setTextSize(14);
	    	badgeView6.show();
		}
		
		int pushNum = couponNum + promoteNum;
    	preferencesUtils.setPushNum(pushNum);
    	if(pushNum==0) {
    		BadgeUtil.resetBadgeCount(getApplicationContext());
    	} else {
    		BadgeUtil.setBadgeCount(getApplicationContext(), pushNum);
    	}
    	
	}
	

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only orders delivery among receivers of an ordered broadcast; 1000 places this
		// receiver early.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	public class MessageReceiver extends BroadcastReceiver {

		public MessageReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, though the filter only admits this one.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				setPushDate();
			}
		}
		
	}
	
	
}
