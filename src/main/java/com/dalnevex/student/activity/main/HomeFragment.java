/*
 * Builds the home tab: an auto-scrolling banner pager with an icon indicator, a search button and
 * five feature tiles, four of which require login. Banners load in two steps: the cached response
 * is shown first, and then, if the network is up, a fresh request replaces it. Built-in defaults
 * are used whenever the list comes back empty. Auto-scroll follows the fragment's visibility
 * through onStart, onStop and onHiddenChanged, and device info is sent until a success is saved in
 * the common prefs.
 */
package com.dalnevex.student.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.page.indicator.IconPageIndicator;
import com.rentalor.view.pager.autoscroll.AutoScrollViewPager;
import com.dalnevex.lib.fragment.GwxHttpFragment;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.course.AdviserCourseMgrActivity;
import com.dalnevex.student.activity.course.CourseProgress;
import com.dalnevex.student.activity.course.CourseSearchActivity;
import com.dalnevex.student.activity.course.UploadHomeWork;
import com.dalnevex.student.activity.teacher.TeacherAdviserActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.activity.teacher.TeacherVideosActivity;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.activity.web.BrowserActivity;
import com.dalnevex.student.activity.web.RegCodeBrowserActivity;
import com.dalnevex.student.adapter.main.BannerPageAdapter;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.main.Banner;
import com.dalnevex.student.httptask.MainHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.GwxDataUtil;

import java.util.List;

public class HomeFragment extends GwxHttpFragment implements UmengEvent{
	
	private BannerPageAdapter mPageAdapter;
	private AutoScrollViewPager mAsvpBanner;
	private IconPageIndicator mPageIndicator;
	
	/**
	 * Request code passed to the login screen whenever a tile needs a logged-in user; a host can
	 * change it through setLoginRequestCode.
	 */
	private int mLoginRequestCode = 999;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setFragmentContentView(R.layout.fmt_main_home);
		// true means the cached banners are loaded first, and the network refresh is chained from
		// their result.
		executeBannerHttpTask(true);
		executeDeviceInfoIfNeed();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts only when the fragment is not hidden; onHiddenChanged starts it later.
		if (!isHidden()) {
			mAsvpBanner.startAutoScroll();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mAsvpBanner.stopAutoScroll();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden) {
			mAsvpBanner.stopAutoScroll();
		} else {
			mAsvpBanner.startAutoScroll();
		}
	}

	@Override
	protected void initData() {
		mPageAdapter = new BannerPageAdapter(); 
		mPageAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View view) {
				onBannerItemClick(position);
				onUmengEvent(CLICK_BANNER);
			}
		});
	}

	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);
	}

	@Override
	protected void initContentView() {
		initAdvertViewPager();
		initBlockClicker();
	}
	
	private void initAdvertViewPager() {
		int pageWidth = DeviceUtil.getScreenWidth();
		// Sizes the banner area from the screen width: a 1080 px screen gives 1080 / 2.32 = 465 px
		// after truncation.
		findViewById(R.id.flAdvertDiv).getLayoutParams().height = (int) (pageWidth / 2.32);
		
		// Covers are 6 dp narrower than the screen with a 1.95 ratio; at 3x density, 1080 - 18 =
		// 1062 wide and 544 high.
		int coverWidth = pageWidth - DensityUtil.dip2px(6);
		mPageAdapter.setAdvertCoverSize(coverWidth, (int)(coverWidth / 1.95));
		
		mAsvpBanner = (AutoScrollViewPager) findViewById(R.id.asvpAdvert);
		// 800 is passed as the page scroll duration and 3000 as the interval between automatic
		// page turns, and a touch stops the scrolling.
		ViewUtil.setViewPagerScrollDuration(mAsvpBanner, 800);
		mAsvpBanner.setInterval(3000);
		mAsvpBanner.setStopScrollWhenTouch(true);
		mAsvpBanner.setCycle(true);
		mAsvpBanner.setAdapter(mPageAdapter);
		
		mPageIndicator = (IconPageIndicator) findViewById(R.id.ipiAdvert);
		mPageIndicator.setIndicatorSpace(DensityUtil.dip2px(3));
		mPageIndicator.setViewPager(mAsvpBanner);
		findViewById(R.id.ivSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseSearchActivity.startActivity(HomeFragment.this.getActivity());
				onUmengEvent(CLICK_SEARCH);
			}
		});
	}
	
	private void initBlockClicker() {
		findViewById(R.id.csarlTeacherAdviser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, this opens the login screen for a result instead, and the
				// event is logged either way.
				if (GwxApp.getCommonPrefs().getUser().isLogin()) {
					TeacherAdviserActivity.startActivity(HomeFragment.this.getActivity());
				} else {
					UserLoginActivity.startActivityForResult(HomeFragment.this.getActivity(), mLoginRequestCode);
				}
				onUmengEvent(CLICK_ADVISER);
			}
		});
		((ImageView)findViewById(R.id.aivTeacherAdviser)).setImageResource(R.drawable.ic_home_adviser);
		
		findViewById(R.id.csarlTeacherAudition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The audition tile opens the video list without checking login.
				TeacherVideosActivity.startActivity(HomeFragment.this.getActivity());
			}
		});
		((ImageView)findViewById(R.id.aivCamrea)).setImageResource(R.drawable.ic_home_camera);
		
		findViewById(R.id.csarlCodeClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GwxApp.getCommonPrefs().getUser().isLogin()) {
					CourseProgress.startActivity(HomeFragment.this.getActivity());
				} else {
					UserLoginActivity.startActivityForResult(HomeFragment.this.getActivity(), mLoginRequestCode);
				}
				onUmengEvent(CLICK_QRCODE);
			}
		});
		((ImageView)findViewById(R.id.aivCodeClass)).setImageResource(R.drawable.ic_home_code);
		
		findViewById(R.id.csarlUploadWork).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GwxApp.getCommonPrefs().getUser().isLogin()) {
					UploadHomeWork.startActivity(HomeFragment.this.getActivity());
				} else {
					UserLoginActivity.startActivityForResult(HomeFragment.this.getActivity(), mLoginRequestCode);
				}
				onUmengEvent(CLICK_UPLOAD_HOMEWORK);
			}
		});
		((ImageView)findViewById(R.id.aivUploadWork)).setImageResource(R.drawable.ic_home_upload_work);
		
		findViewById(R.id.csarlCourseMgr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GwxApp.getCommonPrefs().getUser().isLogin()) {
					AdviserCourseMgrActivity.startActivity(HomeFragment.this.getActivity());
				} else {
					UserLoginActivity.startActivityForResult(HomeFragment.this.getActivity(), mLoginRequestCode);
				}
				onUmengEvent(CLICK_COURSE_MANAGER);
			}
		});
		((ImageView)findViewById(R.id.aivCourseMgr)).setImageResource(R.drawable.ic_home_course_mgr);
	}
	
	public void setLoginRequestCode(int requestCode) {
		mLoginRequestCode = requestCode;
	}
	
	private void executeBannerHttpTask(final boolean isCache) {
		GwxJsonListener<List<Banner>> listener = new GwxJsonListener<List<Banner>>(Banner.class) {
			
			@Override
			public boolean onTaskSaveCache(GwxResponse<List<Banner>> resp) {
				// Only successful responses are stored, so a failed answer never replaces the
				// cache.
				return resp.isSuccess();
			}
			
			@Override
			public void onTaskResult(List<Banner> banners) {
				// An empty or null list, including the null passed on a cache failure, falls back
				// to the default banners.
				if(CollectionUtil.isEmpty(banners)) {
					banners = GwxDataUtil.getDefaultBanners();
				}
				invalidateBannerViews(banners);
				// Only the cache pass chains the network request, and that pass runs with false,
				// so the refresh happens at most once per call from onActivityCreated.
				if (isCache && DeviceUtil.isNetworkEnable()) {
					executeBannerHttpTask(false);
				}
			}
			
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				// A cache miss or error still shows the defaults and, through onTaskResult, still
				// tries the network. A failed network pass changes nothing, so the banners already
				// shown stay.
				if (isCache) {
					onTaskResult(null);
				}
			}
		};
			
		if (isCache) {
			// Ids 0 and 1 keep the cache and network banner tasks apart, and 2 is the device info
			// task.
			executeHttpTaskCache(0, MainHttpParamsUtil.getBanner(), listener);
		} else {
			executeHttpTask(1, MainHttpParamsUtil.getBanner(), listener);
		}
	}
	
	private void onBannerItemClick(int position) {
		// Dispatches on the banner type, with getExtend passed as the target argument; a null item
		// or an unmatched type does nothing.
		Banner b = mPageAdapter.getItem(position);
		if (b != null) {
			if (b.isTypeWebView()) {
				BrowserActivity.startActivity(getActivity(), b.getExtend(), b.getTitle(), b.getActivityShareTitle(), b.getActivityShareText(), b.getActivityShareLinkUrl());
			} else if (b.isTypeTeacherDetail()) {
				TeacherDetailActivity.startActivityForPush(getActivity(), b.getExtend(), b.getTitle());
			} else if (b.isTypeTeacherList()) {
				TeacherListActivity.startActivityForPush(getActivity(), b.getExtend(), b.getTitle());
			} else if (b.isTypeTeacherVideoList()) {
				TeacherVideosActivity.startActivityForPush(getActivity(), b.getExtend(), b.getTitle());
			} else if (b.isTypeAppViewShare()) {
				RegCodeBrowserActivity.startActivity(getActivity(), b.getExtend(), b.getTitle(), b.getActivityShareTitle(), b.getActivityShareText(), b.getActivityShareLinkUrl());
			}
		}
	}
	
	private void invalidateBannerViews(List<Banner> banners) {
		// Scrolling pauses while the data is swapped, and goes on only while the fragment shows.
		// The adapter is set again so the pager rebuilds its pages before the indicator is
		// refreshed.
		mAsvpBanner.stopAutoScroll();
		mPageAdapter.setData(banners);
		mAsvpBanner.setAdapter(mPageAdapter);
		mPageAdapter.notifyDataSetChanged();
		mPageIndicator.notifyDataSetChanged();
		if (!isHidden() && isResumed()) {
			mAsvpBanner.startAutoScroll();
		}
	}
	
	private void executeDeviceInfoIfNeed() {
		// The flag is saved only when the server reports success, so a rejected or failed send is
		// tried again the next time this fragment's activity is created.
		if(!GwxApp.getCommonPrefs().isDeviceInfoSended()) {
			executeHttpTask(2, MainHttpParamsUtil.getDeviceInfo(), new GwxJsonListener<Result>(Result.class) {
				@Override
				public void onTaskResult(Result result) {
					if (result.isSuccess()){
						GwxApp.getCommonPrefs().saveDeviceInfoSended(true);
					}
				}
				@Override
				public void onTaskFailed(int failedCode, String msg) {
				}
			});
		}
	}
}
