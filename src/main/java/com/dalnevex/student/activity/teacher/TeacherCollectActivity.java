/*
 * Lists the current user's collected teacher courses, read from the local collect DAO. The list is
 * reloaded only when a change flag is set: the flag starts true, and the broadcast receiver sets
 * it again whenever the collect-changed action arrives. onCreate registers the receiver, then
 * loads the list; onRestart reloads only if the flag was set while the screen was away. An empty
 * result swaps the list for a tip image, and tapping a row opens the detail screen with that row's
 * course id and level.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.teacher.TeacherListAdapter;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.db.TeacherCollectDao;
import com.dalnevex.student.intent.AppIntent;

/**
 * @describe 我收藏的私教课程列表界面
 */
public class TeacherCollectActivity extends GwxActivity{
	private ListView mLvTeacherCollect ;
	private ImageView mIvTip ;
	private String mUserId ;
	private TeacherCollectDao mTeacherDao ;
	private TeacherListAdapter mAdapter ;
	/**
	 * Starts true so that the first call from onCreate always reads the DAO.
	 */
	private boolean mIsInvalidateCourseCollect = true ;// 收藏课程数据变化标记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_collect_list);
		registerCourseCollectChangedReceiver() ;
		// Relies on mAdapter, mTeacherDao and mIvTip already being set by initData and
		// initContentView, since each is dereferenced here.
		invalidateUserCourseCollectListByFlag() ;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the detail screen after a collect or cancel reloads here, because that
		// screen sends the broadcast that set the flag.
		invalidateUserCourseCollectListByFlag() ;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterCourseCollectChangedReceiver() ;
	}
	@Override
	protected void initData() {
		mUserId = GwxApp.getCommonPrefs().getUser().getUser_id() ;
		mTeacherDao = GwxApp.getTeacherCollectDao() ;
		mAdapter = new TeacherListAdapter() ;
	}
	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.my_collect) ;
	}
	@Override
	protected void initContentView() {
		mIvTip = (ImageView)findViewById(R.id.ivTip) ;
		hideImageView(mIvTip) ;
		mLvTeacherCollect = (ListView)findViewById(R.id.lvTeacherCollect) ;
		mLvTeacherCollect.setDivider(getResources().getDrawable(R.drawable.ic_item_split)) ;
		mLvTeacherCollect.setAdapter(mAdapter) ;
		mLvTeacherCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Teacher t = mAdapter.getItem(position) ;
				if(t!=null){
					// 执行跳转操作
					TeacherDetailActivity.startActivity(TeacherCollectActivity.this, t.getCourse_id(), t.getLevel());
				}
			}
			
		});
	}
	/**
	 * @describe 注册课程收藏状态变化广播接收器
	 */
	private void registerCourseCollectChangedReceiver(){
		try{
			IntentFilter intentFilter = new IntentFilter() ;
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_TEACHER_COLLECT_CHANGED) ;
			registerReceiver(mCourseCollectChangedReceiver, intentFilter);	
		} catch (Exception e) {			
		}
	}
	/**
	 * @describe 注销课程收藏状态变化广播接收器
	 */
	private void unRegisterCourseCollectChangedReceiver(){
		try{
			unregisterReceiver(mCourseCollectChangedReceiver);	
		} catch (Exception e) {			
		}
	}
	/**
	 * @describe 课程收藏状态变化广播接收器
	 */
	private BroadcastReceiver mCourseCollectChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only marks the data stale; the reload waits for the next onRestart, so nothing is
			// rebuilt while the activity is in the background.
			mIsInvalidateCourseCollect = true ;
		}
	};
	/**
	 * @describe 根据变化标记刷新课程收藏列表数据
	 */
	private void invalidateUserCourseCollectListByFlag(){
		if(mIsInvalidateCourseCollect){
			mAdapter.setData(mTeacherDao.getTeachers(mUserId)) ;
			mAdapter.notifyDataSetChanged() ;
			// The flag is cleared before the empty check, so a later restart with no broadcast
			// keeps the current list and tip state.
			mIsInvalidateCourseCollect = false ;
			if(mAdapter.isEmpty()){
				showImageView(mIvTip, R.drawable.ic_tip_null_collect) ;
				hideView(mLvTeacherCollect) ;
			} else {
				showView(mLvTeacherCollect) ;
				hideImageView(mIvTip) ;
			}
		}
	}
	public static void startActivity(Activity activity){
		Intent intent = new Intent() ;
		intent.setClass(activity, TeacherCollectActivity.class) ;
		activity.startActivity(intent) ;
	}
}
