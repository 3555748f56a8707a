/*
 * Lets the user type an address, runs a city-scoped point-of-interest search through the Baidu map
 * SDK on every text change, lists the hits, and returns the chosen one to the caller as result
 * extras. The city comes from the launching intent. When that city is empty, a location client is
 * started, and the city from a usable fix is written into the shared search option, re-running the
 * current query if nothing is listed yet. Search replies only reach the adapter while the input is
 * non-empty. The location client is released from three paths, and the release method tolerates
 * repeated calls.
 */
package com.dalnevex.student.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.TextUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.map.MapAddressSearchAdapter;
import com.dalnevex.student.util.BaiduUtil;

public class MapAddressSearchActivity extends GwxActivity
		implements
			BDLocationListener {
	/**
	 * Keys of the result intent extras; latitude, longitude and city are only put when the picked
	 * entry has a location.
	 */
	public static final String RESULT_STRING_ADDRESS_NAME = "addressName";
	public static final String RESULT_DOUBLE_ADDRESS_LAT = "addressLat";
	public static final String RESULT_DOUBLE_ADDRESS_LON = "addressLon";
	public static final String RESULT_STRING_ADDRESS_CITY = "addressCity";

	private LocationClient mLocClient;
	/**
	 * City that scopes searches; taken from the launching intent, then overwritten by each
	 * non-null location received, before its emptiness is checked.
	 */
	private String mCity;
	private FrameLayout mFlEditSearchDiv;
	private EditText mEtSearch;
	private ListView mLvAddressSearchResult;
	private SoftInputHandler mSoftInputHandler;

	private PoiSearch mPoiSearch;
	/**
	 * One option object is reused for every search: the keyword is set per query and the location
	 * callback may swap the city, so later queries use the new city.
	 */
	private PoiCitySearchOption mPoiSearchOption;
	private MapAddressSearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_address_search);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here when finishing stops location updates before onDestroy runs; the second
		// call from onDestroy then does nothing.
		if (isFinishing()) {
			releaseLocationClient();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseLocationClient();
		mPoiSearch.destroy();
	}

	@Override
	protected void initData() {
		// Only an empty city starts the location client; a caller-supplied city skips location
		// entirely.
		mCity = TextUtil.filterNull(getIntent().getStringExtra("city"));
		if (TextUtil.isEmpty(mCity)) {
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.setLocOption(BaiduUtil.getAppLocationOption());
			mLocClient.registerLocationListener(this);
			mLocClient.start();
		}
		mSoftInputHandler = new SoftInputHandler(this);
		mAdapter = new MapAddressSearchAdapter();

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				// A reply for an older keyword can arrive after the field was cleared; dropping it
				// keeps the list empty to match the empty input.
				if (mEtSearch.length() != 0) {
					onPoiSearchResult(poiResult);
				}
			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			}
		});
		mPoiSearchOption = new PoiCitySearchOption();
		// Each reply holds at most 20 entries.
		mPoiSearchOption.city(mCity).pageCapacity(20);
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.search_address);
	}

	@Override
	protected void initContentView() {
		// Touching the root or the list moves focus to the search container, so the edit text
		// loses focus and its focus listener hides the keyboard; returning false lets the touch go
		// on to scrolling and item clicks.
		findViewById(R.id.llLayoutRoot).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lostAddressEditTextFocus();
				return false;
			}
		});
		mFlEditSearchDiv = (FrameLayout) findViewById(R.id.flEditSearchDiv);
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				onAddressSearchTextChanged(s);
			}
		});
		mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mSoftInputHandler.hideSoftInput(v);
				}
			}
		});
		mEtSearch.requestFocus();
		mLvAddressSearchResult = (ListView) findViewById(R.id.lvAddressSearchResult);
		mLvAddressSearchResult.setAdapter(mAdapter);
		mLvAddressSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPoiSearchResultItemClick(position);
			}
		});
		mLvAddressSearchResult.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lostAddressEditTextFocus();
				return false;
			}
		});
	}

	/**
	 * The isFocused check avoids repeating the request on every touch event of a gesture.
	 */
	private void lostAddressEditTextFocus() {
		if (!mFlEditSearchDiv.isFocused()) {
			mFlEditSearchDiv.requestFocus();
		}
	}

	/**
	 * Every change issues a new search with the full text, e.g. typing "ab" sends "a" and then
	 * "ab". An empty field, or an exception thrown by the search call, clears the list instead.
	 */
	private void onAddressSearchTextChanged(Editable s) {
		if (s.length() == 0) {
			onPoiSearchResult(null);
		} else {
			try {
				mPoiSearch.searchInCity(mPoiSearchOption.keyword(s.toString()));
			} catch (Exception e) {
				onPoiSearchResult(null);
			}
		}
	}

	/**
	 * Null clears the list, otherwise the adapter gets every entry of the reply;
	 * notifyDataSetChanged redraws the list in both cases.
	 */
	private void onPoiSearchResult(PoiResult poiResult) {
		if (poiResult == null) {
			mAdapter.setData(null);
		} else {
			mAdapter.setData(poiResult.getAllPoi());
		}
		mAdapter.notifyDataSetChanged();
	}

	private void onPoiSearchResultItemClick(int position) {
		PoiInfo poiInfo = mAdapter.getItem(position);
		// A null item leaves the screen open and returns nothing.
		if (poiInfo != null) {
			lostAddressEditTextFocus();
			Intent data = new Intent();
			data.putExtra(RESULT_STRING_ADDRESS_NAME, poiInfo.name);
			// Entries without coordinates return only the name, so callers must check whether the
			// lat, lon and city extras are present.
			if (poiInfo.location != null) {
				data.putExtra(RESULT_DOUBLE_ADDRESS_LAT, poiInfo.location.latitude);
				data.putExtra(RESULT_DOUBLE_ADDRESS_LON, poiInfo.location.longitude);
				data.putExtra(RESULT_STRING_ADDRESS_CITY, mCity);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/** 百度地图定位回调 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes that arrive while finishing, and null fixes, are ignored.
		if (!isFinishing() && location != null) {
			mCity = location.getCity();
			// Only a non-empty city ends location; otherwise the client keeps running and later
			// fixes are tried.
			if (!TextUtil.isEmpty(mCity)) {
				mPoiSearchOption.city(mCity);
				// Re-runs the typed query only when nothing is listed, which covers a search sent
				// before the city was known.
				if (mEtSearch.getText().length() != 0 && mAdapter.getCount() == 0) {
					onAddressSearchTextChanged(mEtSearch.getText());
				}
				/** 确保定位成功后再执行Stop任务 */
				mFlEditSearchDiv.post(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							releaseLocationClient();
						}
					}
				});
			}
		}
	}

	/**
	 * Nulls the client after release, so onPause, onDestroy and the posted runnable can all call
	 * this without harm.
	 */
	private void releaseLocationClient() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
			mLocClient = null;
		}
	}

	/**
	 * Passing a null or empty city makes the screen locate the user's city itself.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String city) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		intent.setClass(activity, MapAddressSearchActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
