/*
 * Lists the phases from GwxDataUtil.getPhase in a ListView with a label header and a note footer,
 * and passes the tapped phase's id plus the open mode on to UserGradeActivity. The open mode
 * arrives in the "openType" extra set by the static starters and is read in initData. It decides
 * whether the title has a back button, whether finish() closes the screen, and what the footer
 * shows. A receiver registered in onCreate and removed in onDestroy closes the screen when a
 * register-success or grade-completed broadcast arrives.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.user.PhaseAdapter;
import com.dalnevex.student.intent.AppIntent;
import com.dalnevex.student.util.GwxDataUtil;

/**
 * @desc	学段进入页
 */

public class UserPhaseActivity extends GwxActivity {

	/**
	 * Open modes carried in the "openType" extra. They steer the title bar, finish() and the
	 * footer text.
	 */
	public static final int OPENTYPE_NORMAL = 0;
	public static final int OPENTYPE_REGISTER = 1;
	public static final int OPENTYPE_LOGIN = 2;
	public static final int OPENTYPE_UPDATE = 3;
	
	/**
	 * Set in initData. initTitleView, the item click handler and finish() all need it set before
	 * they run.
	 */
	private int mOpenType = OPENTYPE_NORMAL;
	
	/**
	 * Calls super.finish() rather than finish(), so the screen closes even in OPENTYPE_LOGIN mode,
	 * where the overridden finish() does nothing. It also skips the exit animation. The
	 * isFinishing() check avoids a second close when both actions arrive.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isFinishing()){
				UserPhaseActivity.super.finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtil.getCleanListView(this, R.id.lv));
		registerFinishReceiver();
	}
	
	@Override
	public void finish() {
		// In login mode, calls to finish(), including those from the default back handling, are
		// ignored. Only the broadcast receiver can close the screen then.
		if(mOpenType != OPENTYPE_LOGIN){
			super.finish();
			overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterFinishReceiver();
	}
	
	@Override
	protected void initData() {
		// If the extra is missing, the mode falls back to OPENTYPE_NORMAL.
		mOpenType = getIntent().getIntExtra("openType", OPENTYPE_NORMAL);
	}

	@Override
	protected void initTitleView() {
		// Login mode gets no back button, which matches finish() refusing to close.
		if(mOpenType == OPENTYPE_LOGIN){
			this.addTitleMiddleTextView(R.string.phase);
		}else{
			this.addTitleMiddleTextViewWithBack(R.string.phase);
		}
	}

	@Override
	protected void initContentView() {
		ListView lv = (ListView) this.findViewById(R.id.lv);
		int dp16 = DensityUtil.dip2px(16);
		int dp20 = DensityUtil.dip2px(20);
		
		// The header occupies list position 0, which the click handler accounts for. Padding is
		// 16dp vertical and 20dp horizontal, converted to pixels.
		lv.addHeaderView(this.getHeadView(dp16, dp20));
		lv.addFooterView(this.getFootView(dp16, dp20));
		
		final PhaseAdapter adapter = new PhaseAdapter();
		adapter.setData(GwxDataUtil.getPhase(UserPhaseActivity.this));
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shift past the header. Tapping the first phase gives position 1, which becomes
				// index 0. The header (0 becomes -1) and the footer (count+1 becomes count) fall
				// outside the range and are ignored.
				position -= 1;
				if(position >= 0 && position < adapter.getCount()){
					UserGradeActivity.startActivity(UserPhaseActivity.this, adapter.getItem(position).getId(), mOpenType);
				}
			}
			
		});
	}

	/**
	 * Builds a label row above a 1px divider line. verti and hori are paddings in pixels.
	 */
	private View getHeadView(int verti, int hori){
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText(R.string.select_phase_label_top);
		tv.setTextColor(0xFF444444);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setPadding(hori, verti, hori, verti);
		ll.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View v = new View(this);
		v.setBackgroundResource(R.color.app_bg_split_gray);
		ll.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return ll;
	}
	
	private View getFootView(int verti, int hori){
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		View v = new View(this);
		v.setBackgroundResource(R.color.app_bg_split_gray);
		ll.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		TextView tv = new TextView(this);
		// The footer uses half the vertical padding, so 16dp becomes 8dp above and 8dp below.
		tv.setPadding(hori, verti/2, hori, verti/2);
		tv.setTextColor(0xFF999999);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// In update mode the bottom label is replaced by a single space.
		if(isFromUpdate()){
			tv.setText(" ");
		}else{
			tv.setText(R.string.select_phase_label_btm);
		}
		ll.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return ll;
	}
	
	/**
	 * 判断是否从学段更新进入的该Activity
	 */
	private boolean isFromUpdate(){
		// Reads the extra directly with a -1 default, so this is true only when openType is
		// explicitly OPENTYPE_UPDATE.
		return OPENTYPE_UPDATE == getIntent().getIntExtra("openType", -1);
	}
	
	/**
	 * Any exception from registering, or from unregistering below, is swallowed.
	 */
	private void registerFinishReceiver(){
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction(AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS);
			filter.addAction(AppIntent.INTENT_ACTION_APP_GRADE_COMPLETED);
			registerReceiver(mFinishReceiver, filter);
		}catch(Exception e){
			
		}
	}
	
	private void unRegisterFinishReceiver(){
		try{
			unregisterReceiver(mFinishReceiver);
		}catch(Exception e){
			
		}
	}
	
	public static void startActivityforReg(Activity activity){
		startActivity(activity, OPENTYPE_REGISTER);
	}
	
	public static void startActivityForLogin(Activity activity){
		startActivity(activity, OPENTYPE_LOGIN);
	}
	
	public static void startActivityforUpdate(Activity activity){
		startActivity(activity, OPENTYPE_UPDATE);
	}
	
	private static void startActivity(Activity activity, int openType){
		Intent intent = new Intent();
		intent.setClass(activity, UserPhaseActivity.class);
		intent.putExtra("openType", openType);
		activity.startActivity(intent);
		// This enter animation pairs with the exit animation played in finish().
		activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}
	
}
