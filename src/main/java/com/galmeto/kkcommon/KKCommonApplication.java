/*
 * Application subclass that keeps process-wide state reachable through getInstance: live
 * activities, a stack of page class names, the current room id, the enter mode, foreground and
 * push flags, and a map of loose extras. The singleton is assigned in onCreate, so static callers
 * such as AppPaths get null before that. Activities are tracked with addActivity and
 * removeActivity, and pages with pushPage and removePage. openLastPage ties the two by looking for
 * the activity whose class name is on top of the page stack.
 */
package com.galmeto.kkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galmeto.analytics.Analytics;
import com.galmeto.analytics.AnalyticsChannel;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.util.CacheManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.TimeUtils;
import com.galmeto.multidex.multidex.MultiDexInstaller;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

public class KKCommonApplication extends Application {

	static KKCommonApplication instance;
	public double longitude, latitude;
	public static boolean debugEnabled = false;

	public TimeUtils.TimeSource timeSource;
	/**
	 * 0 means no room is set; see checkRoomId.
	 */
	private long roomId;

	private boolean restartRequired;

	/**
	 * Starts as EnterMode.encodeCode(1); isModeOn and isModeOff both read it through
	 * EnterMode.isFlagSet and always return opposite values.
	 */
	int mode = AppConstants.EnterMode.encodeCode(1);
	// 推送是否打开
	private boolean pushEnabled = false;

	private boolean ready = false;

	private boolean foreground;
	
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so whatever the installer sets up is ready before any startup code
		// below.
		MultiDexInstaller.install(this);
	};

	/**
	 * Kept in add order; getLastActivity takes the newest entry and openLastPage searches it by
	 * class name.
	 */
	LinkedList<Activity> activities = new LinkedList<Activity>();

	/**
	 * Holds class names, not activities; pushPage keeps room pages from repeating.
	 */
	Stack<String> pageStack = new Stack<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Seeds autoInRoomKey with 0 so that getIntExtra on that key works from the start.
		putExtra(AppConstants.IntentKeys.autoInRoomKey, 0);
		AppEnvironment.init2();
		// Assigned only after init2 runs, so anything reached from init2 would get null from
		// getInstance.
		instance = this;
		// 初始化缓存目录
		CacheManager.getInstance(this).init("kk");
		// 新浪微博 SDK
		com.sina.weibo.sdk.b_2.a(this, new AuthInfo(this, CommonUtils.getWeiboAppKey(),
				"http://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isModeOff() {
		return !AppConstants.EnterMode.isFlagSet(mode);
	}

	public boolean isModeOn() {
		return AppConstants.EnterMode.isFlagSet(mode);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivities() {
		if (activities.size() > 0) {
			// finish only asks each activity to close; the list is not cleared here, so entries
			// leave only through removeActivity.
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public LinkedList<Activity> getActivities() {
		return activities;
	}


	public boolean isRoomOnTop()
	{
		String topPage = peekPage();
		// peekPage returns an empty string for an empty stack, so this returns false there instead
		// of throwing.
		return topPage.contains("KKRoomActivity");
	}

	public void pushPage(String s) {
		// A room page is kept only once: if the name is already stacked, everything above it is
		// popped, the old entry removed and the name pushed again. Example: [Main, Room, Profile]
		// plus Room pops Profile, removes Room and pushes it, leaving [Main, Room]. Other names
		// are pushed as they come, even if already present.
		if (s.contains("KKRoomActivity")) {
			if (pageStack.contains(s)) {
				while(!pageStack.peek().equals(s)) {
					pageStack.remove(peekPage());
				}
			}
			removePage(s);
		}
		Logger.debug("devlog", "215 fromwhere push" + s);
		pageStack.push(s);
	}
	
	public boolean hasRoomPage() {
		// This matches any entry whose name contains "KKRoomActivity", like the contains()
		// substring checks elsewhere.
		for (String page : pageStack) {
			if (page.contains("KKRoomActivity")) {
				return true;
			}
		}
		return false;
	}
	public void openLastPage(Context context) {
		try {
	        // An empty stack throws EmptyStackException here; the outer catch handles it by
	        // opening MainActivity.
	        String pageName = pageStack.peek();
	        Activity tar = null;
	        for (int i = 0; i < activities.size(); i++) {
	        	// The loop has no break, so when several instances of the class exist, the last
	        	// one added wins.
	        	if (activities.get(i).getClass().getName().equals(pageName)) {
					tar = activities.get(i);
				}
				
			}
	        if (tar == null) {
	        	try {
					// The class is loaded by name; if it is not found, the exception is swallowed
					// and nothing opens.
					context.startActivity(new Intent(context, Class.forName("com.galmeto.meshow.main.MainActivity")));
				} catch (ClassNotFoundException e) {
				}
	        	
			}
	        else {
				// Restarts the found activity from its own intent and finishes the old instance,
				// so a fresh copy ends up on top.
				context.startActivity(tar.getIntent());
		        tar.finish();
			}
	        
		} 
		catch (Exception e) {
			try {
				context.startActivity(new Intent(context, Class.forName("com.galmeto.meshow.main.MainActivity")));
			} catch (ClassNotFoundException e2) {
			}
		}
	}

	public Activity getLastActivity(ValueCallback<Activity>... callback) {
        Activity activity = null;
        if (activities.size() > 0) {
            activity = activities.getLast();
            // Called with no callbacks, the varargs array is empty rather than null, so nothing
            // runs; exactly one callback receives the activity, and two or more are all skipped.
            // With no activities it returns null and calls nothing.
            if (callback != null && callback.length == 1) {
                callback[0].accept(activity);
            }
        }
		return activity;
	}


	public String peekPage() {
		String topPage = "";
		try {
			topPage = pageStack.peek();
		} catch (EmptyStackException e) {

		}

		return topPage;
	}

	public void removePage(String s) {
		Logger.debug("devlog", "215 fromwhere remove" + s);
		// Stack.remove(Object) drops the first equal entry counting from the bottom, not
		// necessarily the top one.
		pageStack.remove(s);
	}
	
	boolean pendingFlag = false;
	 
	public boolean getPendingFlag() {
		return pendingFlag;
	}

	public void setPendingFlag(boolean flag) {
		pendingFlag = flag;
	}
	
	

	public void exitApp() {
		finishAllActivities();
	}

	public void onEnterBackground(Context aContext) {

	}

	/*
	 * 是否是测试环境
	 */
	public boolean isTestEnv() {
		return false;
	}

	/* 初始化Analytics */
	public void initAnalytics() {
		if (!Analytics.isInitialized()) {
			// The server URL is set before init, and the isInitialized guard makes repeat calls do
			// nothing.
			Analytics.setServerUrl(ServerUrl.KK_ANALYTICS_URL.getUrl());
			Analytics.init(getApplicationContext(), AnalyticsChannel.constantly);
			Analytics.setConfig(GlobalSettings.analyticsConfig);
		}
	}

	/* 释放Analytics */
	public void stopAnalytics() {
		if (Analytics.isInitialized()) {
			Analytics.stop();
		}
		// release runs even when stop was skipped because Analytics was never initialized.
		Analytics.release();
	}

	public static KKCommonApplication getInstance() {
		return instance;
	}

	public void resetRoomId() {
		roomId = 0;
	}

	public boolean hasRoomId() {
		return roomId != 0;
	}

	public void setRoomId(long id) {
		roomId = id;
	}

	public boolean checkRoomId(long id) {
		// Returns true only when both ids are non-zero and equal, and a mismatch also clears the
		// stored id. Example: with 5 stored, checkRoomId(7) returns false and clears it, and a
		// following checkRoomId(5) is false too until setRoomId runs again.
		if (roomId == 0 || id == 0) {
			return false;
		}

		if (roomId != id) {
			roomId = 0;
			return false;
		}

		return true;
	}

	public void setForeground() {
		foreground = true;
	}

	public void clearForeground() {
		foreground = false;
	}

	public boolean isForeground() {
		return foreground;
	}

	public long getNowMillis() {
		// Returns 0 until timeSource is assigned.
		return timeSource == null ? 0 : timeSource.getTimeMillis();
	}

	public boolean isRestartRequired() {
		return restartRequired;
	}

	public void setRestartRequired(boolean restartRequired) {
		this.restartRequired = restartRequired;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	// 临时存储额外信息
	HashMap<String, Object> extras = new HashMap<String, Object>();

	public void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public void putIntExtra(String key, Integer value) {
		putExtra(key, value);
	}

	public Integer getIntExtra(String key) {
		// Parses the value's string form, so an Integer and a numeric String both work; a missing
		// key throws NullPointerException and a non-numeric value throws NumberFormatException.
		return Integer.parseInt(getExtra(key).toString());
	}

	//移除
	public Object removeExtra(String key) {
		return extras.remove(key);
	}

}
