/*
 * Application subclass that exposes itself through getInstance once onCreate has run. It holds
 * process-wide state: activities registered for closing on exit, a free-form key/value map, and
 * the shared service-type tag list.
 */
package com.norbeza.adeecar.application;

import android.app.Activity;
import android.app.Application;

import com.norbeza.adeecar.model.TagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExampleApplication extends Application {

	/**
	 * Null until onCreate runs. MyPreferencesManager reaches preferences through it, so those
	 * reads only work after the application has started.
	 */
	private static ExampleApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private Map<String, Object> objmap = new HashMap<String, Object>();
	private ArrayList<TagBean> tagList = new ArrayList<TagBean>();// 服务类型

	public static ExampleApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出时关闭所有Activity
	public void exit() {
		// Each registered activity is finished, then the list is emptied so a second call finds
		// nothing.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public void setObjmap(String key, Object value) {
		// Backed by a HashMap, so a repeated key replaces the old value and a missing key reads
		// back as null.
		objmap.put(key, value);
	}

	public Object getObjmap(String key) {
		return objmap.get(key);
	}

	public ArrayList<TagBean> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<TagBean> tagList) {
		this.tagList = tagList;
	}
}
