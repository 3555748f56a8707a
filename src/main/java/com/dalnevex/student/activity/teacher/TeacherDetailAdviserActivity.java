/*
 * Shows one teacher's profile, taken from the "teacherDetail" intent extra: a title bar and header
 * tinted by price level, an optional video cover, up to three description sections, a
 * morning/afternoon/evening open-time grid, and a toolbar for calling or booking.
 * invalidateHeaderViews reads mIvCollect, which initTitleView creates, so the title views must
 * exist before the content views are filled. The collect icon toggles through two HTTP task ids. A
 * successful task updates the icon, the local TeacherCollectDao and a broadcast. When a login
 * started from this screen succeeds, onActivityResult reloads mUser and, for collecting, replays
 * the tap.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.asyncimage.AsyncImageView.AsyncImageListener;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.dialog.GwxBaseDialog.OnGwxDialogClickListener;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.db.TeacherCollectDao;
import com.dalnevex.student.dialog.ShareDialog;
import com.dalnevex.student.httptask.TeacherHttpParamsUtil;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.DialogUtil;
import com.dalnevex.student.util.GwxDataUtil;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailAdviserActivity extends GwxHttpActivity implements UmengEvent {
	//http request
	private final int HTTP_TASK_WHAT_COLLECT = 2;
	/**
	 * Task ids are passed as the request "what" and are also used to check whether that request is
	 * still running or to abort it.
	 */
	private final int HTTP_TASK_WHAT_COLLECT_CANCEL = 3;
	//request code
	private final int REQUEST_CODE_COLLECT_LOGIN = 1;
	/**
	 * Request codes tell onActivityResult which action sent the user to the login screen.
	 */
	private final int REQUEST_CODE_BOOK_LOGIN = 2;
	//data
	private TeacherDetail mTeacherDetail;
	/**
	 * Read once in initData and re-read only after a successful login, so it can be stale if the
	 * login state changes elsewhere.
	 */
	private User mUser;
	/**
	 * Selected state stands for "collected": it starts from the server flag in
	 * invalidateHeaderViews and flips only when a collect or cancel request succeeds.
	 */
	private ImageView mIvCollect;
	private TeacherCollectDao mTeacherCollectDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_detail_adviser);
	}

	/**
	 * The extra is not null-checked here, yet every later init step dereferences mTeacherDetail.
	 */
	@Override
	protected void initData() {
		//导师详情
		mTeacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacherDetail");
		//user
		mUser = GwxApp.getCommonPrefs().getUser();
		//dao
		mTeacherCollectDao = GwxApp.getTeacherCollectDao();
	}

	/**
	 * Picks the title color by testing low, then mid; any other level, including an unknown one,
	 * gets the high color.
	 */
	@Override
	protected void initTitleView() {
		// 标题栏背景色
		if (mTeacherDetail.isPriceLevelLow()) {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_low);
		} else if (mTeacherDetail.isPriceLevelMid()) {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_mid);
		} else {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_high);
		}
		// 返回键
		addTitleLeftBackView();
		// 收藏键
		mIvCollect = addTitleRightImageView(R.drawable.selector_ic_collect, new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCollectViewClick();
			}
		});
		// 分享键
		addTitleRightImageView(R.drawable.ic_share, new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}

	/**
	 * Order matters: header first, which reads mIvCollect, then video, description and schedule,
	 * then the toolbar click handlers.
	 */
	@Override
	protected void initContentView() {
		//导师信息
		invalidateHeaderViews();
		//视频、简介和开课时间
		invalidateBaseInfoViews();
		//底部view
		initToolBarViews();
	}

	/** teacher collect **/
	private void executeTeacherCollect(final int what) {
		// Any what other than HTTP_TASK_WHAT_COLLECT builds the cancel request. The same what is
		// captured by the listener to decide which result branch runs.
		final HttpTaskParams htp;
		if (what == HTTP_TASK_WHAT_COLLECT) {
			htp = TeacherHttpParamsUtil.getCollectCourse(mTeacherDetail.getCourse_id(), mUser.getAccess_token());
		} else {
			htp = TeacherHttpParamsUtil.getCollectCancelCourse(mTeacherDetail.getCourse_id(), mUser.getAccess_token());
		}
		executeHttpTask(what, htp, new GwxJsonListener<Result>(Result.class) {
			public void onTaskResult(Result result) {
				if (what == HTTP_TASK_WHAT_COLLECT) {
					// Success updates the icon, the local collect table and listeners, in that
					// order. Failure only shows a toast and leaves the icon as it was.
					mIvCollect.setSelected(true);
					mTeacherCollectDao.saveTeacher(mUser.getUser_id(), GwxDataUtil.getTeacherNewInstance(mTeacherDetail));
					AppIntentUtil.sendTeacherCollectChangedBroadcast(TeacherDetailAdviserActivity.this);
					showToast(R.string.toast_collect_success);
				} else {
					mIvCollect.setSelected(false);
					mTeacherCollectDao.deleteCourseCollect(mUser.getUser_id(), mTeacherDetail.getCourse_id());
					AppIntentUtil.sendTeacherCollectChangedBroadcast(TeacherDetailAdviserActivity.this);
					showToast(R.string.toast_collect_cancel_success);
				}
			};

			public void onTaskFailed(int failedCode, String msg) {
				if (what == HTTP_TASK_WHAT_COLLECT) {
					showToast(R.string.toast_collect_failed);
				} else {
					showToast(R.string.toast_collect_cancel_failed);
				}
			};
		});
	}

	/** on views click **/
	private void onCollectViewClick() {
		// An unlogged user goes to login with code 1. Otherwise the tap inverts the current state.
		// Any running request in the opposite direction is aborted first, so two requests cannot
		// both land. A repeat tap while the same request is still running is ignored, with no
		// second request and no analytics event.
		if (mUser.isUnLogin()) {
			UserLoginActivity.startActivityForResult(this, REQUEST_CODE_COLLECT_LOGIN);
		} else if (mIvCollect.isSelected()) {
			if (isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT)) {
				abortHttpTask(HTTP_TASK_WHAT_COLLECT);
			}
			if (!isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT_CANCEL)) {
				executeTeacherCollect(HTTP_TASK_WHAT_COLLECT_CANCEL);
				// 视频导师、绩优老师取消收藏按钮事件
				onUmengEvent(CLICK_COLLECTION_CANCEL);
			}
		} else {
			if (isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT_CANCEL)) {
				abortHttpTask(HTTP_TASK_WHAT_COLLECT_CANCEL);
			}
			if (!isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT)) {
				executeTeacherCollect(HTTP_TASK_WHAT_COLLECT);
				// 视频导师、绩优老师收藏按钮事件
				onUmengEvent(CLICK_COLLECTION);
			}
		}
	}

	private void invalidateHeaderViews() {
		// Tests high first, then mid, so any other level falls back to the low background. This
		// ordering is the reverse of the title color's.
		if (mTeacherDetail.isPriceLevelHigh()) {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_high_big);
		} else if (mTeacherDetail.isPriceLevelMid()) {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_mid_big);
		} else {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_low_big);
		}
		// 收藏状态
		mIvCollect.setSelected(mTeacherDetail.isIscollect());
		// 头像
		AsyncImageView ivHead = (AsyncImageView) findViewById(R.id.ivHead);
		ivHead.setAsyncImageListener(new AsyncImageListener() {
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				// Rounds the avatar once it loads locally; a null bitmap passes through unchanged.
				return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
			}
		});
		ivHead.setAsyncCacheScaleImageByLp(mTeacherDetail.getAvatar(), R.drawable.bg_head_defult);
		
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(mTeacherDetail.getUsername());
		
		TextView tvSex = (TextView) findViewById(R.id.tvSex);
		// If neither sex flag is set, only the bare label is shown.
		if(mTeacherDetail.isSexMan()){
			tvSex.setText("性别：男");
		}else if(mTeacherDetail.isSexWoman()){
			tvSex.setText("性别：女");
		}else{
			tvSex.setText("性别：");
		}
		
		TextView tvEAge = (TextView) findViewById(R.id.tvEAge);
		// The age value is concatenated as returned; for example, 8 shows as "教龄：8年".
		tvEAge.setText("教龄："+mTeacherDetail.getLecture_age()+"年");
		
		TextView tvType = (TextView) findViewById(R.id.tvType);
		tvType.setText("科目："+mTeacherDetail.getSubject() +"        任职情况："+mTeacherDetail.getCompany());
		
		TextView tvOneWords = (TextView) findViewById(R.id.tvOneWords);
		tvOneWords.setText(mTeacherDetail.getIntroduce());
	}
	

	/** views **/
	private void invalidateBaseInfoViews() {
		View div = findViewById(R.id.llVideoAll);
		// With no video title, the whole video block is removed and the vsss view is made
		// invisible.
		if (TextUtils.isEmpty(mTeacherDetail.getVideo_title())) {
			//没有视频信息
			div.setVisibility(View.GONE);
			findViewById(R.id.vsss).setVisibility(View.INVISIBLE);
		} else {
			// 视频画面
			int width = DeviceUtil.getScreenWidth();
			// Height keeps a width/1.77 ratio. For example, width 1080 gives (int)610.17 = 610 and
			// a pixel count of 1080 × 610 = 658800, which is passed to the cover loader along with
			// the gray placeholder.
			int height = (int) (width / 1.77f);
			int videoPixels = width * height;
			
			div.findViewById(R.id.rlVideoCoverDiv).getLayoutParams().height = height;
			AsyncImageView aivVideoCover = (AsyncImageView) div.findViewById(R.id.aivVideoCover);
			aivVideoCover.setAsyncCacheScaleImage(mTeacherDetail.getVideo_cover(), videoPixels, R.color.graycb);
			// 视频播放按钮
			ImageView iv = (ImageView) div.findViewById(R.id.ivVideoPlay);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TeacherVideoPlayerActivity.startActivity(TeacherDetailAdviserActivity.this, mTeacherDetail.getVideo_url());
				}
			});
			// 视频名字
			TextView tv = (TextView) div.findViewById(R.id.tvVideoName);
			tv.setText(mTeacherDetail.getVideo_title());
		}
		
		
		div = findViewById(R.id.llIntro);
		// 教学经验和经历
		try {
			// Entries 0, 1 and 2 of desc feed the experience, success and other sections. A missing
			// or empty entry hides its section.
			if (mTeacherDetail.getDesc() == null || mTeacherDetail.getDesc().size() < 1 || TextUtils.isEmpty(mTeacherDetail.getDesc().get(0).getContent())) {
				div.findViewById(R.id.llExperience01).setVisibility(View.GONE);
			} else {
				TextView tv = (TextView) div.findViewById(R.id.tvExperience);
				tv.append("        ");
				tv.append(mTeacherDetail.getDesc().get(0).getContent());
			}
			
			if (mTeacherDetail.getDesc() == null || mTeacherDetail.getDesc().size() < 2 || TextUtils.isEmpty(mTeacherDetail.getDesc().get(1).getContent())) {
				div.findViewById(R.id.llExperience02).setVisibility(View.GONE);
			} else {
				TextView tv = (TextView) div.findViewById(R.id.tvSuccess);
				tv.append("        ");
				tv.append(mTeacherDetail.getDesc().get(1).getContent());
			}
			if (mTeacherDetail.getDesc() == null || mTeacherDetail.getDesc().size() < 3 || TextUtils.isEmpty(mTeacherDetail.getDesc().get(2).getContent())) {
				div.findViewById(R.id.llExperience03).setVisibility(View.GONE);
			} else {
				TextView tv = (TextView) div.findViewById(R.id.tvOther);
				tv.append("        ");
				tv.append(mTeacherDetail.getDesc().get(2).getContent());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	
		
		// 开课时间格子
		List<ImageView> listAll = new ArrayList<ImageView>();

		
		div = findViewById(R.id.viewOpentime);
		// 上午 下午 晚上
		LinearLayout llAm = (LinearLayout) div.findViewById(R.id.llAm);
		LinearLayout llPm = (LinearLayout) div.findViewById(R.id.llPm);
		LinearLayout llNg = (LinearLayout) div.findViewById(R.id.llNg);
		int i;
		// Each row contributes the first child of every nested LinearLayout, in morning,
		// afternoon, evening order. Other child types are skipped, so a cell's position in listAll
		// is its grid number minus one.
		for ( i = 0; i < llAm.getChildCount(); i++) {
			if (llAm.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llayout = (LinearLayout)llAm.getChildAt(i);
				ImageView iv = (ImageView)llayout.getChildAt(0);
				listAll.add(iv);
			}
		}
		for ( i = 0; i < llPm.getChildCount(); i++) {
			if (llPm.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llayout = (LinearLayout)llPm.getChildAt(i);
				ImageView iv = (ImageView)llayout.getChildAt(0);
				listAll.add(iv);
			}
		}
		for ( i = 0; i < llNg.getChildCount(); i++) {
			if (llNg.getChildAt(i) instanceof LinearLayout) {
				LinearLayout llayout = (LinearLayout)llNg.getChildAt(i);
				ImageView iv = (ImageView)llayout.getChildAt(0);
				listAll.add(iv);
			}
		}
		
		// schedule 为逗号分隔的格子序号，从 1 开始
		if(!TextUtil.isEmptyTrim(mTeacherDetail.getSchedule())){
			try{
				// For example, "1,5,9" selects the cells at indices 0, 4 and 8. Numbers outside
				// 1..listAll.size() select nothing. An entry with spaces or letters makes parseInt
				// throw; cells selected before that stay selected and later entries are skipped.
				String strs[] = mTeacherDetail.getSchedule().split(",");
				if(strs != null && strs.length != 0){
					for(int j=0; j< strs.length; j++){
						for (i = 0; i < listAll.size(); i++) {
							if (i == Integer.parseInt(strs[j])-1) {
								listAll.get(i).setSelected(true);
							}
						}
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	
	}

	/** tool bar views **/
	private void initToolBarViews() {
		
		// An empty mobile number shows a toast instead of the call dialog. The contact event is
		// logged in both cases.
		findViewById(R.id.flTeacherContact).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTeacherDetail != null) {
					String phone = mTeacherDetail.getMobile();
					if (TextUtil.isEmpty(phone)) {
						ToastUtil.showToast(R.string.toast_teacher_mobile_disable);
					} else {
						showCallPhoneDialog(phone);
					}
					onUmengEvent(CLICK_CONTACT);
				}
			}
		});
		// 立即预订
		findViewById(R.id.flTeacherBook).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The booking event is logged before the login check, so taps that only lead to
				// login are counted too. The knowledgeList extra from the launching intent is
				// handed on unchanged.
				onUmengEvent(CLICK_ORDER);
				if (mTeacherDetail != null) {
					if (mUser.isLogin()) {
						TeacherBookAdviserActivity.startActivity(TeacherDetailAdviserActivity.this, mTeacherDetail,
								(ArrayList<SubClassGroup>) getIntent().getSerializableExtra("knowledgeList"));				
					} else {
						UserLoginActivity.startActivityForResult(TeacherDetailAdviserActivity.this, REQUEST_CODE_BOOK_LOGIN);
					}
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled logins are ignored. For collecting, performClick re-enters onCollectViewClick
		// with the refreshed user. For booking, only the user is refreshed, so the user must tap
		// book again.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_COLLECT_LOGIN) {
				// 登录后收藏
				mUser = GwxApp.getCommonPrefs().getUser();
				mIvCollect.performClick();
			} else if (requestCode == REQUEST_CODE_BOOK_LOGIN) {
				// 登录后刷新用户
				mUser = GwxApp.getCommonPrefs().getUser();
			}
		}
	}

	/** dialog **/
	private void showCallPhoneDialog(final String phone) {
		// Confirming dismisses the dialog before dialing. A false return from
		// startCallPhoneActivity shows the "call disabled" toast.
		GwxDialogUtil.getConfirmDialog(this, R.string.confirm_call_teacher_phone, new OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dialog.dismiss();
				if(!ActivityUtil.startCallPhoneActivity(phone)){
					ToastUtil.showToast(R.string.toast_call_phone_disable);
				}
			}
		}).show();
	};
	
	public void showShareDialog() {
		// Shares with the app share type; the button listener only dismisses the dialog.
		DialogUtil.getShareDialog(this, ShareDialog.SHARE_TYPE_APP, new OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * The extra keys must match those read in initData and in the booking click handler.
	 */
	public static void startActivity(Activity activity, TeacherDetail teacherDetail, ArrayList<SubClassGroup> knowledgeList) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherDetailAdviserActivity.class);
		intent.putExtra("teacherDetail", teacherDetail);
		intent.putExtra("knowledgeList", knowledgeList);
		activity.startActivity(intent);
	}
}
