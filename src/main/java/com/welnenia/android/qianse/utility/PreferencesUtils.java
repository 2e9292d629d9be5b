/*
 * Stores app settings in one private SharedPreferences file: arbitrary strings, a login record of
 * member id, user name and phone number, a no-picture flag and three integer counters. Every
 * method reopens the file by name through the held Context, and every setter commits
 * synchronously. getInstance hands out one shared object, while the public constructor can still
 * create more. Because all instances use the same file name, they read and write the same data.
 */
package com.welnenia.android.qianse.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils
{
    /**
     * The Context is used for every getSharedPreferences call. In the shared instance it is the
     * one passed on the first getInstance call.
     */
    private Context context;
    
    public static final String FIRST_INIT ="firstInit";
    /**
     * Name of the single preferences file that every method reads and writes.
     */
    private static final String preferencesName = "colors-Prefs";
	private static PreferencesUtils preferencesUtils; 
    
    public PreferencesUtils(Context context)
    {    
        this.context = context;
    }

	/**
	 * Synchronized so that concurrent first calls create only one instance. A Context passed on a
	 * later call is ignored.
	 */
	public static synchronized PreferencesUtils getInstance(Context context){
		if (preferencesUtils == null){
			preferencesUtils = new PreferencesUtils(context);
		}
		return preferencesUtils;
	}
	public String getStringProperty(String strProperty){
		SharedPreferences settings = this.context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		// A missing key returns "" rather than null, so an unset key and a stored empty string
		// look the same.
		return settings.getString(strProperty, "");
	}
	public void setStringProperty(String strProperty, String strPropertyValue){
		SharedPreferences settings = this.context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(strProperty, strPropertyValue);
		// commit writes to storage before returning.
		editor.commit();
	}
	
	/**
	 * All three keys go through one editor and one commit, so they are saved together.
	 */
	public void saveLogin(String memberId, String userName, String phoneNum){
		SharedPreferences settings = this.context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MEMBER_ID, memberId);
		editor.putString(USERNAME, userName);
		editor.putString(PHONENUM, phoneNum);
		editor.commit();
	}
	
	/**
	 * After removeLogin, or before any login is saved, this returns "".
	 */
	public String getMemberId(){
    	return getStringProperty(MEMBER_ID);
    }
    
    public String getPhoneNum(){
    	return  getStringProperty(PHONENUM);
    }
    
    public String getUserName(){
    	return getStringProperty(USERNAME);
    }
    
    /**
     * Only the three login keys are removed; the counters and the no-picture flag are kept.
     */
    public void removeLogin(){
    	
    	SharedPreferences settings = this.context.getSharedPreferences(
				preferencesName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit(); 
    	
    	editor.remove(MEMBER_ID);  
    	editor.remove(USERNAME);  
    	editor.remove(PHONENUM); 
    	
    	editor.commit();
    };

    public static final String NOPICMODEL = "NoPicModel";
    
    public boolean getNoPicModel()
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	// Reads false when the flag was never set.
    	return prefs.getBoolean(NOPICMODEL, false);
    }
    public void setNoPicModel(boolean isNoPicModel)
    {
    	SharedPreferences prefs =context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean(NOPICMODEL, isNoPicModel);
    	editor.commit();
    }
    
    /**
     * The persisted key is "pushTotalNum". All counts read as 0 when never set.
     */
    public static final String PUSHTOTALNUM = "pushTotalNum";
    public static final String COUPONUM = "couponNum";
    public static final String PROMOTENUM = "promoteNum";
    /**
     * The login keys are static constants, so saveLogin and the getters above can use them before
     * this declaration.
     */
    public static final String MEMBER_ID = "member_id";
    public static final String USERNAME = "userName";
    public static final String PHONENUM = "phoneNum";
    
    /**
     * Each counter setter overwrites the stored value rather than adding to it; setPushNum(3)
     * followed by setPushNum(5) leaves 5.
     */
    public void setPushNum(int pushTotalNum)
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(PUSHTOTALNUM, pushTotalNum);
    	editor.commit();
    }
    
    public void setCouponNum(int couponNum)
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(COUPONUM, couponNum);
    	editor.commit();
    }
    
    public void setPromoteNum(int promoteNum)
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt(PROMOTENUM, promoteNum);
    	editor.commit();
    }
    
    public int getPushNum()
    {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getInt(PUSHTOTALNUM, 0);
    }
    
    public int getCouponNum()
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	return prefs.getInt(COUPONUM, 0);
    }

    public int getPromoteNum()
    {
    	SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    	return prefs.getInt(PROMOTENUM, 0);
    }
}
