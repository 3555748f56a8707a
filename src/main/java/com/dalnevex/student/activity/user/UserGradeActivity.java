/*
 * Lets the user pick a grade within the phase whose id arrives in the launch intent, listing the
 * grades GwxDataUtil returns for that phase between a prompt header and a note footer. A pick
 * branches on the open type. Registration moves on to phone registration. Every other type first
 * broadcasts the chosen phase and grade, then login closes, update sends a phase update request
 * and stores the new phase and grade in the saved user on success, and any remaining type just
 * closes. A receiver held from onCreate to onDestroy closes the screen when a registration-success
 * broadcast arrives.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.user.GradeAdapter;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.bean.user.UserGrade;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.util.GwxDataUtil;

public class UserGradeActivity extends GwxHttpActivity {
	
	// open type: 1 registration, 2 login, 3 updating the user's grade
	private int mOpenType;	
	
	/**
	 * Calls super.finish directly, so the overridden finish and its exit animation are skipped;
	 * the isFinishing check stops a second finish.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				UserGradeActivity.super.finish();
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
	protected void onDestroy() {		
		super.onDestroy();
		unRegisterFinishReceiver();
	}
	
	/**
	 * Only exits through this method get the slide-back animation; paths that call super.finish
	 * choose their own or none.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
	}

	@Override
	protected void initData() {
		// Falls back to UserPhaseActivity.OPENTYPE_NORMAL when the launching intent has no open
		// type.
		mOpenType = getIntent().getIntExtra("openType", UserPhaseActivity.OPENTYPE_NORMAL);
	}

	@Override
	protected void initTitleView() {		
		addTitleMiddleTextViewWithBack(R.string.grade);
	}

	@Override
	protected void initContentView() {
		ListView lv = (ListView) findViewById(R.id.lv);
		
		int px16 = DensityUtil.dip2px(16);
		int px20 = DensityUtil.dip2px(20);
		lv.addHeaderView(getHeadView(px16, px20));
		lv.addFooterView(getFootView(px16, px20));
		
		// The phase id is captured once here for the click listener, so every pick uses the phase
		// this screen was opened with.
		final String phaseId = TextUtil.filterNull(getIntent().getStringExtra("phaseId"));
		final GradeAdapter adapter = new GradeAdapter();
		adapter.setData(GwxDataUtil.getGradesByPhaseId(this, phaseId));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header is at position 0, so the bounds check drops header and footer taps:
				// position 0 gives -1 and the footer gives the item count.
				int i = position - 1;
				if (i >= 0 && i < adapter.getCount()) {
					onGradeItemClick(adapter.getItem(i), phaseId);
				}
			}
		});
	}
	
	private boolean isFromUpdate() {
		// Reads the intent directly rather than mOpenType, using -1 as its own default, so the
		// footer does not depend on initData having run.
		return UserPhaseActivity.OPENTYPE_UPDATE == getIntent().getIntExtra("openType", -1);
	}
	
	private void onGradeItemClick(UserGrade grade, String phaseId) {
		if (mOpenType == UserPhaseActivity.OPENTYPE_REGISTER) {
			RegisterPhoneActivity.startActivity(this, phaseId, grade.getId());
		} else {
			// Sent before choosing how to close, so listeners get the chosen phase and grade for
			// login, update and other types alike.
			AppIntentUtil.sendGradeCompletedBroadcast(this, phaseId, grade.getId());
			if (mOpenType == UserPhaseActivity.OPENTYPE_LOGIN) {
				super.finish();
				// Uses the stay and slide-down pair, matching the login screen's own exit, instead
				// of the slide-back in finish.
				overridePendingTransition(R.anim.stay, R.anim.push_exit_down_mid_time);
			} else if (mOpenType == UserPhaseActivity.OPENTYPE_UPDATE) {
				// Without a network the request is skipped and only a toast is shown, leaving the
				// screen open to try again.
				if (DeviceUtil.isNetworkEnable()) {
					executePhaseUpdateHttpTask(phaseId, grade.getId());
				} else {
					showToast(R.string.toast_network_error);
				}				
			} else {
				super.finish();
			}
		}
	}
	
	private View getHeadView(int verti, int hori) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(this);
		tv.setText(R.string.select_phase_label_top);
		tv.setTextColor(Color.DKGRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Both horizontal and vertical padding come from the caller in pixels; with 16dp and 20dp
		// this is 20dp sideways and 16dp above and below.
		tv.setPadding(hori, verti, hori, verti);		
		ll.addView(tv, new LinearLayout.LayoutParams(-1, -2));
		
		View v = new View(this);
		v.setBackgroundResource(R.color.app_bg_split_gray);
		// A full-width divider exactly 1 pixel high, placed under the prompt here and above the
		// note in the footer.
		ll.addView(v, new LinearLayout.LayoutParams(-1, 1));
		
		return ll;		
	}
	
	private View getFootView(int verti, int hori) {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		View v = new View(this);
		v.setBackgroundResource(R.color.app_bg_split_gray);
		ll.addView(v, new LinearLayout.LayoutParams(-1, 1));
		
		TextView tv = new TextView(this);		
		// The footer uses half the vertical padding, for example 16dp becomes 8dp above and below.
		tv.setPadding(hori, verti / 2, hori, verti / 2);
		tv.setTextColor(0xFF999999);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		if (isFromUpdate()) {
			// In update mode a single space keeps the footer's text line height while showing no
			// note.
			tv.setText(" ");
		} else {
			tv.setText(R.string.select_phase_label_btm);
		}		
		ll.addView(tv, new LinearLayout.LayoutParams(-1, -2));
		return ll;
	}
	
	private void registerFinishReceiver() {
		// Any registration error is swallowed, and the paired unregister swallows the error raised
		// when the receiver was never registered.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS);
			registerReceiver(mFinishReceiver, filter);
		} catch (Exception e) {}
	}
	
	private void unRegisterFinishReceiver() {
		try {
			unregisterReceiver(mFinishReceiver);
		} catch (Exception e) {}
	}
	
	private void executePhaseUpdateHttpTask(final String phaseId, final String gradeId) {
		// The request is authenticated with the access token of the user stored in common prefs.
		executeHttpTask(0, UserHttpParamsUtil.getPhaseUpdate(
				GwxApp.getCommonPrefs().getUser().getAccess_token(), phaseId, gradeId),
				new GwxJsonListener<Result>(Result.class) {

			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}

			@Override
			public void onTaskResult(Result result) {
				// The stored user is changed only after the server reports success, so a failed
				// update leaves the local phase and grade as they were.
				if (result.isSuccess()) {
					dismissLoadingDialog();
					User user = GwxApp.getCommonPrefs().getUser();
					user.setPhase(phaseId);
					user.setGrade(gradeId);
					GwxApp.getCommonPrefs().saveUser(user);
					showToast(R.string.toast_update_user_grade__success);
					UserGradeActivity.super.finish();
					overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
				} else {
					// A non-success result goes through the failure path, so the loading dialog is
					// dismissed and the same network-error toast is shown.
					onTaskFailed(-1, "");
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
				showToast(R.string.toast_network_error);
			}
		});
	}
	
	/**
	 * The caller must pass the phase id and an open type; the slide-in animation is applied to the
	 * calling activity right after the launch.
	 */
	public static void startActivity(Activity a, String phaseId, int openType) {
		Intent intent = new Intent();
		intent.setClass(a, UserGradeActivity.class);
		intent.putExtra("phaseId", phaseId);
		intent.putExtra("openType", openType);
		a.startActivity(intent);
		a.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}

}
