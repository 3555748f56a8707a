/*
 * Lets the user pick an address on a Baidu map and returns it to the caller. The address comes
 * either from an automatic location fix or from a search screen. Both paths set mCity, mLat, mLon
 * and the location text, then move a single marker and animate the map to it. The location client
 * starts in initData and is released once, guarded by mLocationClientReleased. Confirm returns the
 * location text, optional detail, coordinates and city as RESULT_OK extras, and refuses while the
 * location text is empty.
 */
package com.dalnevex.student.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.BaiduUtil;
import com.dalnevex.student.view.ParentMapView;

/**
 * 完善地址activity
 */
public class MapAddressEditActivity extends GwxActivity implements BDLocationListener, UmengEvent {

	public static String RESULT_STRING_LOCATION = "location";
	public static String RESULT_STRING_DETAIL = "detail";
	public static final String RESULT_DOUBLE_LAT = "lat";
	public static final String RESULT_DOUBLE_LON = "lon";
	public static final String RESULT_STRING_CITY = "city";
	
	private MapView mMvBaidu;
	/**
	 * 当前城市
	 */
	private String mCity;
	private TextView mTvLocation;
	private TextView tvDetailAddressLabel;

	private EditText mEtDetailAddress;
	private SoftInputHandler mSoftInputHandler;
	private LocationClient mLocClient;
	private boolean mLocationClientReleased;
	public final int REQUEST_CODE_MAP_ADDRESS_SEARCH = 1;
	private Overlay mMarkOverlay;
	/**
	 * 纬度
	 */
	private double mLat = -1;
	/**
	 * 经度
	 */
	private double mLon = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialized before a layout containing a MapView is inflated, so
		// this must stay ahead of setContentView.
		initMap();
		setContentView(R.layout.act_map_address_edit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only search-screen results are handled; a cancelled search keeps the current address.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MAP_ADDRESS_SEARCH) {
			onMapAddressSearchActivityResult(data);
		}
	}

	private void initMap() {
		try {
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {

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
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.setLocOption(BaiduUtil.getAppLocationOption());
		mLocClient.registerLocationListener(this);
		// Started here and stopped after the first fix or a search result, so at most one
		// automatic location is taken.
		mLocClient.start();
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtDetailAddress);
			}
		});
		addTitleMiddleTextView(R.string.new_address);
		addTitleRightTextView(R.string.confirm_ding, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveViewClick();
			}
		});
	}

	@Override
	protected void initContentView() {
		mTvLocation = (TextView) findViewById(R.id.tvLocation);
		mTvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lostDetailAddressEditTextFocus();
				// Passes the current city, which stays null until a fix or an earlier search sets
				// it.
				MapAddressSearchActivity.startActivityForResult(MapAddressEditActivity.this,
						REQUEST_CODE_MAP_ADDRESS_SEARCH, mCity);
				onUmengEvent(CLICK_COMMON_USED_ADDRESS_EDIT);
			}
		});
		tvDetailAddressLabel = (TextView) findViewById(R.id.tvDetailAddressLabel);
		mEtDetailAddress = (EditText) findViewById(R.id.etDetailAddress);
		mEtDetailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onDetailAddressEditTextFocusChange(hasFocus);
			}
		});
		ParentMapView pmv = (ParentMapView) findViewById(R.id.pmvBaidu);
		// Touching the map moves focus off the detail field, which hides the keyboard through the
		// focus listener.
		pmv.setOnInterceptTouchListener(new ParentMapView.OnInterceptTouchListener() {
			@Override
			public void onInterceptTouch(MotionEvent ev) {
				lostDetailAddressEditTextFocus();
			}
		});
		mMvBaidu = (MapView) findViewById(R.id.mvBaidu);
		try {
			// Child views are removed at indices 3, 2 and 1, highest first, so each removal leaves
			// the lower indices pointing at the same children. Any exception, such as from fewer
			// children, is caught and ignored.
			mMvBaidu.removeViewAt(3);
			mMvBaidu.removeViewAt(2);
			mMvBaidu.removeViewAt(1);
		} catch (Exception e) {
		}
	}
	
	private void lostDetailAddressEditTextFocus() {
		// Moving focus to the label makes the detail field lose focus, which calls
		// onDetailAddressEditTextFocusChange(false) and hides the keyboard.
		if (!tvDetailAddressLabel.isFocused()) {
			tvDetailAddressLabel.requestFocus();
		}
	}

	/**
	 * 失去焦点时 隐藏输入法
	 * @param hasFocus
	 */
	private void onDetailAddressEditTextFocusChange(boolean hasFocus) {
		if (!hasFocus) {
			mSoftInputHandler.hideSoftInput(mEtDetailAddress);
		}
	}

	private void onSaveViewClick() {
		lostDetailAddressEditTextFocus();

		// 判断地址信息是否填写完整
		if (ViewUtil.checkTextViewEmpty(mTvLocation)) {
			showToast(R.string.toast_check_location);
		} else {
			Intent data = new Intent();
			data.putExtra(RESULT_STRING_LOCATION, mTvLocation.getText().toString());
			data.putExtra(RESULT_STRING_DETAIL, TextUtil.filterNull(mEtDetailAddress.getText().toString()));
			// The coordinates stay at their initial -1 unless a fix or a search result has set
			// them.
			data.putExtra(RESULT_DOUBLE_LAT, mLat);
			data.putExtra(RESULT_DOUBLE_LON, mLon);
			data.putExtra(RESULT_STRING_CITY, mCity);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	private void onMapAddressSearchActivityResult(Intent data) {
		releaseLocationClient();
		// Missing extras become an empty city and -1 coordinates.
		mCity =  TextUtil.filterNull(data.getStringExtra(MapAddressSearchActivity.RESULT_STRING_ADDRESS_CITY));
		mLat = data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LAT, -1);
		mLon = data.getDoubleExtra(MapAddressSearchActivity.RESULT_DOUBLE_ADDRESS_LON, -1);
		mTvLocation.setText(data.getStringExtra(MapAddressSearchActivity.RESULT_STRING_ADDRESS_NAME));
		resetAndAnimateMarkOverlay(mLat, mLon);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null && !isFinishing()) {

			// The release is posted to the map view's queue, so it runs on the UI thread after
			// this callback returns. It is skipped if the activity is finishing, in which case
			// onPause releases the client.
			mMvBaidu.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						releaseLocationClient();
					}
				}
			});

			// A search result releases the client, so no later fix overwrites the city,
			// coordinates and text the user chose.
			mCity = location.getCity();
			mLat = location.getLatitude();
			mLon = location.getLongitude();
			invalidateLocationTextView(location.getAddrStr());
			resetAndAnimateMarkOverlay(mLat, mLon);
		}
	}

	private void resetAndAnimateMarkOverlay(double lat, double lon) {
		// Removing the previous marker first keeps exactly one marker on the map.
		if (mMarkOverlay != null) {
			mMarkOverlay.remove();
		}

		final LatLng latlng = new LatLng(lat, lon);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi_teacher);
		OverlayOptions mark = new MarkerOptions().position(latlng).icon(bitmap);
		mMarkOverlay = mMvBaidu.getMap().addOverlay(mark);

		// The camera move is posted and skipped if the activity is finishing; the zoom is fixed at
		// 16.
		mMvBaidu.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					MapStatus mapStatus = new MapStatus.Builder()
							.target(latlng)
							.zoom(16.f)
							.build();
					MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mapStatus);
					mMvBaidu.getMap().animateMapStatus(u);
				}
			}
		});
	}

	private void releaseLocationClient() {
		// The flag makes release run once. It is called from the first fix, from a search result
		// and from onPause when finishing.
		if (!mLocationClientReleased) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
			mLocationClientReleased = true;
		}
	}

	private void invalidateLocationTextView(String address) {
		// A null address shows empty text, which onSaveViewClick rejects with a toast.
		if (address == null) {
			mTvLocation.setText("");
		} else {
			mTvLocation.setText(address);
		}
	}

	/**
	 * 调用onResume()方法，对mapView进行重新绘制
	 */
	private void baiduMapOnResume() {
		try {
			if (mMvBaidu != null) {
				mMvBaidu.onResume();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 调用onPause()方法，保存mapView绘制的数据
	 */
	private void baiduMapOnPause() {
		try {
			if (mMvBaidu != null) {
				mMvBaidu.onPause();
				// The client is released only when the activity is finishing, so a pause while the
				// search screen is open keeps it alive for a pending first fix.
				if (isFinishing()) {
					releaseLocationClient();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 销毁地图
	 */
	private void baiduMapOnDestroy() {
		try {
			if (mMvBaidu != null) {
				mMvBaidu.onDestroy();
				// Stops the client directly, without checking or setting mLocationClientReleased.
				mLocClient.unRegisterLocationListener(this);
				mLocClient.stop();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The caller receives the chosen address in onActivityResult under the RESULT_* extra keys.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		Intent i = new Intent();
		i.setClass(activity, MapAddressEditActivity.class);
		activity.startActivityForResult(i, requestCode);
	}
}
