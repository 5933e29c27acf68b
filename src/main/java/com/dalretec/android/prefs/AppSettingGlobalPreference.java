/*
 * Caches app-wide settings from a private SharedPreferences file in public fields, with one shared
 * instance handed out by getInstance. load() opens the file, creates the shared editor and copies
 * each stored value into its field. Getters return only these fields and never read the file. Each
 * setter updates its field, puts the same key into the editor and commits at once, so load() must
 * run before any setter.
 */
package com.dalretec.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide settings cache over the "com.dalretec.android.global_pref" file. Fields hold stored
 * values only after load(); before that they hold their initializers.
 */
public class AppSettingGlobalPreference {
	/**
	 * Created on the first getInstance call and then reused; the context given at that call is the
	 * one load() uses, and contexts passed later are ignored.
	 */
	public static AppSettingGlobalPreference instance;
    
	public SharedPreferences prefs;
	/**
	 * Null until load() runs, and every setter uses it, so calling a setter before load() throws
	 * NullPointerException.
	 */
	public SharedPreferences.Editor editor;
	public Context context;
	public long ageVerifyTime = 0;
	public boolean standard = true;
	public boolean activeDark = true;

    public AppSettingGlobalPreference(Context context){
    	this.context = context;
    }
    
    public static AppSettingGlobalPreference getInstance(Context context){
    	if(instance == null){
    		instance = new AppSettingGlobalPreference(context);
    	}
    	return instance;
    }
    
    public long getAgeVerifyTime() {
		return ageVerifyTime;
	}

	public int getRabbitAgeRestrict() {
		return rabbitAgeRestrict;
	}

	public boolean getStandard() {
		return standard;
	}

	public boolean isActive_dark() {
		return activeDark;
	}

	public boolean isRabbitFacebookLogin() {
		return rabbitFacebookLogin;
	}

	public boolean isRabbitGoogleLogin() {
		return rabbitGoogleLogin;
	}

	public boolean isRabbitLogin() {
		return rabbitLogin;
	}

	public boolean isInternal() {
		return internal;
	}

	public boolean isNotification() {
		return notification;
	}

	public boolean isWifi() {
		return wifi;
	}

	public boolean internal = false;
	public boolean notification = false;
	public boolean wifi = false;
	public boolean rabbitLogin = false;
	public boolean rabbitFacebookLogin = false;
	public boolean rabbitGoogleLogin = false;
	public int rabbitAgeRestrict = 0;
	
    /**
     * Can be called again to reread the file: it replaces prefs and editor, and overwrites each
     * cached field with the stored value or the default given here.
     */
    public void load() {
    	prefs = context.getSharedPreferences("com.dalretec.android.global_pref",
    			Context.MODE_PRIVATE);
    	editor = prefs.edit();
    	standard = prefs.getBoolean("Standard", true);
    	prefs.getBoolean("High", false);
    	// The default here is true while the field starts false, so with no stored value
    	// isInternal() returns false before load() and true after it; notification behaves the
    	// same way.
    	internal = prefs.getBoolean("Internal", true);
    	prefs.getBoolean("External", false);
    	// The key "Notificaton" must match the one in setNotification, or saved values are lost.
    	notification = prefs.getBoolean("Notificaton", true);
    	wifi = prefs.getBoolean("Wifi", false);
    	activeDark = prefs.getBoolean("Active_dark", true);
    	rabbitFacebookLogin = prefs.getBoolean("rabbit_fb_login", false);
    	rabbitGoogleLogin = prefs.getBoolean("rabbit_google_login", false);
    	rabbitLogin = prefs.getBoolean("Rabbit_login", false);
    	// The getInt and getLong reads must match the putInt and putLong calls in the setters,
    	// because SharedPreferences throws ClassCastException when a key was stored under another
    	// type.
    	rabbitAgeRestrict = prefs.getInt("rabbit_age_restrict", 0);
    	ageVerifyTime = prefs.getLong("rabbit_age_verify", 0);
    }
    
    
    public void setActive_dark(boolean activeDark) {
		this.activeDark = activeDark;
		editor.putBoolean("Active_dark", activeDark);
		// commit() writes to disk synchronously on the calling thread before it returns, and every
		// setter below does the same.
		editor.commit();
	}

	public void setAgeVerifyTime(long timeAgeLimit){
    	this.ageVerifyTime = timeAgeLimit;
    	editor.putLong("rabbit_age_verify", timeAgeLimit);
    	editor.commit();
    }
    
    public void setRabbitAgeRestrict(int age){
    	this.rabbitAgeRestrict = age;
    	editor.putInt("rabbit_age_restrict", age);
    	editor.commit();
    }
    public void setRabbitFacebookLogin(boolean rabbitFacebookLogin) {
		this.rabbitFacebookLogin = rabbitFacebookLogin;
		editor.putBoolean("rabbit_fb_login", rabbitFacebookLogin);
    	editor.commit();
	}

	public void setRabbitGoogleLogin(boolean rabbitGoogleLogin) {
		this.rabbitGoogleLogin = rabbitGoogleLogin;
		editor.putBoolean("rabbit_google_login", rabbitGoogleLogin);
    	editor.commit();
	}

	public void setRabbitLogin(boolean rabbitLogin) {
		this.rabbitLogin = rabbitLogin;
		editor.putBoolean("Rabbit_login", rabbitLogin);
    	editor.commit();
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
		editor.putBoolean("Internal", internal);
		editor.commit();
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
		editor.putBoolean("Notificaton", notification);
    	editor.commit();
	}

	public void setStandard(boolean standard) {
		this.standard = standard;
		editor.putBoolean("Standard", standard);
    	editor.commit();
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
		editor.putBoolean("Wifi", wifi);
    	editor.commit();
	}

	
	
}
