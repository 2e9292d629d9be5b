/*
 * Keeps one static stack of activities shared by every AppManager instance. Callers push with
 * addActivity and remove one with finishActivity; finishAllActivity finishes each activity not
 * already finishing and then empties the stack. AppExit does that and then kills the app's
 * process.
 */
package com.welnenia.android.qianse;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the app's open activities, so that they can be finished together.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	/**
	 * Creates the single instance on the first call and returns the same one afterwards.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The stack is cleared only after the loop, because removing entries while iterating would
		// break the iteration.
		activityStack.clear();
	}

	/** Finishes every activity and ends the app's process. */
	public void AppExit(Context context) {
		finishAllActivity();
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(context.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
