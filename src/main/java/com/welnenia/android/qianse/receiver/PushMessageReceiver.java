package com.welnenia.android.qianse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.dao.PushDateDao;
import com.welnenia.android.qianse.model.PushDate;
import com.welnenia.android.qianse.utility.PreferencesUtils;

/**
 * Counts the pushed custom messages: type "1" a new coupon, "2" a new promotion. The home screen
 * shows the counts as badges, at once when it is in front.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushDate pushDate = PushDateDao.getInstance().toPushDate(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		if (pushDate == null) {
			return;
		}
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
		if ("1".equals(pushDate.getType())) {
			preferencesUtils.setCouponNum(preferencesUtils.getCouponNum() + 1);
		} else if ("2".equals(pushDate.getType())) {
			preferencesUtils.setPromoteNum(preferencesUtils.getPromoteNum() + 1);
		} else {
			return;
		}
		if (MainActivity.isForeground) {
			context.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION));
		}
	}
}
