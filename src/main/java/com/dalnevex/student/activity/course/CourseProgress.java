/*
 * Shows a student's current lesson in one of three modes fetched from the server: a QR code for
 * starting the lesson, a running clock while studying, or an end-of-lesson confirmation dialog.
 * initData requests the progress, stores it in progressClass and passes its type to
 * setStateByType, which switches which layout sections are visible. In studying mode a
 * RefreshHandler calls updateTime once a second, recomputing elapsed time from the server start
 * time until isEndClass is set or the activity is destroyed. The open instance is kept in a static
 * field so refreshActivityForPush can reload it, and finishActivity clears that field.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.NumberlUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.course.ProgressClass;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;

/**
 * 课程处于3种不同状态的时候显示
 */
public class CourseProgress extends GwxHttpActivity 
implements View.OnClickListener,UmengEvent {
	//二维码开课
	public static final int READY_START = 0;
	//正在上课
	public static final int STUDYING = 1;
	//结束课程确认
	public static final int END_CONFIRM = 2;
	//初始化数据
	public static final int INIT_VIEW = 3;
	/**
	 * Set in onCreate and cleared in finishActivity; refreshActivityForPush reaches the open
	 * screen through it.
	 */
	private static CourseProgress courseProgress;
	private RelativeLayout relPopupDialog;
	private AsyncImageView ivQrCode;
	private ImageView ivClose;
	private AsyncImageView ivCategoryThumb;
	private Button btnRefuse;
	private Button btnAgree;
	private TextView tvTime;
	private TextView tvQrRemind;
	private RelativeLayout relTime;
	private RelativeLayout relQrCode;
	private TextView tvTitleMsg;
	private TextView tvTimeHour;
	/**
	 * Latest server response. END_CONFIRM and the agree button both read its info, so both need a
	 * completed initData first.
	 */
	private ProgressClass progressClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseProgress = this;
		setContentView(R.layout.act_course_progress);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock's pending tick, which would otherwise reschedule itself forever.
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
		}
	}
	@Override
	protected void initData() {
		final User user = GwxApp.getCommonPrefs().getUser();
		HttpTaskParams params = CourseHttpParamsUtil.getCourseProgress(user.getAccess_token());
		executeHttpTask(0, params, new GwxJsonListener<ProgressClass>(ProgressClass.class) {
			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}
			@Override
			public GwxResponse<ProgressClass> onTaskResponse(String jsonText) {
				return super.onTaskResponse(jsonText);
			}
			@Override
			public void onTaskResult(ProgressClass result) {
				dismissLoadingDialog();
				progressClass = result;
				// Types other than READY_START, STUDYING and END_CONFIRM match no case and leave
				// the views as they are.
				setStateByType(result.getType());
			}
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
			}
		});
		
	}
	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void initContentView() {
		relPopupDialog = (RelativeLayout) findViewById(R.id.relPopupDialog);
		ivQrCode = (AsyncImageView) findViewById(R.id.ivCourseQrCode);
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivCategoryThumb = (AsyncImageView) findViewById(R.id.ivCategoryThumb);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvQrRemind = (TextView) findViewById(R.id.tvQrRemind);
		tvTitleMsg = (TextView) findViewById(R.id.tv_title_msg);
		tvTimeHour = (TextView) findViewById(R.id.tv_time_hour);
		relQrCode = (RelativeLayout) findViewById(R.id.rel_qr_code);
		relTime = (RelativeLayout) findViewById(R.id.rel_clock);
		btnRefuse = (Button) findViewById(R.id.btnRefuse);
		btnAgree = (Button) findViewById(R.id.btnAgree);
		ivClose.setOnClickListener(this);
		btnRefuse.setOnClickListener(this);
		btnAgree.setOnClickListener(this);
		
	}
	/**
	 * 初始化二维码
	 */
	public void initQrCode(){
		User user = GwxApp.getCommonPrefs().getUser();
		ivQrCode.setAsyncImage(CourseHttpParamsUtil.getQrCode(user.getUser_id()));
	}
	
	/**
	 * 根据不同的状态显示不同的界面
	 * @param type
	 */
	public void setStateByType(int type){
		// Each case switches section visibility on views found in initContentView, so a result
		// must not be applied before that method has run.
		switch (type) {
		case READY_START:
			tvTitleMsg.setText(getResources().getString(R.string.course_qt_code));
			relQrCode.setVisibility(View.VISIBLE);
			relTime.setVisibility(View.GONE);
			relPopupDialog.setVisibility(View.GONE);
			initQrCode();
			break;
		case STUDYING:
			tvTitleMsg.setText(getResources().getString(R.string.course_start_time));
			relQrCode.setVisibility(View.GONE);
			relTime.setVisibility(View.VISIBLE);
			tvQrRemind.setVisibility(View.GONE);
			relPopupDialog.setVisibility(View.GONE);
			// A new handler is created for each STUDYING result, and updateTime always schedules
			// through whichever handler this field holds.
			refreshHandler= new RefreshHandler();
			updateTime();
			break;
		case END_CONFIRM:
			// Setting the flag first stops a running clock, because the next updateTime will not
			// reschedule. The time shown is frozen at the last spendSeconds, which stays 0 if this
			// screen never ran in STUDYING mode.
			isEndClass = true;
			tvTimeHour.setText(formatHourTime());
			tvTime.setText(formatTime());
			relTime.setVisibility(View.VISIBLE);
			tvTitleMsg.setText(getResources().getString(R.string.course_start_time));
			tvQrRemind.setVisibility(View.GONE);
			relPopupDialog.setVisibility(View.VISIBLE);
			// The subject thumbnail is a bundled asset whose file name is the subject id.
			ivCategoryThumb.setAsyncImage("assets:///subclass/"+progressClass.getInfo().getSubject_id()+".png");
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose://关闭按钮
			finishActivity();
			break;
		case R.id.btnRefuse://拒绝按钮
			onUmengEvent(CLICK_REFUSE_COURSE);
			finishActivity();
			break;
		case R.id.btnAgree://提交按钮
			final User user = GwxApp.getCommonPrefs().getUser(); 
			// Confirms the lesson identified by the id in progressClass; on success the detail
			// screen opens with that id and its order id.
			HttpTaskParams params=CourseHttpParamsUtil.getConfirmClass(user.getAccess_token(),progressClass.getInfo().getId());
			executeHttpTask(0, params, new GwxJsonListener<Result>(Result.class) {
				@Override
				public void onTaskResult(Result result) {
					if(result.isSuccess()){
						AdviserCourseDetailActivity.startActivity(CourseProgress.this,progressClass.getInfo().getOrder_id(),progressClass.getInfo().getId());
						finishActivity();
					}
				}
				@Override
				public void onTaskFailed(int failedCode, String msg) {
				}
			});
			// Recorded when the request is sent, not when it succeeds.
			onUmengEvent(CLICK_SUBMIT_COURSE);
			break;
		}
		
	}
	private boolean isEndClass = false;
	private int spendSeconds = 0;
	private RefreshHandler refreshHandler;
	private void updateTime(){
		long currentTime = System.currentTimeMillis();
		// Elapsed seconds are the current epoch seconds minus start_time, which is parsed as epoch
		// seconds; a non-numeric value throws NumberFormatException. Example: now 4,725,000 ms and
		// start 1000 give 4725 - 1000 = 3725 seconds.
		spendSeconds = (int) (currentTime/1000 - Integer.parseInt(progressClass.getInfo().getStart_time()));
		tvTimeHour.setText(formatHourTime());
		tvTime.setText(formatTime());
		// Each call reschedules the next one after one second, which makes the clock a one-second
		// loop until END_CONFIRM sets the flag.
		if(!isEndClass){
			refreshHandler.sleep(1000);
		}
	}
	private Spannable formatTime() {
		String time = "";
		// Shows minutes and seconds within the current hour. For 3725 seconds, 3725 - 3600 = 125,
		// which gives 2 and 5; for 125 seconds the second branch gives the same values. Exactly
		// 3600 seconds, and 7200 seconds or more, show "00:00", while formatHourTime supplies the
		// hour part.
		if (spendSeconds > 3600 && spendSeconds < 7200) {
			time = NumberlUtil.getFormatAddZero((spendSeconds-3600) / 60)
					+ ":" + NumberlUtil.getFormatAddZero((spendSeconds-3600) % 60);
		} else if (spendSeconds < 3600) {
			time = NumberlUtil.getFormatAddZero(spendSeconds / 60)
					+ ":" + NumberlUtil.getFormatAddZero(spendSeconds % 60);
		} else {
			time = "00:00";
		}
		Spannable word = new SpannableString(time);
		word.setSpan(new RelativeSizeSpan(1.5f), 0, time.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return word;
	}
	private Spannable formatHourTime() {
		String hour = "";
		// The hour part is 1 or 2 followed by the unit string for 3600 to 7200 seconds, is capped
		// at "2" above 7200, and stays empty below 3600, so that only minutes show. Example: 3725
		// / 3600 = 1.
		if (spendSeconds >= 3600 && spendSeconds <= 7200) {
			hour = spendSeconds / 3600 + getResources().getString(R.string.tow_hour);
		} else if(spendSeconds > 7200){
			hour = "2" + getResources().getString(R.string.tow_hour);
		}
		Spannable word = new SpannableString(hour);
		// Spans are added only when an hour part was built. The digit is enlarged 1.5x to match
		// the minutes, and the next character gets a plain style.
		if (hour != "") {
			word.setSpan(new RelativeSizeSpan(1.5f), 0, 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			word.setSpan(new StyleSpan(0), 1, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return word;
	}
	
	/**
	 * 课程状态
	 * @param activity
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CourseProgress.class);
		activity.startActivity(intent);
		// The screen slides in from the bottom, and finishActivity plays the matching exit
		// animation.
		activity.overridePendingTransition(R.anim.push_enter_bottom_in, R.anim.push_exit_stop);
	}
	public static void startActivity(Context context){
		Intent intent = new Intent();
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CourseProgress.class);
		context.startActivity(intent);
	}
	public static void refreshActivityForPush(Context context) {
		if (courseProgress != null) {
			// Refetches the progress and reapplies the state on the open screen; nothing happens
			// when no screen is open.
			courseProgress.initData();
		}
	}
	/**
	 * Drives the clock. handleMessage calls updateTime, which calls sleep, which posts the next
	 * message with what = 0.
	 */
	class RefreshHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			updateTime();
		}
		public void sleep(long delayMillis) {
			// Removing the pending message first keeps at most one tick queued, even if sleep is
			// called again before it fires.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through finishActivity so that the static reference is cleared and the bottom
		// exit animation plays.
		finishActivity();
	}
	public void finishActivity() {
		courseProgress = null;
		finish();
		overridePendingTransition(R.anim.push_exit_stop, R.anim.push_exit_bottom_out);
	}
	

}
