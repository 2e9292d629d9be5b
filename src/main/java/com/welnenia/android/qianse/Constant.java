/*
 * Shared string keys, probably used as intent extras or flags, that mark where a screen was opened
 * from, such as the apply-job button, menu, login popup or main-page search.
 */
package com.welnenia.android.qianse;

public class Constant {

	public static final String SHOW_BANNER = "showBanner";

	public static final String CLICK_FROM_APPLY_JOB = "clickFromApplyJob";
	public static final String CLICK_FROM_MENU = "clickFromMenu";
	public static final String LOGIN_DIALOG = "loginDialog";
	public static final String CLICK_FROM_LOGIN_POPUP = "clickFromLoginPopup";
	public static final String EDIT_JOB_ALERT = "editJobAlert";
	public static final String CLICK_FROM_MAINPAGE_SEARCH = "mainpageSearch";

}
