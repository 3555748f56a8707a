/*
 * Shows one teacher course, fetched over HTTP by the courseId extra, as a header, a two-page pager
 * of fragments and a toolbar. The level extra only picks the colours and backgrounds. The fetched
 * detail is kept in mTeacherDetail, and the collect, contact and booking actions do nothing until
 * it is set. Collect and cancel requests update the local collect DAO only on success and then
 * broadcast the change, which the collect list listens for. Login is started for a result, and
 * onActivityResult reloads the user; after a login started by collect, it repeats the collect
 * click.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.dalnevex.lib.activity.GwxHttpFragmentActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.adapter.teacher.TeacherDetailPagerAdapter;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.db.TeacherCollectDao;
import com.dalnevex.student.dialog.ShareDialog;
import com.dalnevex.student.httptask.TeacherHttpParamsUtil;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.DialogUtil;
import com.dalnevex.student.util.GwxDataUtil;
import com.dalnevex.student.view.CarouselContainer;

/**
 * @describe 私教课程详情界面
 */
public class TeacherDetailActivity extends GwxHttpFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,UmengEvent {
	// 请求与返回数据
	private TeacherDetail mTeacherDetail;
	// 页面控件
	private CarouselContainer mCarouselContainer;
	private ViewPager mViewPager;
	private ImageView mIvCollect ;//收藏
	private TeacherDetailPagerAdapter pagerAdapter;
	private AsyncImageView ivHead;
	private TextView tvName;
	private TextView tvEAge;
	private TextView tvType;
	private TextView tvOneWords;
	private TextView tvSex;
	private TextView tvBase, tvCurriculum;
	private RelativeLayout rlBase, rlCurriculum;
	// 请求码
	private final int HTTP_TASK_WHAT_DETAIL = 1;
	private final int HTTP_TASK_WHAT_COLLECT = 2 ;
	private final int HTTP_TASK_WHAT_COLLECT_CANCEL = 3 ;
	// 页面间跳转请求码
	private final int REQUEST_CODE_COLLECT_LOGIN = 1 ;
	private final int REQUEST_CODE_BOOK_LOGIN = 2 ;
	private String courseId;
	private int level ;
	private User mUser ;
	private TeacherCollectDao mTeacherCollectDao ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_detail_carousel_container);
		// Needs courseId and mUser from initData. The result callback writes to views and
		// pagerAdapter from initContentView, so both must have run before this request.
		executeTeacherDetail();
	}
	@Override
	protected void initData() {
		courseId = getIntent().getStringExtra("courseId");
		// A missing extra falls back to the high level; for example, startActivityForPush puts no
		// level, so a push-opened screen uses the high colours.
		level = getIntent().getIntExtra("level", TeacherDetail.PRICE_LEVEL_HIGH);
		mUser = GwxApp.getCommonPrefs().getUser() ;
		mTeacherCollectDao = GwxApp.getTeacherCollectDao() ;
	}
	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
		// Any level other than low or mid gets the high colour.
		if (level == TeacherDetail.PRICE_LEVEL_LOW) {
			findViewById(R.id.titlebar).setBackgroundResource(
					R.color.teacher_price_level_low);
		} else if (level == TeacherDetail.PRICE_LEVEL_MID) {
			findViewById(R.id.titlebar).setBackgroundResource(
					R.color.teacher_price_level_mid);
		} else {
			findViewById(R.id.titlebar).setBackgroundResource(
					R.color.teacher_price_level_high);
		}
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		
		mIvCollect = (ImageView)findViewById(R.id.ivCollect) ;
		mIvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCollectViewClick();
			}
		}) ;
	}
	/**
	 * @describe 课程教师收藏控件点击处理
	 */
	private void onCollectViewClick(){
		// Ignored until the detail has loaded, because a successful collect builds its DAO entry
		// from mTeacherDetail.
		if(mTeacherDetail!=null){
			if(mUser.isUnLogin()){
				UserLoginActivity.startActivityForResult(this, REQUEST_CODE_COLLECT_LOGIN);
			} else {
				// The icon's selected state stands for "collected". The opposite request is
				// aborted first, so the latest tap wins. The running check then stops a second
				// identical request, and the analytics event is logged only when a new request
				// actually starts.
				if(mIvCollect.isSelected()){// 点击收藏取消
					if(isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT)){
						abortHttpTask(HTTP_TASK_WHAT_COLLECT) ;
					}
					if(!isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT_CANCEL)){
						executeTeacherCollect(HTTP_TASK_WHAT_COLLECT_CANCEL) ;
						onUmengEvent(CLICK_COLLECTION_CANCEL);
					}
				} else {// 点击收藏
					if(isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT_CANCEL)){
						abortHttpTask(HTTP_TASK_WHAT_COLLECT_CANCEL) ;
					}
					if(!isHttpTaskRunning(HTTP_TASK_WHAT_COLLECT)){
						executeTeacherCollect(HTTP_TASK_WHAT_COLLECT) ;
						onUmengEvent(CLICK_COLLECTION);
					}
				}
			}
		}
	}
	/**
	 * @describe 执行课程收藏或取消收藏Http请求
	 */
	private void executeTeacherCollect(final int what){
		HttpTaskParams htp = null ;
		if(what==HTTP_TASK_WHAT_COLLECT){
			htp = TeacherHttpParamsUtil.getCollectCourse(courseId, mUser.getAccess_token()) ;
		} else {
			htp = TeacherHttpParamsUtil.getCollectCancelCourse(courseId, mUser.getAccess_token()) ;
		}
		// what is captured as final so each callback can tell collect from cancel. The icon
		// changes only after the server succeeds, so on failure it keeps its old state and only a
		// toast is shown.
		executeHttpTask(what, htp, new GwxJsonListener<Result>(Result.class) {
			@Override
			public void onTaskResult(Result result) {
				if(what==HTTP_TASK_WHAT_COLLECT){
					mIvCollect.setSelected(true) ;
					mTeacherCollectDao.saveTeacher(mUser.getUser_id(), 
							GwxDataUtil.getTeacherNewInstance(mTeacherDetail)) ;
					// Sets the change flag in the collect list screen so that it reloads on
					// restart.
					AppIntentUtil.sendTeacherCollectChangedBroadcast(TeacherDetailActivity.this);
					showToast(R.string.toast_collect_success) ;
				} else {
					mIvCollect.setSelected(false) ;
					mTeacherCollectDao.deleteCourseCollect(mUser.getUser_id(), courseId) ;
					AppIntentUtil.sendTeacherCollectChangedBroadcast(TeacherDetailActivity.this);
					showToast(R.string.toast_collect_cancel_success) ;
				}
			}
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				if(what==HTTP_TASK_WHAT_COLLECT){
					showToast(R.string.toast_collect_failed) ;
				} else {
					showToast(R.string.toast_collect_cancel_failed) ;
				}
			}
		});
	}
	@Override
	protected void initContentView() {
		mCarouselContainer = (CarouselContainer) findViewById(R.id.carousel_header);
		if (level == TeacherDetail.PRICE_LEVEL_LOW) {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_low_big) ;
		} else if (level == TeacherDetail.PRICE_LEVEL_MID) {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_mid_big) ;
		} else {
			findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_high_big) ;
		}
		// Fragment order matters: index 0 is base info and index 1 is packages, matching the
		// getItem indices below and the tab positions in changeTab and onClick.
		pagerAdapter = new TeacherDetailPagerAdapter(this);
		pagerAdapter.add(TeacherDetailBaseInfoFragment.class, new Bundle());
		pagerAdapter.add(TeacherDetailPackageFragment.class, new Bundle());
		mViewPager = (ViewPager) findViewById(R.id.carousel_pager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(pagerAdapter);
		// Binds the header views that refreshHeadView writes to, and selects tab 0 at start.
		initSelectTab();
		initToolBarViews();
	}
	/**
	 * @describe 执行教师主页数据查询Http请求
	 */
	private void executeTeacherDetail() {
		// Sends the access token with the request; the result's collect flag seeds the icon. On
		// failure only a toast is shown, and mTeacherDetail stays null, so the toolbar and collect
		// actions stay inert.
		executeHttpTask(
				HTTP_TASK_WHAT_DETAIL,
				TeacherHttpParamsUtil.getTeacherDetail(courseId,mUser.getAccess_token()),
				new GwxJsonListener<TeacherDetail>(TeacherDetail.class) {
					@Override
					public void onTaskResult(TeacherDetail result) {
						refreshHeadView(result);
						setValueToBaseInfoFragment(result);
						setValueToCoursePackageFragment(result);
					}

					@Override
					public void onTaskFailed(int failedCode, String msg) {
						showToast(R.string.toast_network_error);
					}
				});
	}

	private void initSelectTab() {
		ivHead = (AsyncImageView) findViewById(R.id.ivHead);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvEAge = (TextView) findViewById(R.id.tvEAge);
		tvType = (TextView) findViewById(R.id.tvType);
		tvOneWords = (TextView) findViewById(R.id.tvOneWords);
		tvBase = (TextView) findViewById(R.id.tvBase);
		tvCurriculum = (TextView) findViewById(R.id.tvCurriculum);
		rlBase = (RelativeLayout) findViewById(R.id.rlBase);
		rlCurriculum = (RelativeLayout) findViewById(R.id.rlCurriculum);
		rlBase.setOnClickListener(this);
		rlCurriculum.setOnClickListener(this);
		changeTab(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			// Only the settling state is acted on; the container is given 0 and the page the pager
			// is settling on.
			mCarouselContainer.restoreYCoordinate(0,
					mViewPager.getCurrentItem());
			break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the tab header and the carousel container in step with swipes.
		changeTab(index);
		mCarouselContainer.setCurrentTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBase:
			// setCurrentItem also fires onPageSelected when the page changes, so changeTab runs
			// again with the same index, which does no harm.
			changeTab(0);
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.rlCurriculum:
			changeTab(1);
			mViewPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and drops the container reference.
		mCarouselContainer.reset();
		mCarouselContainer = null;
	}

	/**
	 * Position 0 selects the base tab; any other value selects the curriculum tab.
	 */
	private void changeTab(int position) {
		if (position == 0) {
			rlBase.setSelected(true);
			rlCurriculum.setSelected(false);
			tvBase.setSelected(true);
			tvBase.setTextColor(getResources().getColor(
					R.color.app_text_tab_selected));
			tvCurriculum.setSelected(false);
			tvCurriculum.setTextColor(getResources().getColor(
					R.color.app_text_gray));
		} else {
			rlBase.setSelected(false);
			rlCurriculum.setSelected(true);
			tvBase.setSelected(false);
			tvBase.setTextColor(getResources()
					.getColor(R.color.app_text_gray));
			tvCurriculum.setSelected(true);
			tvCurriculum.setTextColor(getResources().getColor(
					R.color.app_text_tab_selected));
		}
	}
	/**
	 * @describe 刷新数据
	 * @param teacherDetail
	 */
	private void refreshHeadView(TeacherDetail teacherDetail) {
		if(teacherDetail!=null){
			mTeacherDetail = teacherDetail;
			// The collect icon starts from the server's flag, so a tap on it sends the opposite
			// request.
			mIvCollect.setSelected(mTeacherDetail.isIscollect()) ;
			ivHead.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
				@Override
				public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
					// Cached avatars are cropped round; a null bitmap passes through as null.
					return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
				}
			});
			ivHead.setAsyncCacheScaleImageByLp(teacherDetail.getAvatar(), R.drawable.bg_head_defult) ;
			tvName.setText(teacherDetail.getUsername());
			// If neither sex check holds, the label is shown with an empty value.
			if (mTeacherDetail.isSexMan()) {
				tvSex.setText("性别：男");
			} else if (mTeacherDetail.isSexWoman()) {
				tvSex.setText("性别：女");
			} else {
				tvSex.setText("性别：");
			}
			// For example, a lecture age of 5 becomes "教龄：5年".
			tvEAge.setText("教龄：" + teacherDetail.getLecture_age() + "年");
			tvType.setText("科目：" + teacherDetail.getSubject() + "        任职情况："
					+ teacherDetail.getCompany());
			tvOneWords.setText(teacherDetail.getIntroduce());
		}
	}

	private void setValueToBaseInfoFragment(TeacherDetail teacherDetail) {
		// Puts the detail into the fragment's arguments bundle (the one given in pagerAdapter.add)
		// under "baseinfo", then calls invalidate on that fragment.
		TeacherDetailBaseInfoFragment baseInfoFragment = (TeacherDetailBaseInfoFragment) pagerAdapter
				.getItem(0);
		Bundle bundle = baseInfoFragment.getArguments();
		bundle.putSerializable("baseinfo", teacherDetail);
		baseInfoFragment.invalidate();
	}

	private void setValueToCoursePackageFragment(TeacherDetail teacherDetail) {
		TeacherDetailPackageFragment packageFragment = (TeacherDetailPackageFragment) pagerAdapter
				.getItem(1);
		Bundle bundle = packageFragment.getArguments();
		// The package fragment reads its detail under the key "td2".
		bundle.putSerializable("td2", teacherDetail);
		packageFragment.invalidate();
	}

	/**
	 * 初始化底部按钮
	 */
	private void initToolBarViews() {
		findViewById(R.id.flTeacherContact).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拨打详情界面老师手机
						if(mTeacherDetail!=null){
							String phone = mTeacherDetail.getMobile() ;
							// An empty number shows a toast instead of the call dialog. The
							// contact event is still logged once the detail has loaded.
							if(TextUtil.isEmpty(phone)){
								ToastUtil.showToast(R.string.toast_teacher_mobile_disable);
							} else {
								showCallPhoneDialog(phone);	
							}
							onUmengEvent(CLICK_CONTACT);
						}
					}
				});
		findViewById(R.id.flTeacherBook).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike contact, the booking event is logged even before the detail has
						// loaded.
						onUmengEvent(CLICK_ORDER);
						if(mTeacherDetail!=null){
							if(mUser.isLogin()){
								TeacherBookActivity.startActivity(TeacherDetailActivity.this,mTeacherDetail);
							} else {
								// After this login, onActivityResult only refreshes mUser, so the
								// user has to tap book again.
								UserLoginActivity.startActivityForResult(TeacherDetailActivity.this,REQUEST_CODE_BOOK_LOGIN);
							}
						}
						//预约课程
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled logins are ignored, and mUser keeps its logged-out value.
		if(resultCode==RESULT_OK){
			if(requestCode==REQUEST_CODE_COLLECT_LOGIN){
				mUser = GwxApp.getCommonPrefs().getUser() ;
				// Re-runs onCollectViewClick with the refreshed user, so the collect goes ahead
				// without a second tap.
				mIvCollect.performClick() ;
			} else if(requestCode==REQUEST_CODE_BOOK_LOGIN){
				mUser = GwxApp.getCommonPrefs().getUser() ;
			}
		}
	}
	private void showCallPhoneDialog(final String phone){
		GwxDialogUtil.getConfirmDialog(this, R.string.confirm_call_teacher_phone, 
				new GwxBaseDialog.OnGwxDialogClickListener() {
					@Override
					public void onClick(GwxBaseDialog dialog) {
						dialog.dismiss() ;
						// A false return means no call screen could be started, and a toast is
						// shown instead.
						if(!ActivityUtil.startCallPhoneActivity(phone)){
							ToastUtil.showToast(R.string.toast_call_phone_disable);
						}
					}
				}).show() ;	
	}
	/**
	 * @describe 分享
	 */
	public void showShareDialog() {
		DialogUtil.getShareDialog(this, ShareDialog.SHARE_TYPE_APP,
				new GwxBaseDialog.OnGwxDialogClickListener() {
					@Override
					public void onClick(GwxBaseDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * The extra keys here match the ones initData reads.
	 */
	public static void startActivity(Activity activity, String courseId , int level) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherDetailActivity.class) ;
		intent.putExtra("courseId", courseId) ;
		intent.putExtra("level", level) ;
		activity.startActivity(intent);
	}
	
	public static void startActivityForPush(Context context, String courseId,
			String title) {
		Intent intent = new Intent();
		intent.setClass(context, TeacherDetailActivity.class) ;
		// NEW_TASK is needed because a non-activity context can only start an activity in a new
		// task. No level extra is put, so the high-level default applies.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("courseId", courseId) ;
		intent.putExtra("title", title) ;
		context.startActivity(intent);
	}
}
