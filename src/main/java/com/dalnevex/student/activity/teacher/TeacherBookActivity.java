/*
 * Books a course with one teacher: it shows the teacher and the course packages, lets the student
 * pick a package and a lesson address, then creates an order, pays for it and reports the payment.
 * The address comes from the stored default, from a single device location fix when no default
 * exists, from a map search screen, or from the saved-address list. Each address change redraws
 * the student marker and, when the teacher has coordinates, fits both points on the map and runs a
 * transit search whose duration feeds the distance check at confirmation. Confirming saves the
 * address if needed, posts the order, hands the returned order to the Alipay handler, and after a
 * successful payment posts the completion request before opening the success screen.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.LinearGridView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.map.MapAddressSearchActivity;
import com.dalnevex.student.activity.order.OrderPaySuccessActivity;
import com.dalnevex.student.adapter.teacher.PackageAdapter;
import com.dalnevex.student.alipay.AliPayHandler;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.course.CoursePackage;
import com.dalnevex.student.bean.order.OrderPay;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.bean.user.UserAddress;
import com.dalnevex.student.dialog.ListDialog;
import com.dalnevex.student.httptask.OrderHttpParamsUtil;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.BaiduUtil;
import com.dalnevex.student.util.DialogUtil;
import com.dalnevex.student.util.GwxTextUtil;
import com.dalnevex.student.view.ParentMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约课界面
 */
public class TeacherBookActivity extends GwxHttpActivity implements BDLocationListener, UmengEvent {
	/**
	 * Request code matched in onActivityResult to route the address search result.
	 */
	private final int REQUEST_CODE_MAP_ADDRESS_SEARCH = 1;
	/**
	 * The two task ids below tell the order-create request and the payment-completed request apart
	 * in executeHttpTask.
	 */
	private final int HTTP_TASK_WHAT_ORDER_ADD = 1;
	private final int HTTP_TASK_WHAT_ORDER_COMPLETED = 2;
	// ui views
	private LinearLayout mLlContentDiv;
	// 课程套餐Views
	private AsyncImageView mAivPackageIcon;
	private TextView mTvPackagePrice;
	private TextView mTvPackageNameFull;
	private LinearGridView mLgvPackage;
	private TextView mTvPackageDetail;
	private LinearLayout mLlRouteDiv;
	private TextView mTvRouteHour;
	// 选择上课地址Views
	private TextView mTvLocation;
	private EditText mEtDetailAddress;
	// 地图
	private MapView mMvBaidu;
	/**
	 * Last drawn transit route, removed from the map before each new route search.
	 */
	private TransitRouteOverlay mRouteOverlay;
	// 底部价格框View
	private LinearLayout mLlToolbar;
	private TextView mBtvAmountPayable;
	private FrameLayout frPrice;
	// baidu data
	private LocationClient mLocClient;
	/**
	 * Handle to the single student marker, removed before a new one is drawn.
	 */
	private Overlay mUserMark;
	private RoutePlanSearch mRouteSearch;
	// param data
	private String mLocationCity;
	private CoursePackage mSelectPackage;
	/**
	 * View of the package currently marked selected, kept so the next pick can unmark it; null
	 * when the package was preset from the intent.
	 */
	private View mSelectPackageView;
	/**
	 * Stays 0 until a transit result for the current address arrives, so the distance check passes
	 * whenever no route has been computed for it.
	 */
	private int mRouteDuration;// s,路线耗时，秒
	private TeacherDetail mTeacherDetail;
	private User mUser;
	private UserAddress mUserAddress;

	private SoftInputHandler mSoftInputHandler;
	/**
	 * Guards releaseLocationClient, which can be reached from the location callback, onPause and
	 * onDestroy, so the client is unregistered and stopped only once.
	 */
	private boolean mLocationClientReleased;
	private AliPayHandler mAlipayHandler;
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the teacher, user and default address and initializes the map SDK before the
		// layout holding the MapView is set, since the title and content setup read these fields.
		initDataBeforeSetContentView();
		setContentView(R.layout.act_teacher_book);
	}

	private void initDataBeforeSetContentView() {
		mTeacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacherDetail");
		mUser = GwxApp.getCommonPrefs().getUser();
		mUserAddress = GwxApp.getUserAddressDao().getUserAddressDefault(mUser.getUser_id());

		// When the user has no stored default address, a location client is started to fill one
		// from the device position; its callback is onReceiveLocation.
		SDKInitializer.initialize(getApplicationContext());
		if (mUserAddress == null) {// user not address
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.setLocOption(BaiduUtil.getAppLocationOption());
			mLocClient.registerLocationListener(this);
			mLocClient.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the current address stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_MAP_ADDRESS_SEARCH:
				onMapAddressSearchActivityResult(data);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		baiduMapOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		baiduMapOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baiduMapOnDestroy();
		// Map view, route search and location client are torn down here; the location client may
		// already be released by onPause.
		destroyRoutePlanSearch();
		releaseLocationClient();
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		mAlipayHandler = new AliPayHandler(this);
	}

	@Override
	protected void initTitleView() {
		// Title colour follows the teacher's price level, checked low, then mid, with high as the
		// fallback.
		if (mTeacherDetail.isPriceLevelLow()) {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_low);
		} else if (mTeacherDetail.isPriceLevelMid()) {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_mid);
		} else {
			getTitleView().setBackgroundResource(R.color.teacher_price_level_high);
		}
		addTitleLeftBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through the soft input handler with the detail field, so the keyboard
				// is dealt with before the activity finishes.
				mSoftInputHandler.finishActivityBySoftInput(mEtDetailAddress);
			}
		});
		addTitleMiddleTextView(R.string.course_book);
		// The saved-address button is offered only when a default address was found, i.e. the user
		// has at least one saved address.
		if (mUserAddress != null) {
			addTitleRightTextView(R.string.ofen_address, new View.OnClickListener() {
				public void onClick(View v) {
					showUserAddressDialog();
				}
			});
		}
	}

	@Override
	protected void initContentView() {
		// Toolbar views are set up before the package views, because picking a preset package in
		// initPackageInfoViews writes the payable amount into the toolbar.
		initTeacherInfoViews();
		initToolbarViews();
		initPackageInfoViews();
		initLocationViews();
	}

	private void initTeacherInfoViews() {
		mLlContentDiv = (LinearLayout) findViewById(R.id.llContentDiv);
		// Any touch-down on the content area pulls focus off the detail field; returning false
		// lets the touch still reach children and scrolling.
		mLlContentDiv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lostDetailAddressEditTextFocus();
				}
				return false;
			}
		});

		ImageView ivHeaderBg = (ImageView) findViewById(R.id.ivHeaderBg);
		// Header image uses the same price levels as the title, but checked high first with low as
		// the fallback.
		if (mTeacherDetail.isPriceLevelHigh()) {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_high);
		} else if (mTeacherDetail.isPriceLevelMid()) {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_mid);
		} else {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_low);
		}

		// avatar
		AsyncImageView aiv = (AsyncImageView) findViewById(R.id.aivAvatar);
		aiv.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				// Avatar bitmaps are cropped round before display; a missing bitmap stays null so
				// the default drawable is used.
				return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
			}
		});
		aiv.setAsyncCacheScaleImageByLp(mTeacherDetail.getAvatar(), R.drawable.ic_avatar_def);

		TextView tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);
		tvTeacherName.setText(mTeacherDetail.getUsername());

		TextView tvCourseName = (TextView) findViewById(R.id.tvCourseName);
		tvCourseName.setText(mTeacherDetail.getSubject());

		TextView tvIntroShort = (TextView) findViewById(R.id.tvIntroShort);
		tvIntroShort.setText(mTeacherDetail.getIntroduce());

		TextView tvTeachYear = (TextView) findViewById(R.id.tvTeachYear);
		tvTeachYear.setText(getString(R.string.fmt_teach_year, mTeacherDetail.getLecture_age()));

		TextView tvOffice = (TextView) findViewById(R.id.tvOffice);
		tvOffice.setText(getString(R.string.fmt_teach_office, mTeacherDetail.getCompany()));

	}

	private void initPackageInfoViews() {
		mAivPackageIcon = (AsyncImageView) findViewById(R.id.aivPackageIcon);
		mAivPackageIcon.setAsyncCacheScaleImageByLp(mTeacherDetail.getCircular_icon(), R.drawable.ic_course_round_def);
		mTvPackagePrice = (TextView) findViewById(R.id.tvPackagePrice);
		mTvPackageNameFull = (TextView) findViewById(R.id.tvPackageNameFull);
		mLgvPackage = (LinearGridView) findViewById(R.id.lgvPackage);
		mLgvPackage.setColumn(2);
		mTvPackageDetail = (TextView) findViewById(R.id.tvPackageDetail);

		final PackageAdapter pa = new PackageAdapter();
		pa.setOnItemViewClickListener(new OnItemViewClickListener() {
			@Override
			public void onItemViewClick(int position, View view) {
				onCoursePackageItemClick(pa.getItem(position), view);
			}
		});
		// With a package passed in the intent, only that package is listed, pre-selected in the
		// adapter and applied right away with no view; otherwise all of the teacher's packages are
		// listed and none is selected.
		CoursePackage cp = (CoursePackage) getIntent().getSerializableExtra("coursePackage");
		if (cp == null) {
			pa.setData(mTeacherDetail.getPackage());
			mLgvPackage.setAdapter(pa);
		} else {
			pa.setSelectFirst(true);
			ArrayList<CoursePackage> cps = new ArrayList<CoursePackage>();
			cps.add(cp);
			pa.setData(cps);
			mLgvPackage.setAdapter(pa);
			onCoursePackageItemClick(cp, null);
		}
	}

	private void initLocationViews() {
		mTvLocation = (TextView) findViewById(R.id.tvLocation);
		mTvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lostDetailAddressEditTextFocus();// 离开输入状态
				MapAddressSearchActivity.startActivityForResult(TeacherBookActivity.this, REQUEST_CODE_MAP_ADDRESS_SEARCH, mLocationCity);
			}
		});
		mEtDetailAddress = (EditText) findViewById(R.id.etDetailAddress);
		mEtDetailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onDetailAddressEditTextFocusChange(hasFocus);
			}
		});

		mLlRouteDiv = (LinearLayout) findViewById(R.id.llRouteDiv);
		mTvRouteHour = (TextView) findViewById(R.id.tvRouteHour);
		// The route panel stays hidden until a transit search returns a usable line.
		ViewUtil.goneView(mLlRouteDiv);

		// pmv
		ParentMapView pmv = (ParentMapView) findViewById(R.id.pmvBaidu);
		pmv.setOnInterceptTouchListener(new ParentMapView.OnInterceptTouchListener() {
			@Override
			public void onInterceptTouch(MotionEvent ev) {
				lostDetailAddressEditTextFocus();
			}
		});
		mMvBaidu = (MapView) findViewById(R.id.mvBaidu);
		// Map height is the screen width divided by 1.7, e.g. a width of 1080 gives a height of
		// 635 pixels.
		mMvBaidu.getLayoutParams().height = (int) (DeviceUtil.getScreenWidth() / 1.7);
		try {
			// Children are removed from the highest index down so each removal leaves the lower
			// indices in place; any failure is ignored and the map is kept as it is.
			mMvBaidu.removeViewAt(3);
			mMvBaidu.removeViewAt(2);
			mMvBaidu.removeViewAt(1);
		} catch (Exception e) {
		}
		// A stored address fills the fields only when its city is contained in the app's location
		// city string.
		if (isUserAddressEnable(mUserAddress)) {
			mTvLocation.setText(mUserAddress.getLocation());
			mEtDetailAddress.setText(mUserAddress.getDetail());
			if (mUserAddress.isLatLonEnable()) {
				addUserMark(mUserAddress.getLat(), mUserAddress.getLon());
			}
		}
		if (mTeacherDetail.hasLatlng()) {
			addTeacherMark(mTeacherDetail.getLat(), mTeacherDetail.getLon(), mTeacherDetail.getDistance());
		}
		// map location
		if (mUserAddress == null && mTeacherDetail.hasLatlng()) {
			animatePoint(mTeacherDetail.getLat(), mTeacherDetail.getLon(), 12);
		} else if (isUserAddressEnable(mUserAddress) && mTeacherDetail.hasLatlng()) {
			if (mUserAddress.isLatLonEnable()) {
				invalidateMapBounds(mTeacherDetail.getLat(), mTeacherDetail.getLon(), mUserAddress.getLat(), mUserAddress.getLon());
			} else {
				animatePoint(mTeacherDetail.getLat(), mTeacherDetail.getLon(), 12);
			}
		} else if (!mTeacherDetail.hasLatlng() && isUserAddressEnable(mUserAddress) && mUserAddress.isLatLonEnable()) {
			animatePoint(mUserAddress.getLat(), mUserAddress.getLon(), 12);
		}

	}

	private void initToolbarViews() {
		mLlToolbar = (LinearLayout) findViewById(R.id.llToolBar);
		mBtvAmountPayable = (TextView) findViewById(R.id.btvAmountPayable);
		frPrice = (FrameLayout) findViewById(R.id.frPrice);
		// Price frame stays invisible and the amount reads 0 until a package is picked.
		frPrice.setVisibility(View.INVISIBLE);
		mBtvAmountPayable.setText("0");
		findViewById(R.id.flBtnConfirmBook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmBookClick();
				onUmengEvent(CLICK_CONFIRM_ORDER);
			}
		});
	}

	private void onMapAddressSearchActivityResult(Intent data) {
		// The previous route no longer applies, so its panel is hidden and its duration reset to
		// 0, which makes the distance check pass until a new route arrives.
		ViewUtil.goneView(mLlRouteDiv);
		mRouteDuration = 0;
		// A fresh address has id 0, so saveUserAddressIfNeed will store it as a new entry when
		// booking.
		mUserAddress = new UserAddress();
		mUserAddress.setLocation(data.getStringExtra(MapAddressSearchActivity.RESULT_STRING_ADDRESS_NAME));
		// Coordinates default to -1 when the result carries none.
		mUserAddress.setLat(data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LAT, -1));
		mUserAddress.setLon(data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LON, -1));
		mUserAddress.setCity(data.getStringExtra(MapAddressSearchActivity.RESULT_STRING_ADDRESS_CITY));
		invalidateLocationTextView(mUserAddress.getLocation(), mUserAddress.getDetail());
		if (mUserAddress.isLatLonEnable()) {
			// The map update is deferred with post and skipped if the activity is finishing by the
			// time it runs.
			mMvBaidu.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						updateMapByUserAddressChanged(mUserAddress.getLat(), mUserAddress.getLon());
					}
				}
			});
		}
	}

	private void onCoursePackageItemClick(CoursePackage cp, View view) {
		// A null package is ignored; otherwise the old view is unmarked, the new view (if any) is
		// marked, and the package details and payable amount are refreshed.
		if (cp != null) {
			if (mSelectPackageView != null) {
				mSelectPackageView.setSelected(false);
			}
			mSelectPackage = null;
			if (view != null) {
				view.setSelected(true);
			}
			mSelectPackage = cp;
			mSelectPackageView = view;
			invalidatePackageInfoViews(cp);
		}
	}

	/**
	 * Checks run in order: a package chosen, a non-empty location, network available; then a
	 * missing address, a teacher without coordinates or a route over the teacher's limit asks for
	 * confirmation first, while anything else books at once.
	 */
	private void onConfirmBookClick() {
		// Dropping focus first hides the keyboard and restores the toolbar, and lets the typed
		// detail text settle before it is read.
		lostDetailAddressEditTextFocus();
		if (mSelectPackage == null) {
			ToastUtil.showToast(R.string.choice_teach_time);
		} else if (ViewUtil.checkTextViewEmpty(mTvLocation)) {
			ToastUtil.showToast(R.string.toast_check_location);
		} else if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_network_error);
		} else if (mUserAddress == null || !mTeacherDetail.hasLatlng() || checkRouteDurationOut()) {
			showBookDistanceDialog();
		} else {
			saveUserAddressIfNeed();
			executeOrderAddHttpTask();
		}
	}

	/**
	 * Returns true when there is no teacher, false when the teacher's travel time is 0, and
	 * otherwise compares the route seconds with travel time in hours times 3600; e.g. travel time
	 * 2 gives a 7200-second limit, so a 5400-second route passes and an 8000-second route needs
	 * confirmation.
	 */
	private boolean checkRouteDurationOut() {
		return mTeacherDetail == null ? true : (mTeacherDetail.getTraveltime() == 0 ? false
				: mRouteDuration > mTeacherDetail.getTraveltime() * 60 * 60);
	}

	/**
	 * Moving focus to the content container takes it away from the detail field, which fires that
	 * field's focus listener.
	 */
	private void lostDetailAddressEditTextFocus() {
		if (!mLlContentDiv.isFocused()) {
			mLlContentDiv.requestFocus();
		}
	}

	/**
	 * The bottom toolbar is hidden while the detail field is being edited and shown again, with
	 * the keyboard hidden, once focus leaves.
	 */
	private void onDetailAddressEditTextFocusChange(boolean hasFocus) {
		if (hasFocus) {
			goneView(mLlToolbar);
		} else {
			showView(mLlToolbar);
			mSoftInputHandler.hideSoftInput(mEtDetailAddress);
		}
	}

	private void showUserAddressDialog() {
		// Labels are built as "location detail" in the same order as the address list, so a
		// clicked position indexes straight into addresses.
		final List<String> data = new ArrayList<String>();
		final List<UserAddress> addresses = GwxApp.getUserAddressDao().getUserAddressAll(mUser.getUser_id());
		for (int i = 0; i < addresses.size(); i++) {
			UserAddress address = addresses.get(i);
			data.add(address.getLocation() + " " + address.getDetail());
		}
		Dialog dialog = DialogUtil.getUserAddressListDialog(this, data, new ListDialog.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(Dialog dialog, int position) {
				dialog.dismiss();
				// A picked saved address replaces the current one and resets the route duration;
				// the map is redrawn only if the address has coordinates.
				mUserAddress = addresses.get(position);
				mRouteDuration = 0;
				invalidateLocationTextView(mUserAddress.getLocation(), mUserAddress.getDetail());
				if (mUserAddress.isLatLonEnable()) {
					updateMapByUserAddressChanged(mUserAddress.getLat(), mUserAddress.getLon());
				}
			}
		});
		dialog.show();
	}

	private void showBookDistanceDialog() {
		// Confirming the distance warning continues with the same save-then-order steps as a
		// direct booking; dismissing it books nothing.
		GwxDialogUtil.getConfirmDialog(this, R.string.teach_distance_tip, new GwxBaseDialog.OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dialog.dismiss();
				saveUserAddressIfNeed();
				executeOrderAddHttpTask();
			}
		}).show();
	}

	private void invalidatePackageInfoViews(CoursePackage cp) {
		mAivPackageIcon.setAsyncCacheScaleImageByLp(cp.getCircular_icon(), R.drawable.ic_course_round_def);
		mTvPackagePrice.setText(GwxTextUtil.getCourseBookPackagePrice(cp.getPrice()));
		mTvPackageNameFull.setText(mTeacherDetail.getSubject() + " - " + cp.getPackage());
		mTvPackageDetail.setText(cp.getDesc());

		// Payable amount is unit price times hours, e.g. 150 per hour for 10 hours shows 1500.
		mBtvAmountPayable.setText(String.valueOf(cp.getPrice() * cp.getHour()));
		frPrice.setVisibility(View.VISIBLE);
	}

	private void invalidateLocationTextView(String locationText, String detailText) {
		// Null texts are filtered before display so the fields never receive null.
		mTvLocation.setText(TextUtil.filterNull(locationText));
		mEtDetailAddress.setText(TextUtil.filterNull(detailText));
	}

	/**
	 * Redraws the student marker, then either fits teacher and student and searches a route, or,
	 * without teacher coordinates, centres on the student at zoom 16.
	 */
	private void updateMapByUserAddressChanged(double lat, double lon) {
		addUserMark(lat, lon);
		if (mTeacherDetail.hasLatlng()) {
			invalidateMapBounds(mTeacherDetail.getLat(), mTeacherDetail.getLon(), lat, lon);
		} else {
			animatePoint(lat, lon, 16);
		}
	}

	private void addTeacherMark(double lat, double lng, int distance) {
		LatLng latLng = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_me);
		OverlayOptions teacherPoi = new MarkerOptions().position(latLng).icon(bitmap);
		mMvBaidu.getMap().addOverlay(teacherPoi);
		// The area circle is drawn only for a non-zero distance, with the distance as its radius
		// around the teacher.
		if (distance != 0) {
			OverlayOptions teacherCircle = new CircleOptions().center(latLng).radius(distance).fillColor(0x3300D8FF)
					.stroke(new Stroke(1, 0x4C104FC3));
			mMvBaidu.getMap().addOverlay(teacherCircle);
		}
	}

	private void addUserMark(double lat, double lng) {
		// Only one student marker is kept: the previous overlay is removed before the new one is
		// added and stored.
		if (mUserMark != null) {
			mUserMark.remove();
		}
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_teacher);
		OverlayOptions studentMark = new MarkerOptions().position(new LatLng(lat, lng)).icon(bitmap);
		mUserMark = mMvBaidu.getMap().addOverlay(studentMark);
	}

	private void animatePoint(double lat, double lng, int zoom) {
		MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(zoom).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mMvBaidu.getMap().animateMapStatus(mapStatusUpdate);
	}

	// teacher <-> student
	private void invalidateMapBounds(double tLat, double tLng, double sLat, double sLng) {
		// The bounds are animated now and again when a route result arrives, since drawing the
		// route happens after the search returns.
		animateBounds(tLat, tLng, sLat, sLng);
		animateRoute(tLat, tLng, sLat, sLng);
	}

	// 更新屏幕坐标给目标轨迹
	private void animateBounds(double tLat, double tLng, double sLat, double sLng) {
		// Builds the smallest box holding both points and animates the camera to fit it.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(new LatLng(tLat, tLng));
		builder.include(new LatLng(sLat, sLng));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		mMvBaidu.getMap().animateMapStatus(mapStatusUpdate);
	}

	private void baiduMapOnResume() {
		try {
			// Lifecycle calls are forwarded only once the map view exists; any exception from the
			// map SDK is swallowed.
			if (mMvBaidu != null) mMvBaidu.onResume();
		} catch (Exception e) {
		}
	}

	private void baiduMapOnPause() {
		try {
			if (mMvBaidu != null) mMvBaidu.onPause();
			// When finishing, the location client is released already here instead of waiting for
			// onDestroy.
			if (isFinishing()) {
				releaseLocationClient();
			}
		} catch (Exception e) {
		}
	}

	private void baiduMapOnDestroy() {
		try {
			if (mMvBaidu != null) mMvBaidu.onDestroy();
		} catch (Exception e) {
		}
	}

	private void releaseLocationClient() {
		if (mLocClient != null && !mLocationClientReleased) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
			mLocationClientReleased = true;
		}
	}

	private void destroyRoutePlanSearch() {
		try {
			if (mRouteSearch != null) mRouteSearch.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceiveLocation(final BDLocation location) {
		// Null fixes and fixes arriving while finishing are ignored; after the first usable fix
		// the client is released on the UI thread, so only one fix is taken.
		if (location == null || isFinishing()) return;
		mMvBaidu.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					releaseLocationClient();
				}
			}
		});
		mLocationCity = location.getCity();
		// The fix becomes the address only when its city is contained in the app's location city
		// string; otherwise only mLocationCity is kept for the search screen.
		if (mLocationCity != null && getString(R.string.location_city).contains(mLocationCity)) {
			// The new address has id 0 and an empty detail, so the detail typed later is stored
			// when booking.
			mUserAddress = new UserAddress();
			mUserAddress.setLocation(location.getAddrStr());
			mUserAddress.setLat(location.getLatitude());
			mUserAddress.setLon(location.getLongitude());
			invalidateLocationTextView(location.getAddrStr(), "");
			updateMapByUserAddressChanged(location.getLatitude(), location.getLongitude());
		}
	}

	private void saveUserAddressIfNeed() {
		if (mUserAddress != null) {
			// Id 0 marks an address not yet stored: it takes the typed detail if it has none and
			// is saved; on success its id is set to Integer.MAX_VALUE so a second booking takes
			// the modify branch instead of saving it again.
			if (mUserAddress.getId() == 0) {// create
				if (mUserAddress.getDetail().length() == 0) {// set detail when create
					mUserAddress.setDetail(mEtDetailAddress.getText().toString());
				}
				if (GwxApp.getUserAddressDao().saveAddress(mUser.getUser_id(), mUserAddress)) {
					mUserAddress.setId(Integer.MAX_VALUE);
				}
			} else {
				String etDetail = mEtDetailAddress.getText().toString();
				// For a stored address whose detail was edited, a copy with the new detail is
				// saved as another entry and replaces the current address only if saving
				// succeeded; an unchanged detail saves nothing.
				if (!mUserAddress.getDetail().equals(etDetail)) {// change address detail when modify
					UserAddress address = new UserAddress();
					address.setLocation(mUserAddress.getLocation());
					address.setDetail(etDetail);
					address.setLat(mUserAddress.getLat());
					address.setLon(mUserAddress.getLon());
					if (GwxApp.getUserAddressDao().saveAddress(mUser.getUser_id(), address)) {
						address.setId(Integer.MAX_VALUE);
						mUserAddress = address;
					}
				}
			}
		}
	}

	private void executeOrderAddHttpTask() {
		// The order is built from the selected package and from mUserAddress, so
		// saveUserAddressIfNeed must run first to carry the typed detail into the request.
		HttpTaskParams htp = OrderHttpParamsUtil.getOrderAdd(mUser.getAccess_token(), mTeacherDetail.getCourse_id(), mSelectPackage.getPackage(), mSelectPackage.getPrice(),
				mSelectPackage.getHour(), mUserAddress.getLocation(), mUserAddress.getDetail());
		executeHttpTask(HTTP_TASK_WHAT_ORDER_ADD, htp, new GwxJsonListener<OrderPay>(OrderPay.class) {
			@Override
			public void onTaskPre() {
				showSystemLoadingDialog(R.string.order_adding);
			}

			@Override
			public void onTaskResult(OrderPay order) {
				dismissSystemLoadingDialog();
				// An order missing either its trade number or its id counts as failed and payment
				// is not started.
				if (TextUtil.isEmpty(order.getOut_trade_no()) || TextUtil.isEmpty(order.getId())) {
					ToastUtil.showToast(R.string.toast_order_add_failed);
				} else {
					// Other screens are told about the new order before payment starts, so the
					// order exists there even if payment is cancelled or fails.
					AppIntentUtil.sendOrderUpdateBroadcast(TeacherBookActivity.this);
					executeAlipay(order);
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissSystemLoadingDialog();
				ToastUtil.showToast(R.string.toast_order_add_failed);
			}
		});

	}

	private void executeAlipay(OrderPay orderPay) {
		// Display fields for the payment and success screens are filled from the teacher and
		// package; the amount is hours times unit price, e.g. 10 hours at 150 gives 1500.
		orderPay.setTeacherName(mTeacherDetail.getUsername());
		orderPay.setCourseName(mTeacherDetail.getSubject());
		orderPay.setPackageName(mSelectPackage.getPackage());
		orderPay.setPackageUnitPrice(mSelectPackage.getPrice());
		orderPay.setPackageHour(mSelectPackage.getHour());
		orderPay.setAddress(mTvLocation.getText().toString() + " " + mEtDetailAddress.getText().toString());
		orderPay.setAmountPrice(orderPay.getPackageHour() * orderPay.getPackageUnitPrice());
		alipay(orderPay);
	}

	private void alipay(final OrderPay orderPay) {
		String orderSubject = GwxTextUtil.getOrderPaySubject(orderPay);
		String orderBody = GwxTextUtil.getOrderPayBody(orderPay);
		// Success reports the payment to the server; cancelling does nothing, leaving the user on
		// this screen with the unpaid order; failure only shows a toast.
		mAlipayHandler.alipay(orderPay, orderSubject, orderBody, new AliPayHandler.AlipayCallback() {
			@Override
			public void onSuccess() {
				executeOrderCompleted(orderPay);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onFailed(int failedCode) {
				if (LogMgr.isDebug()) LogMgr.d("~~alipay error = " + failedCode);
				ToastUtil.showToast(R.string.toast_pay_falied);
			}
		});
	}

	private void executeOrderCompleted(final OrderPay orderPay) {
		HttpTaskParams htp = OrderHttpParamsUtil.getOrderPayCompleted(mUser.getAccess_token(), orderPay.getId(), orderPay.getOut_trade_no());
		executeHttpTask(HTTP_TASK_WHAT_ORDER_COMPLETED, htp, new GwxJsonListener<Result>(Result.class) {
			@Override
			public void onTaskPre() {
				showSystemLoadingDialog(R.string.order_updating);
			}

			@Override
			public void onTaskResult(Result result) {
				dismissSystemLoadingDialog();
				// A response that is not a success is handled like a request failure.
				if (result.isSuccess()) {
					showToast(R.string.toast_pay_success);
					OrderPaySuccessActivity.startActivity(TeacherBookActivity.this, orderPay);
				} else {
					onTaskFailed(-1, "");
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				// On failure the user is told the order update failed and sent to the order view
				// of the main activity instead of the success screen.
				dismissSystemLoadingDialog();
				ToastUtil.showToast(R.string.toast_order_update_failed);
				MainActivity.startActivityForOrder(TeacherBookActivity.this);
			}
		});
	}

	private void showSystemLoadingDialog(int msgResId) {
		// One dialog is built and reused; each call sets its text to msgResId.
		if (mLoadingDialog == null) {
			mLoadingDialog = GwxDialogUtil.getAndroidProgressDialog(TeacherBookActivity.this, msgResId, false);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		((ProgressDialog) mLoadingDialog).setMessage(getString(msgResId));
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void dismissSystemLoadingDialog() {
		// Safe to call when the dialog was never created or is already hidden.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private boolean isUserAddressEnable(UserAddress address) {
		// An address is usable only if it is not null and its city is a substring of the app's
		// location city string.
		return address != null && getString(R.string.location_city).contains(address.getCity());
	}

	public void animateRoute(final double tLat, final double tLng, final double sLat, final double sLng) {
		// The search object and its listener are created once and reused for every later search;
		// the callbacks capture the coordinates of the first call, which only affects the bounds
		// re-animation.
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
			mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult result) {
					if (isFinishing()) return;
					// Any error, and a result with no route lines, hides the route panel and
					// leaves mRouteDuration unchanged.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						if (LogMgr.isDebug()) LogMgr.d("~~onGetTransitRouteResult error");
						ViewUtil.goneView(mLlRouteDiv);
					} else {
						if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
							if (LogMgr.isDebug()) LogMgr.d("~~onGetTransitRouteResult 起终点或途经点地址有岐义");
							ViewUtil.goneView(mLlRouteDiv);
						} else {
							if (CollectionUtil.isEmpty(result.getRouteLines())) {
								if (LogMgr.isDebug()) LogMgr.d("~~onGetTransitRouteResult line is empty");
								ViewUtil.goneView(mLlRouteDiv);
							} else {
								// Only the first route line is used: its duration in seconds feeds
								// the distance check and the hour label, and it is drawn as an
								// overlay.
								TransitRouteLine route = result.getRouteLines().get(0);
								mRouteDuration = route.getDuration();
								mTvRouteHour.setText(GwxTextUtil.getRouteCostHour(mRouteDuration));
								mRouteOverlay = new TransitRouteOverlay(mMvBaidu.getMap());
								mRouteOverlay.setData(route);
								mRouteOverlay.addToMap();
								animateBounds(tLat, tLng, sLat, sLng);
								ViewUtil.showView(mLlRouteDiv);
							}
						}
					}
				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
				}
			});
		}
		// The previous route is removed before searching, so at most one route is on the map.
		if (mRouteOverlay != null) {
			mRouteOverlay.removeFromMap();
		}
		TransitRoutePlanOption option = new TransitRoutePlanOption();
		PlanNode start = PlanNode.withLocation(new LatLng(tLat, tLng));
		PlanNode end = PlanNode.withLocation(new LatLng(sLat, sLng));
		// Transit search runs within the app's location city, from the teacher's point to the
		// student's point.
		option.city(getString(R.string.location_city)).from(start).to(end);
		mRouteSearch.transitSearch(option);
	}

	/**
	 * Opens booking for a teacher, listing all of the teacher's packages.
	 */
	public static void startActivity(Activity activity, TeacherDetail td) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherBookActivity.class);
		intent.putExtra("teacherDetail", td);
		activity.startActivity(intent);
	}

	/**
	 * Opens booking with one package preset, so only that package is listed and already selected.
	 */
	public static void startActivity(Activity activity, TeacherDetail td, CoursePackage cp) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherBookActivity.class);
		intent.putExtra("teacherDetail", td);
		intent.putExtra("coursePackage", cp);
		activity.startActivity(intent);
	}
}
