/*
 * Shows the logged-in user's "mine" page: account name, registered organisation title and code,
 * grade text, a card for the most recently collected teacher, and menu rows that open other
 * screens. Refresh is driven by two dirty flags: a broadcast receiver, registered in
 * onActivityCreated and unregistered in onDestroy, only sets them, and onStart and onHiddenChanged
 * read the stored user and redraw when a flag is set. Click handlers read data left on views as
 * tags: the organisation URL on the activity row, the course id on the card and the teacher level
 * on the name view. Logout runs through a confirmation dialog that clears the stored login and
 * tells the host through OnUserLoginOutListener.
 */
package com.dalnevex.student.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.fragment.GwxFragment;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.more.AboutActivity;
import com.dalnevex.student.activity.more.FAQActivity;
import com.dalnevex.student.activity.more.FeedbackActivity;
import com.dalnevex.student.activity.teacher.TeacherCollectActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.user.UserAddressActivity;
import com.dalnevex.student.activity.user.UserPhaseActivity;
import com.dalnevex.student.activity.web.RegCodeBrowserActivity;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.dialog.ShareDialog;
import com.dalnevex.student.httptask.BaseHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.DialogUtil;
import com.dalnevex.student.util.GwxResUtil;
import com.dalnevex.student.util.GwxTextUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 我的
 */
public class MineFragment extends GwxFragment implements View.OnClickListener, UmengEvent{
	/** 认证老师V标识 */
	private View mVv;
	/**
	 * Authenticated badge, set to the authed image only for verified teachers and hidden
	 * otherwise.
	 */
	private ImageView mIvAuth;
	/**
	 * Its tag holds the user's activity URL, which onClick passes to the browser screen; null
	 * while logged out.
	 */
	private LinearLayout mLlActivity;
	/** 当前版本 */
	private TextView tvCurVersion;
	/** 最新收藏老师信息 */
	private View mLlTeacherCollectInfoDiv;
	/**
	 * Its tag carries the teacher level as an Integer, which onClick reads back when the card is
	 * tapped.
	 */
	private TextView mTvTeacherName;
	private TextView mTvCourseName;
	private TextView mTvTeachIntro;
	/**
	 * Background is chosen from the teacher's company name.
	 */
	private View flCompanyDiv;
	private TextView mTvTeachCompany;
	private TextView mTvPrice;
	/** 当前用户登陆账号 */
	private TextView mTvUserAccount;
	/** 当前用户认证机构名称 */
	private TextView mTvActivityTitle;
	/** 当前用户认证机构码 */
	private TextView mTvActivityCode;

	/**
	 * Avatar bitmaps pass through a listener that rounds them before display.
	 */
	private AsyncImageView mAivTeacherAvatar;
	/** 用户年级段 */
	private TextView mTvUserPhase;
	/** 分享弹出框 */
	private ShareDialog mShareDialog;
	/** 退出当前账号dialog */
	private Dialog mAccountExitDialog;
	/** 是否需要重新刷新登陆状态信息 */
	private boolean mIsInvalidateLoginStateViews = true;
	/**
	 * Starts true so the first onStart fills the grade text; set again by the grade-completed
	 * broadcast.
	 */
	private boolean mIsInvalidateUserPhase = true;
	/** 退出登陆监听器 */
	private OnUserLoginOutListener mUserLoginOutListener;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFragmentContentView(R.layout.fmt_main_mine);
		// Paired with unRegisterReceiver in onDestroy, so broadcasts are heard while the fragment
		// is hidden too.
		registerReceiver();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each call redraws only if its flag is set, so a plain restart does no work.
		invalidateLoginStateViews();
		invalidatePhaseView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show; only the login-state views are refreshed here, not the grade
		// view.
		invalidateLoginStateViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
		RelativeLayout rlBanner = (RelativeLayout)findViewById(R.id.rlBannerDiv);
		// Banner height is one third of screen width, e.g. 1080 px wide gives 360 px.
		rlBanner.getLayoutParams().height = DeviceUtil.getScreenWidth() / 3;
		mTvUserAccount = (TextView) findViewById(R.id.tvUserAccount);	
	}

	@Override
	protected void initContentView() {
		mLlActivity = (LinearLayout) findViewById(R.id.llActivity);
		mLlActivity.setOnClickListener(this);
		mTvActivityTitle = (TextView) findViewById(R.id.tvActivityTitle);
		mTvActivityCode = (TextView) findViewById(R.id.tvActivityCode);
		mTvUserPhase = (TextView) findViewById(R.id.tvPhase);
		tvCurVersion = (TextView) findViewById(R.id.tvCurVersion);
		// Three trailing spaces pad the version text, as with the code and grade texts below.
		tvCurVersion.setText(getString(R.string.check_app_cur_version, 
				AppInfoUtil.getVersionName() + "   "));
		// 常用地址
		findViewById(R.id.tvOfenAddress).setOnClickListener(this);
		// 更新信息
		findViewById(R.id.llUpdatePhase).setOnClickListener(this);
		// 我的收藏
		findViewById(R.id.llMyCollect).setOnClickListener(this);
		// 分享给好友
		findViewById(R.id.tvRecommendFriends).setOnClickListener(this);
		// 意见反馈
		findViewById(R.id.tvFeedback).setOnClickListener(this);
		// 使用帮助
		findViewById(R.id.tvFaq).setOnClickListener(this);
		// 关于我们
		findViewById(R.id.tvAboutUs).setOnClickListener(this);
		// 退出账号
		findViewById(R.id.tvExitAccount).setOnClickListener(this);
		//检查版本更新
		findViewById(R.id.linCheckUpdate).setOnClickListener(this);

		mLlTeacherCollectInfoDiv = findViewById(R.id.llCollectedTeacherDiv);
		mLlTeacherCollectInfoDiv.setOnClickListener(this);
		mAivTeacherAvatar = (AsyncImageView) findViewById(R.id.aivAvatar);
		mAivTeacherAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				// A missing bitmap is passed through as null instead of being rounded.
				if (bitmap == null) {
					return null;
				}
				return ImageUtil.toRoundBitmap(bitmap);
			}
		});
		// Card children are looked up inside the card so the ids resolve to this card's views.
		mVv = mLlTeacherCollectInfoDiv.findViewById(R.id.vV);
		mIvAuth = (ImageView) mLlTeacherCollectInfoDiv.findViewById(R.id.ivAuth);
		mTvTeacherName = (TextView) mLlTeacherCollectInfoDiv.findViewById(R.id.tvName);
		mTvCourseName = (TextView) mLlTeacherCollectInfoDiv.findViewById(R.id.tvCourseName);
		mTvTeachIntro = (TextView) mLlTeacherCollectInfoDiv.findViewById(R.id.tvIntro);
		flCompanyDiv = mLlTeacherCollectInfoDiv.findViewById(R.id.flCompanyDiv);
		mTvTeachCompany = (TextView) mLlTeacherCollectInfoDiv.findViewById(R.id.tvCompany);
		mTvPrice = (TextView) mLlTeacherCollectInfoDiv.findViewById(R.id.tvPrice);
	}
	
	/**
	 * 刷新登陆状态信息
	 */
	private void invalidateLoginStateViews(){
		// The flag is cleared only in the logged-in branch, so while logged out every call clears
		// the views again.
		if(mIsInvalidateLoginStateViews){
			User user = GwxApp.getCommonPrefs().getUser();
			if (user.isUnLogin()){
				goneUserLastSaveCollectCourse();
				mTvUserAccount.setText("");
				mTvActivityTitle.setText("");
				mTvActivityCode.setText("");
				mLlActivity.setTag(null);
				mTvUserPhase.setText("");
			} else {
				// Latest collected course for this user id; null hides the card instead of showing
				// stale data.
				Teacher ct = GwxApp.getTeacherCollectDao().getLastSaveCourse(user.getUser_id());
				if(ct == null){
					goneUserLastSaveCollectCourse();
				} else {
					showUserLastSaveCollectCourse(ct);
				}
				mTvUserAccount.setText(user.getUserName());
				mTvActivityTitle.setText(user.getActivityTitle());
				mTvActivityCode.setText(user.getActivityRegCode() + "   ");
				// Saved for onClick, which opens this URL.
				mLlActivity.setTag(user.getActivityUrl());
				String phaseText =GwxTextUtil.getUserPhaseGradeText(getActivity(), user.getPhase(), user.getGrade());
				// The grade text is also set here, so a login or register broadcast refreshes it
				// along with the account.
				mTvUserPhase.setText(phaseText + "   ");
				mIsInvalidateLoginStateViews = false;
			}
		}
	}
	private void invalidatePhaseView(){
		if(mIsInvalidateUserPhase){
			User user = GwxApp.getCommonPrefs().getUser();
			// Reads grade from the stored user, which the grade-completed broadcast marks as
			// changed.
			String phaseText =GwxTextUtil.getUserPhaseGradeText(getActivity(), user.getPhase(), user.getGrade());
			mTvUserPhase.setText(phaseText + "   ");
			mIsInvalidateUserPhase = false;
		}
	}
	
	/**
	 * 去除所有有关最新收藏课程显示
	 */
	private void goneUserLastSaveCollectCourse(){
		// Clearing the tags means the card, once hidden, carries no course id or level from the
		// previous user.
		mLlTeacherCollectInfoDiv.setTag(null);
		goneView(mLlTeacherCollectInfoDiv);
		mAivTeacherAvatar.clearAsyncImage(false);
		mTvTeacherName.setText("");
		mTvTeacherName.setTag(null);
		mTvCourseName.setText("");
		mTvTeachIntro.setText("");
		mTvTeachCompany.setText("");
		mTvPrice.setText("");
		mVv.setBackgroundDrawable(null);
		mIvAuth.setImageDrawable(null);
	}
	
	/**
	 * 显示最新收藏课程
	 * @param teacher 收藏课程对象
	 */
	private void showUserLastSaveCollectCourse(Teacher teacher){
        mAivTeacherAvatar.setAsyncCacheScaleImageByLp(teacher.getAvatar());
        // Verified teachers get the V background and authed image; others have both hidden and
        // cleared.
        if (teacher.isVerify()){
        	mVv.setBackgroundResource(R.drawable.ic_v);
        	ViewUtil.showView(mVv);
        	ViewUtil.showImageView(mIvAuth, R.drawable.ic_authed);
        } else {
        	ViewUtil.hideView(mVv);
			mVv.setBackgroundDrawable(null);
        	ViewUtil.hideImageView(mIvAuth);
        }
        mTvTeacherName.setText(teacher.getUsername());
        mTvTeacherName.setTag(Integer.valueOf(teacher.getLevel()));
        mTvCourseName.setText(teacher.getSubject());
        mTvTeachIntro.setText(teacher.getIntroduce());
        mTvTeachCompany.setText(teacher.getCompany());
        flCompanyDiv.setBackgroundResource(GwxResUtil.getTextBgResIdByCompany(teacher.getCompany()));
        mTvPrice.setText(GwxTextUtil.getTeacherListPrice(teacher.getPrice()));
        // Read back as a String in onClick together with the level tag to open the teacher detail.
        mLlTeacherCollectInfoDiv.setTag(teacher.getCourse_id());
        showView(mLlTeacherCollectInfoDiv);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.llActivity){
			// 显示认证信息
			User user = GwxApp.getCommonPrefs().getUser();
			// The tag is the URL set in invalidateLoginStateViews; share texts come from the
			// stored user at click time.
			RegCodeBrowserActivity.startActivity(getActivity(), 
					(String)v.getTag(), 
					"", 
					user.getActivityShareTitle(), 
					user.getActivityShareText(),
					user.getActivityShareLinkUrl());
		} else if(v.getId() == R.id.tvOfenAddress){
			// 常用收货地址
			UserAddressActivity.startActivity(getActivity());
			onUmengEvent(CLICK_COMMON_USED_ADDRESS);
		} else if(v.getId()== R.id.llMyCollect){
			// 我的收藏
			TeacherCollectActivity.startActivity(getActivity());
			onUmengEvent(CLICK_MY_COLLECTION);
		} else if(v.getId()== R.id.llUpdatePhase){
			// 更新年级段
			UserPhaseActivity.startActivityforUpdate(getActivity());
			onUmengEvent(CLICK_CHANGE_GRADE);
		} else if (v.getId() == R.id.llCollectedTeacherDiv){
			// 最新收藏老师
			TeacherDetailActivity.startActivity(getActivity(), (String)mLlTeacherCollectInfoDiv.getTag(), ((Integer)mTvTeacherName.getTag()).intValue());
		} else if(v.getId() == R.id.tvRecommendFriends){
			// 分享给朋友
			showShareDialog();
			onUmengEvent(CLICK_SHARE_TO_FRIENDS);
		} else if(v.getId() == R.id.tvFeedback){
			// 意见反馈
			FeedbackActivity.startActivity(getActivity());
			onUmengEvent(CLICK_FEED_BACK);
		} else if(v.getId() == R.id.tvFaq){
			// 使用帮助
			FAQActivity.startActivity(getActivity());
			onUmengEvent(CLICK_FAQ);
		} else if(v.getId() == R.id.tvAboutUs){
			// 关于我们
			AboutActivity.startActivity(getActivity());
			onUmengEvent(CLICK_ABOUT_US_TOP);
		} else if(v.getId() == R.id.tvExitAccount){
			// 退出账号
			showAccountExitDialog();
			onUmengEvent(CLICK_EXIT_ACCOUNT);
		} else if(v.getId() == R.id.linCheckUpdate){
			// Unlike the other rows, this one logs no analytics event.
			umengCheckUpdate();
		}
	}
	/**
	 * 友盟检查版本更新
	 */
	private void umengCheckUpdate(){
		/* 友盟更新 */
		UmengUpdateAgent.update(getActivity());
		// Update settings and listener are set after update() is called; download and dialog
		// listeners are cleared.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 shows the update dialog, 1 shows a no-update toast, any other status is
				// ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getActivity(),
							updateInfo);
					break;
				case 1: // has no update
					ToastUtil.showToast(getResources().getString(
							R.string.check_app_result_version));
					break;

				default:
					break;
				}
			}
		});
	}
	

	/**
	 * 注册广播接收器
	 */
	private void registerReceiver(){
		// Any exception during registration is swallowed, so the flags may then never be set by
		// broadcasts.
		try{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_GRADE_COMPLETED);
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_TEACHER_COLLECT_CHANGED);
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS);
			intentFilter.addAction(AppIntent.INTENT_ACTION_APP_LOGIN_SUCCESS);
			// Registered on the host activity, so it needs the fragment to be attached.
			getActivity().registerReceiver(mCourseCollectChangedReceiver, 
					intentFilter);
		} catch (Exception e){
		}
		
	}
	/**
	 * 卸载注册收藏课程改变广播接收器
	 */
	private void unRegisterReceiver(){
		try{
			// Exceptions such as unregistering a receiver that was never registered are swallowed.
			getActivity().unregisterReceiver(mCourseCollectChangedReceiver);
		} catch (Exception e){
		}
	}
	/** 课程收藏改变广播接收器 */
	private BroadcastReceiver mCourseCollectChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Grade-completed marks only the grade view; every other action in the filter (collect
			// changed, register, login) marks the login-state views. Views update on the next
			// onStart or hide change, not here.
			if (AppIntentUtil.isUserGradeCompletedAction(intent.getAction())){
				mIsInvalidateUserPhase = true;
			} else {
				mIsInvalidateLoginStateViews = true;
			}
			
		}
	};
	
	/**
	 * 显示退出当前账号确认dialog
	 */
	private void showAccountExitDialog(){
		// Built lazily with its click listener; the listener nulls it after logout so the next
		// logout builds a fresh dialog.
		if (mAccountExitDialog == null){
			mAccountExitDialog = GwxDialogUtil.getConfirmDialog(getActivity(),
					R.string.confirm_exit_account, 
					new GwxBaseDialog.OnGwxDialogClickListener() {
				@Override
				public void onClick(GwxBaseDialog dialog) {
					dialog.dismiss();
					// Order: clear the stored login, broadcast it, clear the tracking id and
					// views, mark the login views for refresh, then tell the host so it switches
					// to the home tab, whose hiding of this fragment runs that refresh.
					GwxApp.getCommonPrefs().loginOut();
					AppIntentUtil.sendLoginOutBroadcast(getActivity());
					BaseHttpParamsUtil.setTrackUserId(null);
					mTvUserAccount.setText("");
					goneUserLastSaveCollectCourse();
					mIsInvalidateLoginStateViews = true;
					if (mUserLoginOutListener != null){
						mUserLoginOutListener.onUserLoginOut();
					}
					// Dropped so a later logout does not reuse this dialog.
					mAccountExitDialog = null;
				}
			});
		}
		// Avoids showing the dialog again while it is already visible.
		if (!mAccountExitDialog.isShowing()){
			mAccountExitDialog.show();
		}
	}
	
	public void showShareDialog(){
		// Created once and reused for later shares; the button only dismisses it.
		if (mShareDialog == null) {
			mShareDialog = DialogUtil.getShareDialog(getActivity(), ShareDialog.SHARE_TYPE_APP, new GwxBaseDialog.OnGwxDialogClickListener() {
				@Override
				public void onClick(GwxBaseDialog dialog) {
					dialog.dismiss();
				}
			});
		}
		if (!mShareDialog.isShowing()){
			mShareDialog.show();
		}
	}
	
	/**
	 * 设置用户退出登陆事件监听器，用于告诉MainActivity跳转首页
	 * @param listener 用户退出登陆事件监听器
	 */
	public void setOnUserLoginOutListener(OnUserLoginOutListener listener){
		// The host sets itself here when it creates this fragment; null leaves logout without a
		// tab switch.
		mUserLoginOutListener = listener;
	}
	
	/**
	 * 我的fragment用户退出登陆时，跳转主页，避免账户相关详细数据展示(e.g.常用地址、收藏等)
	 */
	public interface OnUserLoginOutListener {
		/**
		 * Called after the stored login has been cleared and the logout broadcast sent.
		 */
		public void onUserLoginOut();
	}
}
