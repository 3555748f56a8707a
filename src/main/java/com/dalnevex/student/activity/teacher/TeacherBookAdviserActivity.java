/*
 * Books a package of knowledge-point lessons with one teacher, then creates the order, pays for it
 * and reports payment to the server. The teacher detail and the list of knowledge groups arrive as
 * intent extras. The groups are summed into hours and a comma-joined id string, which set the
 * price shown and the order request. The lesson address comes from the saved default address, from
 * a location fix when there is none, from the address search screen or from the saved-address
 * dialog. Each address change redraws the user marker and starts a transit route search from the
 * teacher, whose duration decides whether the distance confirm dialog appears. Confirming saves
 * the address if needed, adds the order over HTTP, runs payment and on success sends the
 * completion request.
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.map.MapAddressSearchActivity;
import com.dalnevex.student.activity.order.OrderPaySuccessActivity;
import com.dalnevex.student.adapter.teacher.TeacherAdviserBookknowledgeAdapter;
import com.dalnevex.student.alipay.AliPayHandler;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;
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

public class TeacherBookAdviserActivity extends GwxHttpActivity implements BDLocationListener, UmengEvent{

	/**
	 * Request code for the address search screen; onActivityResult acts on it only when the result
	 * code is RESULT_OK.
	 */
	private final int REQUEST_CODE_MAP_ADDRESS_SEARCH = 1;
	/**
	 * The "what" values tag the two HTTP requests given to executeHttpTask; they share numbers
	 * with the request code but are used in a different place.
	 */
	private final int HTTP_TASK_WHAT_ORDER_ADD = 1;
	private final int HTTP_TASK_WHAT_ORDER_COMPLETED = 2;
	
	private FrameLayout mFlRoot;
	private FrameLayout frPrice;
	private MapView mMvBaidu;
	private ExpandableListView mElvKnowledge;
	
	private EditText mEtDetailAddress;
	private TextView mTvLocation;
	private TextView mTvRouteHour;
	private TextView mBtvAmountPayable;
	
	private LinearLayout mLlRouteDiv;
	
	private TeacherDetail mTeacherDetail;
	
	private User mUser;
	private UserAddress mUserAddress;

	/**
	 * Sum of getHour over every subclass item in every group; multiplied by the teacher price it
	 * gives the amount shown and paid.
	 */
	private int mKnowledgeHours;
	/**
	 * Subclass ids joined with commas, sent with the order; stays empty when the knowledge list is
	 * empty.
	 */
	private String mKnowledgeIds;
	
	/**
	 * Kept so a new user marker replaces the old one instead of stacking on the map.
	 */
	private Overlay mUserMark;
	private LocationClient mLocClient;
	/**
	 * Set once the location client is stopped, so later calls from onPause, onDestroy or the
	 * location callback do nothing.
	 */
	private boolean mLocationClientReleased;
	
	private RoutePlanSearch mRouteSearch;
	private TransitRouteOverlay mRouteOverlay;
	/**
	 * Duration of the first transit route found for the current address, in the units returned by
	 * the route line; 0 means no result yet and is reset on every address change.
	 */
	private int mRouteDuration;
	/**
	 * City of the last location fix, passed to the address search screen; it stays null when no
	 * fix has arrived.
	 */
	private String mLocationCity;
	
	private Dialog mLoadingDialog;
	private SoftInputHandler mSoftInputHandler;
	private AliPayHandler mAlipayHandler;
	
	/**
	 * initDataBeforeSetContentView must run before setContentView because the map SDK has to be
	 * initialized before the layout with the MapView is inflated, and the view setup reads the
	 * teacher, user and address fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDataBeforeSetContentView();
		setContentView(R.layout.act_teacher_book_adviser);
	}
	
	/**
	 * The location client is created and started only when the user has no default address, so
	 * that a fix can fill one in; otherwise mLocClient stays null and releaseLocationClient does
	 * nothing.
	 */
	private void initDataBeforeSetContentView() {
		mTeacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacherDetail");
		mUser = GwxApp.getCommonPrefs().getUser();
		mUserAddress = GwxApp.getUserAddressDao().getUserAddressDefault(mUser.getUser_id());
		
		SDKInitializer.initialize(getApplicationContext());
		
		if (mUserAddress == null) {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.setLocOption(BaiduUtil.getAppLocationOption());
			mLocClient.registerLocationListener(this);
			mLocClient.start();
		}
	}
	
	/**
	 * Results other than RESULT_OK are ignored, so backing out of the search screen leaves the
	 * current address unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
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
	
	/**
	 * Each helper checks for its own object, so this is safe to reach when the route search or
	 * location client was never created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		baiduMapOnDestroy();
		destroyRoutePlanSearch();
		releaseLocationClient();
	}

	@Override
	protected void initData() {
		mAlipayHandler = new AliPayHandler(this);
		mSoftInputHandler = new SoftInputHandler(this);
	}

	/**
	 * The title colour follows the teacher's price level; a teacher that is neither low nor mid
	 * gets the high colour.
	 */
	@Override
	protected void initTitleView() {
		// 设置标题背景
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
				mSoftInputHandler.finishActivityBySoftInput(mEtDetailAddress);
			}
		});
		addTitleMiddleTextView(R.string.course_book);
		
		// The saved-address action is added only when a default address was found at start; an
		// address obtained later does not add it.
		if (mUserAddress != null) {
			addTitleRightTextView(R.string.ofen_address, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUserAddressDialog();
				}
			});
		}
	}

	@Override
	protected void initContentView() {
		// The knowledge list is read from the same extra key that startActivity writes.
		@SuppressWarnings("unchecked")
		List<SubClassGroup> knowledgeList = (List<SubClassGroup>) getIntent().getSerializableExtra("knowledgeList");
		// The knowledge totals are computed first because initToolbarViews uses mKnowledgeHours
		// for the price.
		initKnowledgeListData(knowledgeList);
		mFlRoot = (FrameLayout) findViewById(R.id.flRoot);
		initToolbarViews();
		initKnowledgeListView(knowledgeList);
		// Focus goes to the root so the detail address field does not hold focus when the screen
		// opens.
		mFlRoot.requestFocus();
	}
	
	private void initToolbarViews() {
		mBtvAmountPayable = (TextView) findViewById(R.id.btvAmountPayable);
		frPrice = (FrameLayout) findViewById(R.id.frPrice);
		
		// With price 100 and 5 hours the amount 500 is shown; with 0 hours or price 0 the price
		// block is hidden but still takes its space, since it is INVISIBLE and not GONE.
		if(mTeacherDetail.getPrice()*mKnowledgeHours > 0){
			frPrice.setVisibility(View.VISIBLE);
		}else{
			frPrice.setVisibility(View.INVISIBLE);
		}
		mBtvAmountPayable.setText(String.valueOf(mTeacherDetail.getPrice()*mKnowledgeHours));
		
		findViewById(R.id.flBtnConfirmBook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmBookClick();
				onUmengEvent(CLICK_CONFIRM_ORDER);
			}
		});
	}
	
	private void initKnowledgeListView(List<SubClassGroup> knowledgeList) {
		mElvKnowledge = (ExpandableListView) findViewById(R.id.evknowledge);
		mElvKnowledge.addHeaderView(getHeaderView());
		mElvKnowledge.addFooterView(getFooterView());
		mElvKnowledge.setAdapter(new TeacherAdviserBookknowledgeAdapter(knowledgeList));
		// Returning false lets the list still handle the touch and scroll; the listener only
		// clears focus from the address field.
		mElvKnowledge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lostDetailAddressEditTextFocus();
				return false;
			}
		});
	}
	
	private View getHeaderView() {
		View layoutRoot = getLayoutInflater().inflate(R.layout.item_teacher_adviser_book_header, null);
		
		// 适配背景颜色
		ImageView ivHeaderBg = (ImageView) layoutRoot.findViewById(R.id.ivHeaderBg);
		// Checks the high level first, so a teacher that is neither high nor mid gets the low
		// background.
		if (mTeacherDetail.isPriceLevelHigh()) {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_high);
		} else if (mTeacherDetail.isPriceLevelMid()) {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_mid);
		} else {
			ivHeaderBg.setImageResource(R.drawable.ic_teacher_price_level_low);
		}
		
		AsyncImageView avatarView = (AsyncImageView) layoutRoot.findViewById(R.id.aivAvatar);
		// Avatars are turned into round bitmaps once loaded; a null bitmap passes through
		// unchanged.
		avatarView.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
			@Override
			public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
				return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
			}
		});
		avatarView.setAsyncCacheScaleImageByLp(mTeacherDetail.getAvatar(), R.drawable.ic_avatar_def);
		
		TextView tvTeacherName = (TextView) layoutRoot.findViewById(R.id.tvTeacherName);
		tvTeacherName.setText(mTeacherDetail.getUsername());
		
		TextView tvCourseName = (TextView) layoutRoot.findViewById(R.id.tvCourseName);
		tvCourseName.setText(mTeacherDetail.getSubject());
		
		TextView tvIntroShort = (TextView) layoutRoot.findViewById(R.id.tvIntroShort);
		tvIntroShort.setText(mTeacherDetail.getIntroduce());
		
		TextView tvTeachYear = (TextView) layoutRoot.findViewById(R.id.tvTeachYear);
		tvTeachYear.setText(getString(R.string.fmt_teach_year, mTeacherDetail.getLecture_age()));

		TextView tvOffice = (TextView) layoutRoot.findViewById(R.id.tvOffice);
		tvOffice.setText(getString(R.string.fmt_teach_office, mTeacherDetail.getCompany()));
		
		return layoutRoot;
	}
	
	/**
	 * Builds the footer with the location picker, detail field and map, fills them from the
	 * current address, adds the teacher marker and picks the first camera position.
	 */
	private View getFooterView() {
		View layoutRoot = getLayoutInflater().inflate(R.layout.item_teacher_adviser_book_footer, null);
		mTvLocation = (TextView) layoutRoot.findViewById(R.id.tvLocation);
		mTvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lostDetailAddressEditTextFocus();
				MapAddressSearchActivity.startActivityForResult(TeacherBookAdviserActivity.this, REQUEST_CODE_MAP_ADDRESS_SEARCH, mLocationCity);
			}
		});
		
		mEtDetailAddress = (EditText) layoutRoot.findViewById(R.id.etDetailAddress);
		
		ParentMapView pmv = (ParentMapView) layoutRoot.findViewById(R.id.pmvBaidu);
		pmv.setOnInterceptTouchListener(new ParentMapView.OnInterceptTouchListener() {
			@Override
			public void onInterceptTouch(MotionEvent ev) {
				lostDetailAddressEditTextFocus();
			}
		});
		
		mLlRouteDiv = (LinearLayout) layoutRoot.findViewById(R.id.llRouteDiv);
		mTvRouteHour = (TextView) layoutRoot.findViewById(R.id.tvRouteHour);
		// The route row stays hidden until a transit route result arrives.
		ViewUtil.goneView(mLlRouteDiv);
		
		// 百度地图
		mMvBaidu = (MapView) layoutRoot.findViewById(R.id.mvBaidu);
		// Map height follows screen width, e.g. a 1080 px wide screen gives (int)(1080 / 1.7) =
		// 635 px.
		mMvBaidu.getLayoutParams().height = (int) (DeviceUtil.getScreenWidth() / 1.7);
		
		// Child views of the map are removed from the highest index down so each removal leaves
		// the lower indexes in place; any exception, such as fewer children, is ignored.
		try {
			mMvBaidu.removeViewAt(3);
			mMvBaidu.removeViewAt(2);
			mMvBaidu.removeViewAt(1);
		} catch (Exception e) {
		}
		
		// The address is shown only when its city is within the app's location city; map
		// coordinates are used only when they are valid.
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
		
		// Camera choice: no address but teacher coordinates centres on the teacher at zoom 12; a
		// usable address with valid coordinates frames both and starts a route search; a usable
		// address without coordinates centres on the teacher; a teacher without coordinates
		// centres on a user address that has valid coordinates.
		if (mUserAddress == null && mTeacherDetail.hasLatlng()) {
			animatePoint(mTeacherDetail.getLat(), mTeacherDetail.getLon(), 12);
		} else if (isUserAddressEnable(mUserAddress) && mTeacherDetail.hasLatlng()) {
			if (mUserAddress.isLatLonEnable()) {
				invalidateMapBounds(mTeacherDetail.getLat(), mTeacherDetail.getLon(), mUserAddress.getLat(), mUserAddress.getLon());
			} else {
				animatePoint(mTeacherDetail.getLat(), mTeacherDetail.getLon(), 12);
			}
		} else if (!mTeacherDetail.hasLatlng() && mUserAddress != null && mUserAddress.isLatLonEnable()){
			animatePoint(mUserAddress.getLat(), mUserAddress.getLon(), 12);
		}
		
		return layoutRoot;
	}
	
	/**
	 * Needs a non-empty location text and a network connection; either check failing shows a toast
	 * and stops.
	 */
	private void onConfirmBookClick() {
		lostDetailAddressEditTextFocus();
		
		if (ViewUtil.checkTextViewEmpty(mTvLocation)) {
			ToastUtil.showToast(R.string.toast_check_location);
		} else if (DeviceUtil.isNetworkDisable()) {
			ToastUtil.showToast(R.string.toast_network_error);
		} else {
			// The distance confirm dialog is shown when there is no address, when the teacher has
			// no coordinates or when the route is over the teacher's travel limit; otherwise the
			// order goes straight out.
			if (mUserAddress == null || !mTeacherDetail.hasLatlng() || checkRouteDurationOut()) {
				showBookDistanceDialog();
			} else {
				saveUserAddressIfNeed();
				executeOrderAddHttpTask();
			}
		}
	}
	
	private boolean checkRouteDurationOut() {
		if (mTeacherDetail != null) {
			// The travel time is in hours and is multiplied by 3600 to compare with the route
			// duration, e.g. 2 hours gives 7200. A travel time of 0 means no limit. Until a
			// transit result for the current address arrives mRouteDuration stays 0, so the
			// route is never out of range before then.
			return (mTeacherDetail.getTraveltime() != 0) && 
					(mRouteDuration > (mTeacherDetail.getTraveltime() * 60 * 60));
		} else {
			return true;
		}
	}
	
	private void showBookDistanceDialog() {
		// Confirming runs the same save-then-order steps as the direct path; dismissing the dialog
		// sends nothing.
		GwxDialogUtil.getConfirmDialog(this, R.string.teach_distance_tip, new GwxBaseDialog.OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dialog.dismiss();
				saveUserAddressIfNeed();
				executeOrderAddHttpTask();
			} 
		}).show();
	}
	
	/**
	 * An id of 0 marks an address not yet stored; it is saved with the typed detail when its own
	 * detail is empty. A stored address whose detail was edited is saved as a new copy, and
	 * mUserAddress switches to that copy only if the save succeeds.
	 */
	private void saveUserAddressIfNeed() {
		if (mUserAddress != null) {
			if (mUserAddress.getId() == 0) {
				if (mUserAddress.getDetail().length() == 0) {
					mUserAddress.setDetail(mEtDetailAddress.getText().toString());
				}
				if (GwxApp.getUserAddressDao().saveAddress(mUser.getUser_id(), mUserAddress)) {
					// Any non-zero id marks the address as stored, so the next confirm goes to the
					// edited-detail branch instead of saving it again.
					mUserAddress.setId(Integer.MAX_VALUE);
				}
			} else {
				String etDetail = mEtDetailAddress.getText().toString();
				if (!mUserAddress.getDetail().equals(etDetail)) {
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
		// The order carries the location and detail of mUserAddress, so saveUserAddressIfNeed must
		// run first for an edited detail to be sent.
		HttpTaskParams httpParams = OrderHttpParamsUtil.getOrderAddFoAdviser(
				mUser.getAccess_token(), 
				mTeacherDetail.getCourse_id(),
				getString(R.string.package_adviser_name),
				mTeacherDetail.getPrice(),
				mKnowledgeHours,
				mUserAddress.getLocation(),
				mUserAddress.getDetail(),
				mKnowledgeIds);
		executeHttpTask(HTTP_TASK_WHAT_ORDER_ADD, httpParams, new GwxJsonListener<OrderPay>(OrderPay.class) {
			@Override
			public void onTaskPre() {
				showSystemLoadingDialog(R.string.order_adding);
			}
			@Override
			public void onTaskResult(OrderPay order) {
				dismissSystemLoadingDialog();
				// An order counts as created only when both the trade number and the id are
				// non-empty; otherwise the same failure toast as a failed request is shown.
				if (TextUtil.isEmpty(order.getOut_trade_no()) || TextUtil.isEmpty(order.getId())) {
					ToastUtil.showToast(R.string.toast_order_add_failed);
				} else {
					// The order update broadcast is sent as soon as the order exists, before
					// payment starts, so it goes out even if payment is later cancelled or fails.
					AppIntentUtil.sendOrderUpdateBroadcast(TeacherBookAdviserActivity.this);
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
	
	/**
	 * Fills the display fields of the order for the payment and success screens; the address comes
	 * from the on-screen texts, not from mUserAddress.
	 */
	private void executeAlipay(OrderPay orderPay) {
		orderPay.setTeacherName(mTeacherDetail.getUsername());
		orderPay.setCourseName(mTeacherDetail.getSubject());
		orderPay.setPackageName(getString(R.string.package_adviser_name));
		orderPay.setPackageUnitPrice(mTeacherDetail.getPrice());
		orderPay.setPackageHour(mKnowledgeHours);
		orderPay.setAddress(mTvLocation.getText().toString() + " " + mEtDetailAddress.getText().toString());
		// Amount is hours times unit price, e.g. 5 hours at 100 gives 500, matching the price
		// shown in the toolbar.
		orderPay.setAmountPrice(orderPay.getPackageHour() * orderPay.getPackageUnitPrice());
		alipay(orderPay);
	}
	
	/**
	 * Subject and body text come from the filled-in order; only a successful payment leads to the
	 * completion request.
	 */
	private void alipay(final OrderPay orderPay) {
		String orderSubject = GwxTextUtil.getOrderPaySubject(orderPay);
		String orderBody = GwxTextUtil.getOrderPayBody(orderPay);
		mAlipayHandler.alipay(orderPay, orderSubject, orderBody, new AliPayHandler.AlipayCallback() {
			@Override
			public void onSuccess() {
				executeOrderCompleted(orderPay);
			}
			// Cancellation shows nothing and sends no request.
			@Override
			public void onCancelled() {
			}
			@Override
			public void onFailed(int failedCode) {
				if (LogMgr.isDebug()) {
					LogMgr.d("~~alipay error = " + failedCode);
				}
				ToastUtil.showToast(R.string.toast_pay_falied);
			}
		});
	}
	
	/**
	 * Reports the payment with the order id and trade number; success opens the pay success screen
	 * with the same order.
	 */
	private void executeOrderCompleted(final OrderPay orderPay) {
		HttpTaskParams httpParams = OrderHttpParamsUtil.getOrderPayCompleted(mUser.getAccess_token(), orderPay.getId(), orderPay.getOut_trade_no());
		executeHttpTask(HTTP_TASK_WHAT_ORDER_COMPLETED, httpParams, new GwxJsonListener<Result>(Result.class) {
			@Override
			public void onTaskPre() {
				showSystemLoadingDialog(R.string.order_updating);
			}
			@Override
			public void onTaskResult(Result result) {
				dismissSystemLoadingDialog();
				if (result.isSuccess()) {
					showToast(R.string.toast_pay_success);
					OrderPaySuccessActivity.startActivity(TeacherBookAdviserActivity.this, orderPay);
				} else {
					// A result that is not a success goes through the failure path: toast, then
					// the main screen opened for orders.
					onTaskFailed(-1, "");
				}
			}
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissSystemLoadingDialog();
				ToastUtil.showToast(R.string.toast_order_update_failed);
				MainActivity.startActivityForOrder(TeacherBookAdviserActivity.this);
			}
		});
	}
	
	/**
	 * Hides the keyboard and moves focus to the root only when the root is not already focused, so
	 * repeated touches do no extra work; called from list touches, map touches, the location tap
	 * and confirm.
	 */
	private void lostDetailAddressEditTextFocus() {
		if (!mFlRoot.isFocused()) {
			mFlRoot.requestFocus();
			mSoftInputHandler.hideSoftInput(mEtDetailAddress);
		}
	}
	
	@SuppressWarnings("unused")
	private double getTeachDistance() {
		return DistanceUtil.getDistance(
				new LatLng(mUserAddress.getLat(), mUserAddress.getLon()), 
				new LatLng(mTeacherDetail.getLat(), mTeacherDetail.getLon()));
	}
	
	/**
	 * A new search result drops the old route row and duration, since they belonged to the
	 * previous address.
	 */
	private void onMapAddressSearchActivityResult(Intent data) {
		ViewUtil.goneView(mLlRouteDiv);
		mRouteDuration = 0;
		
		// The new address has id 0, so confirming will save it as a new stored address.
		mUserAddress = new UserAddress();
		mUserAddress.setLocation(data.getStringExtra(MapAddressSearchActivity.RESULT_STRING_ADDRESS_NAME));
		// Missing coordinates default to -1; isLatLonEnable then decides whether the map is
		// updated at all.
		mUserAddress.setLat(data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LAT, -1));
		mUserAddress.setLon(data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LON, -1));
		
		invalidateLocationTextView(mUserAddress.getLocation(), mUserAddress.getDetail());
		if (mUserAddress.isLatLonEnable()) {
			// The map update is posted to the map view's queue and skipped if the activity is
			// finishing by the time it runs.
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
	
	private void invalidateLocationTextView(String locationText, String detailText) {
		mTvLocation.setText(TextUtil.filterNull(locationText));
		mEtDetailAddress.setText(TextUtil.filterNull(detailText));
	}
	
	/**
	 * Moves the user marker, then frames teacher and user and searches a route; with no teacher
	 * coordinates it centres on the user at zoom 16, closer than the 12 used at start.
	 */
	private void updateMapByUserAddressChanged(double lat, double lon) {
		addUserMark(lat, lon);
		if (mTeacherDetail.hasLatlng()) {
			invalidateMapBounds(mTeacherDetail.getLat(), mTeacherDetail.getLon(), lat, lon);
		} else {
			animatePoint(lat, lon, 16);
		}
	}

	/**
	 * Only the first useful fix matters: the client is released on the UI queue after any non-null
	 * location. The city is stored even when it lies outside the app's city, but then no address
	 * is made.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && !isFinishing()) {
			mMvBaidu.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						releaseLocationClient();	
					}
				}
			});
			mLocationCity = location.getCity();
			// The city must be a substring of the app's location city string; a fix elsewhere
			// leaves mUserAddress null and the location text empty.
			if (mLocationCity != null && getString(R.string.location_city).contains(mLocationCity)) {
				mUserAddress = new UserAddress();
				mUserAddress.setLocation(location.getAddrStr());
				mUserAddress.setLat(location.getLatitude());
				mUserAddress.setLon(location.getLongitude());
				invalidateLocationTextView(location.getAddrStr(), "");
				updateMapByUserAddressChanged(location.getLatitude(), location.getLongitude());
			}
		}
	}
	
	// Mark & Circle
	private void addTeacherMark(double lat, double lng, int distance) {
	    //定义Maker坐标点  
	    LatLng point = new LatLng(lat, lng);
	    //构建Marker图标  
	    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_me);
	    //构建MarkerOption，用于在地图上添加Marker  
	    OverlayOptions option = new MarkerOptions()
	        .position(point)
	        .icon(bitmap);
	    //在地图上添加Marker，并显示  
	    mMvBaidu.getMap().addOverlay(option);
	    
	    // The teacher's distance is drawn as a translucent circle of that radius around the
	    // marker; 0 skips the circle. Teacher overlays are added once and never removed.
	    if (distance != 0) {
	    	OverlayOptions ooCircle = new CircleOptions().center(point).radius(distance)
		    		.fillColor(0x3300D8FF).stroke(new Stroke(1, 0x4C104FC3));
		    mMvBaidu.getMap().addOverlay(ooCircle);
	    }
	}

	/**
	 * Removes the previous user marker before adding the new one, so at most one is on the map.
	 */
	private void addUserMark(double lat, double lng) {
		if (mUserMark != null) {
			mUserMark.remove();
		}

	    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_teacher);
	    OverlayOptions option = new MarkerOptions()
	        .position(new LatLng(lat, lng))
	        .icon(bitmap);
	    mUserMark = mMvBaidu.getMap().addOverlay(option);
	}
	
	/**
	 * Centres the map on one point at the given zoom with an animation.
	 */
	private void animatePoint(double lat, double lng, int zoom) {
		MapStatus ms = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(zoom).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(ms);
		mMvBaidu.getMap().animateMapStatus(mapStatusUpdate);
	}
	
	// Bounds & Route
	private void invalidateMapBounds(double tLat, double tLng, double sLat, double sLng) {
		// Frames both points at once, then starts the asynchronous route search, which frames them
		// again when its result arrives.
		animateBounds(tLat, tLng, sLat, sLng);
		animateRoute(tLat, tLng, sLat, sLng);
	}

    /**
     * The bounds built from the two points decide the zoom, so the camera shows both the teacher
     * and the user.
     */
    private void animateBounds(double tLat, double tLng, double sLat, double sLng) {
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	builder.include(new LatLng(tLat, tLng));
        builder.include(new LatLng(sLat, sLng));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		mMvBaidu.getMap().animateMapStatus(mapStatusUpdate);
    }
	
	// 百度地图生命周期
    private void baiduMapOnResume() {
    	try {
    		if (mMvBaidu != null) {
        		mMvBaidu.onResume();
        	}
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Also releases the location client when the activity is finishing, so no fix arrives after
     * the user leaves; exceptions from the map view are ignored.
     */
    private void baiduMapOnPause() {
    	try {
    		if (mMvBaidu != null) {
        		mMvBaidu.onPause();
        	}
    		if (isFinishing()) {
    			releaseLocationClient();
    		}
    	} catch (Exception e) {
    	}
    }
    
    private void baiduMapOnDestroy() {
    	try {
    		if (mMvBaidu != null) {
        		mMvBaidu.onDestroy();
        	}
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Unregisters the listener before stopping, then sets the flag so a second call does nothing.
     */
    private void releaseLocationClient() {
    	if (mLocClient != null) {
    		if (!mLocationClientReleased) {
    			mLocClient.unRegisterLocationListener(this);
    			mLocClient.stop();
    			mLocationClientReleased = true;
    		}
    	}
    }
    
    private void destroyRoutePlanSearch() {
    	try {
    		if (mRouteSearch != null) {
    			mRouteSearch.destroy();
    		}
    	} catch (Exception e) {
    	}
    }
    
	private void showSystemLoadingDialog(int msgResId) {
		// The dialog is created once and reused, with its text set to msgResId on each call. It
		// cannot be cancelled by back or an outside touch while a request runs.
		if (mLoadingDialog == null) {
			mLoadingDialog = GwxDialogUtil.getAndroidProgressDialog(TeacherBookAdviserActivity.this, msgResId, false);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		((ProgressDialog) mLoadingDialog).setMessage(getString(msgResId));
		
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
	
	/**
	 * Safe to call before any loading dialog was created or after it was dismissed.
	 */
	private void dismissSystemLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Labels are built in the same order as the saved addresses, so a clicked position indexes
	 * both lists.
	 */
	private void showUserAddressDialog() {
		List<String> data = new ArrayList<String>();
		final List<UserAddress> addresses = GwxApp.getUserAddressDao().getUserAddressAll(mUser.getUser_id());
		for (int i = 0; i < addresses.size(); i++) {
			UserAddress address = addresses.get(i);
			data.add(address.getLocation() + " " + address.getDetail());
		}
		
		Dialog dialog = DialogUtil.getUserAddressListDialog(this, data, new ListDialog.OnDialogItemClickListener() {

			@Override
			public void onDialogItemClick(Dialog dialog, int position) {
				dialog.dismiss();
				
				// Picking an address resets the route duration; the map and route are updated only
				// when the address has valid coordinates.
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

	/**
	 * Example: two groups with items of 2 and 3 hours and ids 7 and 9 give 5 hours and the id
	 * string "7,9,", with the trailing comma kept. An empty or null list gives 0 hours and an
	 * empty string.
	 */
	private void initKnowledgeListData(List<SubClassGroup> knowledges) {
		mKnowledgeHours = 0;
		mKnowledgeIds = "";
		
		if (!CollectionUtil.isEmpty(knowledges)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < knowledges.size(); i++) {
				List<SubClassItem> scis = knowledges.get(i).getSubclass();
				if (!CollectionUtil.isEmpty(scis)) {
					for (int j = 0; j < scis.size(); j++) {
						mKnowledgeHours += scis.get(j).getHour();
						sb.append(scis.get(j).getId());
						sb.append(",");
					}
				}
			}
			mKnowledgeIds = TextUtil.filterNull(sb.toString());
		}
	}
	
	/**
	 * A null address is rejected; otherwise its city must be a substring of the app's location
	 * city string.
	 */
	private boolean isUserAddressEnable(UserAddress address) {
		return address != null && getString(R.string.location_city).contains(address.getCity());
	}
	
	/**
	 * The route search and its listener are created on the first call and reused; only transit
	 * results are handled, and the walking and driving callbacks do nothing.
	 */
	public void animateRoute(final double tLat, final double tLng, final double sLat, final double sLng) {
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
			mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
				}
				
				@Override
				public void onGetTransitRouteResult(TransitRouteResult result) {
					// Results that arrive after the activity starts finishing are ignored.
					if (!isFinishing()) {
						if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
							if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
								if (LogMgr.isDebug()) {
									LogMgr.d("~~onGetTransitRouteResult 起终点或途经点地址有岐义");
								}
								ViewUtil.goneView(mLlRouteDiv);
							} else if (CollectionUtil.isEmpty(result.getRouteLines())) {
								if (LogMgr.isDebug()) {
									LogMgr.d("~~onGetTransitRouteResult line is empty");
								}
								ViewUtil.goneView(mLlRouteDiv);
							} else {
								// Only the first route line is used; its duration feeds
								// checkRouteDurationOut and the hour text.
								TransitRouteLine route = result.getRouteLines().get(0);
								mRouteDuration = route.getDuration();
								mTvRouteHour.setText(GwxTextUtil.getRouteCostHour(mRouteDuration));
								// The new overlay is kept in mRouteOverlay so the next search can
								// remove it before drawing again.
								mRouteOverlay = new TransitRouteOverlay(mMvBaidu.getMap());
								mRouteOverlay.setData(route);
						        mRouteOverlay.addToMap();
						        animateBounds(tLat, tLng, sLat, sLng);
						        ViewUtil.showView(mLlRouteDiv);
							}
						} else {
							if (LogMgr.isDebug()) {
								LogMgr.d("~~onGetTransitRouteResult error");
							}
							ViewUtil.goneView(mLlRouteDiv);
						}
					}
				}
				
				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
				}
			});
		}
		
		// The previous route is removed before the new search is sent, so an old route is not left
		// on the map while the new result is pending.
		if (mRouteOverlay != null) {
			mRouteOverlay.removeFromMap();
		}
		
		TransitRoutePlanOption option = new TransitRoutePlanOption();
		// The route runs from the teacher to the user, searched within the app's fixed location
		// city.
		PlanNode start = PlanNode.withLocation(new LatLng(tLat, tLng));
		PlanNode end = PlanNode.withLocation(new LatLng(sLat, sLng));
		option.city(getString(R.string.location_city)).from(start).to(end);
		mRouteSearch.transitSearch(option);
	}
	
	/**
	 * Writes the extras under the keys "teacherDetail" and "knowledgeList", which
	 * initDataBeforeSetContentView and initContentView read back.
	 */
	public static void startActivity(Activity activity, TeacherDetail td, ArrayList<SubClassGroup> knowledgeList) {
		Intent intent = new Intent();
		intent.setClass(activity, TeacherBookAdviserActivity.class);
		intent.putExtra("teacherDetail", td);
		intent.putExtra("knowledgeList", knowledgeList);
		activity.startActivity(intent);
	}
}
