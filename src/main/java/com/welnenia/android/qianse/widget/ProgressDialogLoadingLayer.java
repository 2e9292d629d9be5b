/*
 * Shows and dismisses a single non-cancelable spinner dialog held in a static field. dialogHide
 * needs an earlier dialogShow and closes only the most recently shown dialog.
 */
package com.welnenia.android.qianse.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogLoadingLayer {
	private static ProgressDialog loadingDialog;
	public static ProgressDialog dialogShow(Context context){
		loadingDialog=new ProgressDialog(context);
		loadingDialog.setIndeterminate(true); 
		loadingDialog.setMessage("正在加载...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		return loadingDialog;
	}
	public static void dialogHide(){
		loadingDialog.dismiss();
		loadingDialog=null;
	}

}
