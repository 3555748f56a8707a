/*
 * Sets up process-wide library state once when the application starts, and exposes static
 * accessors for shared app objects. onCreate lets ExApplication run first, then sets up logging,
 * analytics, storage, the HTTP and image caches, the default look of every ExActivity title bar,
 * the tracked user id and the push service. CourseManager and CommonPrefs come from getInstance
 * with the application context, while each DAO getter builds a new object on every call. release()
 * clears the image cache and releases both of those instances.
 */
package com.dalnevex.student;

import android.graphics.Color;

import com.rentalor.activity.ExActivityParams;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.context.ExApplication;
import com.rentalor.http.task.HttpTask;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.StorageUtil;
import com.dalnevex.lib.umeng.UmengAgent;
import com.dalnevex.student.db.TeacherCollectDao;
import com.dalnevex.student.db.UserAddressDao;
import com.dalnevex.student.httptask.BaseHttpParamsUtil;
import com.dalnevex.student.manager.CourseManager;
import com.dalnevex.student.prefs.CommonPrefs;
import com.dalnevex.student.push.MiPushReceiver;

public class GwxApp extends ExApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
	}
	
	
	private void initApp() {
		LogMgr.setMainTag("gwx");
		LogMgr.turnOff();
		UmengAgent.turnOn();
		StorageUtil.setAppHomeDir("gwx");
		HttpTask.setCacheDir(getAppCacheSubDir("httptask"));
		// The image memory cap is a fifth of DeviceUtil.getRuntimeMaxMemory(), truncated to int: a
		// reported 100000000 gives 20000000.
		AsyncImageView.setAsyncImageParams((int)(DeviceUtil.getRuntimeMaxMemory()/5), StorageUtil.getAppPicDir());
		
		ExActivityParams.setBackgroundResId(R.color.app_bg_gray);
		ExActivityParams.setTitleViewBackgroundResId(R.color.app_bg_title_yellow);
		// Heights and paddings go through dip2px, while the text sizes below are passed as plain
		// numbers.
		ExActivityParams.setTitleViewHeight(DensityUtil.dip2px(48));
		ExActivityParams.setTitleViewClickerBgResId(R.drawable.selector_color_trans_black20);
		ExActivityParams.setTitleViewImageClickerBackIconResId(R.drawable.ic_back);
		
		ExActivityParams.setTitleViewTextClickerHoriPadding(DensityUtil.dip2px(10));
		ExActivityParams.setTitleViewTitleTextSize(20);
		ExActivityParams.setTitleViewClickerTextSize(16);
		ExActivityParams.setTitleViewTextColor(Color.WHITE);
		ExActivityParams.setTitleViewMainTextSize(16);
		ExActivityParams.setTitleViewSubTextSize(12);
		
		// The user that CommonPrefs has stored at launch becomes the tracking id for requests.
		BaseHttpParamsUtil.setTrackUserId(getCommonPrefs().getUser().getUser_id());
		
		MiPushReceiver.startPushService(this.getApplicationContext());
	}
	


	public static CourseManager getCourseManager() {
		return CourseManager.getInstance(getContext());
	}
	
	public static CommonPrefs getCommonPrefs() {
		return CommonPrefs.getInstance(getContext());
	}
	
	public static TeacherCollectDao getTeacherCollectDao() {
		return new TeacherCollectDao(getContext());
	}
	
	public static UserAddressDao getUserAddressDao() {
		return new UserAddressDao(getContext());
	}
	
	public static void release() {
		AsyncImageView.clearCache();
		CommonPrefs.releaseInstance();
		CourseManager.releaseInstance();
	}
}
