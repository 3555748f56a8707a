/*
 * Hosts the app's four bottom tabs and shows one fragment per tab in a shared frame. Each fragment
 * is created and added the first time its tab is chosen, then reused; the selected flag on the tab
 * views records which tab is current. The mine and order tabs, when clicked while logged out, open
 * login for a result; onActivityResult switches to that tab on success, after first forwarding the
 * result to every fragment. Launch and new intents pick the order tab via an extra. The back key
 * uses a two-press exit with a 2000 ms window kept by a Handler message.
 */
package com.dalnevex.student.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.CollectionUtil;
import com.dalnevex.lib.activity.GwxFragmentActivity;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.umeng.UmengEvent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

/**
 * 应用入口，底部tab切换，各个tab对应的fragment
 */
public class MainActivity extends GwxFragmentActivity implements MineFragment.OnUserLoginOutListener, UmengEvent{
	/** intent extra key(int) 是否是我的订单页面打开 */
	public static final String EXTRA_KEY_INT_FROM = "fromOrder";
	/**
	 * Only this value selects the order tab; an absent extra reads as -1 and falls to the default
	 * branch.
	 */
	public static final int EXTRA_VAL_INT_FROM_ORDER = 1;
	
	/** 首页Fragment */
	private HomeFragment mHomeFragment;
	/** 课程分类Fragment */
	private Fragment mCourseTypeFragment;
	/** 订单管理Fragment */
	private Fragment mMgrFragment;
	/** 我的Fragment */
	private MineFragment mMineFragment;
	
	/** tab切换，首页 */
	private View mHomeTabView;
	/** tab切换，分类或者年级选择 */
	private View mCourseTypeTabView;
	/** tab切换，订单管理 */
	private View mOrderMgrTabView;
	/** tab切换，我的 */
	private View mMineTabView;
	/** 当前选中的tab view */
	private View mSelectedTabView;
	
	/** 是否已按过一次返回键，准备退出 */
	private boolean mPreExit;
	/** 退出Handler，延时取消退出准备状态 */
	private Handler mExitHandler;
	/**
	 * Sent with a 2000 ms delay after the first back press; on arrival it clears mPreExit.
	 */
	private final int MSG_WHAT_EXIT = 1;
	/** 响应{@link MineFragment }点击tab请求，登陆界面操作 */
	private final int REQUEST_CODE_MINE_TAB_LOGIN = 1;
	/** 响应{@link OrderMgrFragment }点击tab请求，登陆界面操作 */
	private final int REQUEST_CODE_ORDER_TAB_LOGIN = 2;
	/** 响应{@link HomeFragment }login请求，登陆界面操作 */
	private final int REQUEST_CODE_HOME_LOGIN = 3;
	
	
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so cancelPreExit runs
	 * on that thread.
	 */
	public MainActivity() {
		mExitHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				cancelPreExit(msg);
			}
		};
	}
	
	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		// On first creation no tab is selected yet, so an intent without the order extra lands on
		// the home tab.
		switchTabByIntent(getIntent());
		checkUmengVersionUpdate();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// For a reused instance, an intent without the extra keeps the current tab because
		// mSelectedTabView is already set.
		switchTabByIntent(intent);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initContentView() {
		// tab切换点击监听器
		View.OnClickListener onTabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true makes switchTab apply the login check for the mine and order tabs.
				switchTab(v, true);
			}
		};
		mHomeTabView = findViewById(R.id.tvRecommendTab);
		mHomeTabView.setOnClickListener(onTabClickListener);
		mCourseTypeTabView = findViewById(R.id.tvCourseTypeTab);
		mCourseTypeTabView.setOnClickListener(onTabClickListener);
		mOrderMgrTabView = findViewById(R.id.tvOrderMgrTab);
		mOrderMgrTabView.setOnClickListener(onTabClickListener);
		mMineTabView = findViewById(R.id.tvMineTab);
		mMineTabView.setOnClickListener(onTabClickListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the tab switch below, and also delivers REQUEST_CODE_HOME_LOGIN results,
		// which this activity does not handle itself.
		callbackFragmentsOnActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_MINE_TAB_LOGIN){// 响应{@link MineFragment }点击tab请求，登陆成功，重新切换到mine fragment
				// false skips the login check, since the user has just logged in.
				switchTab(mMineTabView, false);
			} else if(requestCode == REQUEST_CODE_ORDER_TAB_LOGIN){// 响应{@link OrderMgrFragment }点击tab请求，登陆成功，重新切换到order mgr fragment
				switchTab(mOrderMgrTabView, false);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncImageView.clearCache();
		GwxApp.release();
	}
	
	private void switchTabByIntent(Intent intent){
		int type = intent.getIntExtra(EXTRA_KEY_INT_FROM, -1);
		switch (type){
			case EXTRA_VAL_INT_FROM_ORDER:
				switchTab(mOrderMgrTabView, false);
				break;
			default:
				// Keeps an already chosen tab when no order extra is given.
				if(mSelectedTabView == null){
					switchTab(mHomeTabView, false);
				}
				break;
		}
	}
	
	/**
	 * 切换首页底部tab
	 * @param preSelectTab 切换到的的tab view
	 * @param fromTabClick 是否响应了tab点击
	 */
	private void switchTab(View preSelectTab, boolean fromTabClick){
		// Re-clicking or re-selecting the current tab does nothing, so no fragment switch or
		// analytics event is repeated.
		if (preSelectTab.isSelected()){
			return;
		}
		/** 响应tab点击，去我的和订单管理tab要判断是否登陆 */
		if (fromTabClick && (preSelectTab == mMineTabView || preSelectTab == mOrderMgrTabView)){
			User user = GwxApp.getCommonPrefs().getUser();
			// When logged out the method returns before any fragment is created or any selection
			// changes, so the old tab stays selected.
			if(user.isUnLogin()){
				if(preSelectTab == mMineTabView){
					UserLoginActivity.startActivityForResult(MainActivity.this, REQUEST_CODE_MINE_TAB_LOGIN);
					return;
				} else if(preSelectTab == mOrderMgrTabView){
					UserLoginActivity.startActivityForResult(MainActivity.this, REQUEST_CODE_ORDER_TAB_LOGIN);
					return;
				}
			}
		}
		Fragment switchFragment = getFragmentByTabView(preSelectTab);
		switchFragment(switchFragment);
		// Null only before the first switch.
		if(mSelectedTabView != null){
			mSelectedTabView.setSelected(false);
		}
		preSelectTab.setSelected(true);
		mSelectedTabView = preSelectTab;
	}
	
	/**
	 * 获取tab view对应的fragment
	 * @param preSelectTab tab view
	 * @return 返回新初始化的fragment或者已有的fragment实例
	 */
	private Fragment getFragmentByTabView(View preSelectTab){
		// Any view that is not the course-type, order or mine tab falls to the home branch and
		// yields the home fragment.
		Fragment switchFragment = null;
		if(preSelectTab == mCourseTypeTabView){
			if (mCourseTypeFragment == null) {
				mCourseTypeFragment = new CourseTypeFragment();
				addFragment(R.id.flFragmentFrame, mCourseTypeFragment);
			}
			switchFragment = mCourseTypeFragment;
			// Logged on every switch to this tab, not only when the fragment is first created.
			onUmengEvent(SELECT_CLASSIFICATION);
		} else if (preSelectTab == mOrderMgrTabView){
			if (mMgrFragment == null) {
				mMgrFragment = new OrderMgrFragment();
				addFragment(R.id.flFragmentFrame, mMgrFragment);
			}
			switchFragment = mMgrFragment;
			onUmengEvent(CLICK_MY_ORDER);
		} else if (preSelectTab == mMineTabView){
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
				// Registered once at creation, so logout from the mine page always reaches
				// onUserLoginOut.
				mMineFragment.setOnUserLoginOutListener(this);
				addFragment(R.id.flFragmentFrame, mMineFragment);
			}
			switchFragment = mMineFragment;
		} else {
			if (mHomeFragment == null){
				mHomeFragment = new HomeFragment();
				// The home fragment uses code 3 for its own login; the result reaches it only
				// through callbackFragmentsOnActivityResult.
				mHomeFragment.setLoginRequestCode(REQUEST_CODE_HOME_LOGIN);
				addFragment(R.id.flFragmentFrame, mHomeFragment);
			}
			switchFragment = mHomeFragment;
		}
		return switchFragment;
	}
	
	/**
	 * 取消退出准备
	 * @param msg 
	 */
	private void cancelPreExit(Message msg) {
		if (msg.what == MSG_WHAT_EXIT) {
			mPreExit = false;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isEventDone = true;

		int keyCode = event.getKeyCode();
		
		// Only the release of back is consumed; its press and every other key go to the default
		// dispatch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mPreExit){
				mExitHandler.removeMessages(MSG_WHAT_EXIT);
				// Second release inside the window: the pending reset is removed and the activity
				// closes.
				finish();
			} else {
				showToast(R.string.toast_exit_tip);
				// E.g. release at 0 s shows the toast; a release at 1.5 s exits; with no second
				// release, the message at 2 s clears the flag and the next release shows the toast
				// again.
				mExitHandler.sendEmptyMessageDelayed(MSG_WHAT_EXIT, 2000);
				mPreExit = true;
			}
		} else {
			isEventDone = super.dispatchKeyEvent(event);
		}

		return isEventDone;
	}
	
	/**
	 * 分发一下帮助Fragment不能回调该Activity的回调事件
	 * @param requestCode 请求代码
	 * @param resultCode 返回代码
	 * @param data intent
	 */
	private void callbackFragmentsOnActivityResult(int requestCode, int resultCode, Intent data) {
		List<Fragment> fragList = getSupportFragmentManager().getFragments();
		if (!CollectionUtil.isEmpty(fragList)){
			for (int i = 0; i < fragList.size(); i++){
				// Every fragment held by the support manager receives the result, whichever one
				// started the request.
				fragList.get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onUserLoginOut() {
		// Called after logout; false skips the login check so the home tab is always reachable.
		switchTab(mHomeTabView, false);
	}
	
	/**
	 * 检测umeng更新版本
	 */
	private void checkUmengVersionUpdate(){
		// Allows the update check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}
	
	public static void startActivityForPush(Context context){
		Intent intent = new Intent();
		// NEW_TASK is needed because the context may not be an Activity, as when starting from a
		// push.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}
	
	public static void startActivityForOrder(Activity activity){
		Intent intent = new Intent();
		intent.putExtra(EXTRA_KEY_INT_FROM, EXTRA_VAL_INT_FROM_ORDER);
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}
	
	public static void startActivity(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
