/*
 * Keeps app-wide settings in static fields backed by the private SharedPreferences file
 * "userdetails". Most accessors call loadPreferences while preferences is still null. The first of
 * them therefore reads every stored value, falling back to defaults, and builds the typeface from
 * an asset font. After that, setters change only the in-memory fields; setApiKey alone also writes
 * its value back, through the shared editor. setChatServer and setFontName skip the null check, so
 * a value either sets before the first load is replaced by the stored one when loadPreferences
 * runs.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;

import com.bellebex.bellebex.ApplicationContextProvider;

import java.util.Hashtable;

public class AppSettings {

	/**
	 * preferences doubles as the loaded flag: null means loadPreferences has not run yet.
	 */
	static SharedPreferences preferences;
	static Editor editor;
	static Typeface typeface;
	static String username = "";
	static String password = "";
	static String[] languages;
	static String apiKey;
	static String keyboardLanguage = "اردو";
	static String forumServer = "اردو";
	static String chatServer = "اردو";
	static String fontName = "BelleBex";
	/**
	 * One shared Hashtable, whose methods are synchronized; getCache hands out this instance
	 * itself, so callers read and write it in place.
	 */
	static Hashtable<String, String> cache = new Hashtable<String, String>();
	
	/**
	 * Read by the keyboards' attachToEditText, which attaches no listeners while this is true. It
	 * is not stored in preferences, and loadPreferences leaves it alone.
	 */
	static boolean active = false;
	public static void setEditor(Editor editor) {
		
		if(preferences ==null)
			loadPreferences();
		AppSettings.editor = editor;
	}
	/**
	 * Loads first when needed, then replaces preferences with the argument. The editor still comes
	 * from the loaded "userdetails" file, not from the given preferences.
	 */
	public static void setPreferences(SharedPreferences preferences) {
		if(AppSettings.preferences== null)
			loadPreferences();
		AppSettings.preferences = preferences;
	}
	public static void setTypeface(Typeface typeface) {
		if(preferences== null)
			loadPreferences();
		AppSettings.typeface = typeface;
	}
	public static void setUsername(String username) {
		if(preferences== null)
			loadPreferences();
		AppSettings.username = username;
	}
	
	public static void setActive(boolean active) {
	
		AppSettings.active = active;
	}
	
	public static void setLanguages(String[] lang) {
		AppSettings.languages = lang;
	}
	
	public static boolean isActive() {
		return active;
	}
	
	
	
	public static void setPassword(String password) {
		if(preferences== null)
			loadPreferences();
		AppSettings.password = password;
	}
	
	public static String[] getLanguages() {
		return AppSettings.languages;
	}
	
	public static SharedPreferences getPreferences() {
		if(preferences== null)
			loadPreferences();
		return preferences;
	}
	
	public static void setKeyboardLanguage(String language) {
		if(preferences== null)
			loadPreferences();
		AppSettings.keyboardLanguage = language;
	}
	
	/**
	 * Does not trigger a load, so it returns null until loadPreferences has run or setEditor was
	 * called.
	 */
	public static Editor getEditor() {
										
		return editor;
	}
	
	public static void setForumServer(String language) {
		if(preferences== null)
			loadPreferences();
		AppSettings.forumServer = language;
	}
	
	public static String getUsername() {
		if(preferences== null)
			loadPreferences();
		return AppSettings.username ;
	}
	
	public static void setChatServer(String language) {
		
		AppSettings.chatServer = language;
	}
	
	public static String getPassword() {
		if(preferences== null)
			loadPreferences();
		return password;
	}
	
	public static void setFontName(String font) {
		
		AppSettings.fontName = font;
	}
	
	public static String getKeyboardLanguage() {
		if(preferences== null)
			loadPreferences();
		return AppSettings.keyboardLanguage;
	}
	
	
	/**
	 * Loads first so that editor exists, then commits the key under "API_KEY", the key
	 * loadPreferences reads back; commit writes synchronously on the calling thread.
	 */
	public static void setApiKey(String key) {
		if(preferences== null)
			loadPreferences();
		AppSettings.apiKey = key;
		editor.putString("API_KEY", AppSettings.apiKey);
		editor.commit();
	}

	public static String getForumServer() {
		if(preferences== null)
			loadPreferences();
		return AppSettings.forumServer;
	}
	
	public static String getChatServer() {
		if(preferences== null)
			loadPreferences();
		return AppSettings.chatServer;
	}
	
	public static String getFontName() {
		if(preferences== null)
			loadPreferences();
		return AppSettings.fontName;
	}
	
	public static Typeface getTypeface() {
		if(preferences== null)
			loadPreferences();
		return typeface;
	}
	
	
	public static Hashtable<String, String> getCache() {
		if(preferences== null)
			loadPreferences();
		return cache;
	}
	
	public static String getApiKey() {
		if(preferences== null)
			loadPreferences();
		return apiKey;
	}
	
	/**
	 * Overwrites every persisted field with its stored value or default: empty username and
	 * password, "اردو" for the keyboard, forum and chat server, and the default font name. Calling
	 * it again discards in-memory changes made by setters.
	 */
	public static void loadPreferences() {

		Context context=ApplicationContextProvider.getAppContext();

		preferences=context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
		editor=preferences.edit();
		username=preferences.getString("usernamei","");
		password=preferences.getString("passwordi","");
		keyboardLanguage=preferences.getString("keyboard", "اردو");
		forumServer=preferences.getString("saazandforumserver", "اردو");
		chatServer=preferences.getString("chatserver", "اردو");
		fontName=preferences.getString("font", "BelleBex");

		AppSettings.apiKey = preferences.getString("API_KEY", "YOUR_API_KEY");
		// The font comes from assets/fonts/<fontName>.ttf, by default "fonts/BelleBex.ttf". A
		// missing file makes createFromAsset fail.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"  + fontName + ".ttf");
	}
}
