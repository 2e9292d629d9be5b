/*
 * Covers the screen with a half-transparent gray window that holds a centered spinner. The window
 * is added straight to the WindowManager, and hide takes it down again. show returns the overlay
 * view, which must be handed back to hide together with a context that yields the same
 * WindowManager.
 */
package com.welnenia.android.qianse.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class LoadingLayer {
	
	public static View show(Context context) {
		ProgressBar progressBar=new ProgressBar(context);
		
		LinearLayout.LayoutParams progressBarLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout loadingLayer=new LinearLayout(context);
		loadingLayer.addView(progressBar, progressBarLayoutParams);
		loadingLayer.setGravity(Gravity.CENTER);
		loadingLayer.setBackgroundColor(Color.GRAY);
		
		
		WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
		layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
		// Not focusable, so key input keeps going to the window below the overlay.
		layoutParams.flags|=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags|=WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// This alpha applies to the whole overlay window, spinner included.
		layoutParams.alpha=0.5f;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.addView(loadingLayer, layoutParams);
		
		return loadingLayer;
	}
	
	public static void hide(Context context, View loadingLayer) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		try{
			wm.removeView(loadingLayer);
		}catch (IllegalArgumentException e)  {
			// The view has already been removed; ignore.
		}
	}
}
