/*
 * Course search screen: each edit filters course names locally through CourseManager, and picking
 * a result or a tag opens TeacherListActivity with that text. Search history (most recent first,
 * at most six entries) and hot keywords are read from CommonPrefs in initData and drawn as
 * clickable tags in two FlowLayouts. Hot keywords are refreshed from the server when the network
 * is up and saved back, while the history is written back in onDestroy. A mask over the tags is
 * shown while the result list has items, and touching it clears the list. Back closes the screen
 * only when no results are showing, except for the title back button, which always closes it.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.CollectionUtil;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.rentalor.view.FlowLayout;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.adapter.course.CourseSearchAdapter;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.manager.CourseManager;
import com.dalnevex.student.umeng.UmengEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * 课程搜索
 */
public class CourseSearchActivity extends GwxHttpActivity implements View.OnClickListener, UmengEvent {
	private FrameLayout mFlEditSearchDiv;
	private EditText mEtSearch;
	
	private FlowLayout mFlSearchHistory;
	private FlowLayout mFlSearchHot;
	private LinearLayout mLlSearchHotDiv;
	private LinearLayout mLlSearchHistoryDiv;
	private View mVSplitTag;
	
	private ListView mLvCourseSearchResult;
	/**
	 * Its item count decides whether the mask is shown and whether back closes the screen.
	 */
	private CourseSearchAdapter mAdapter;
	private View mVMask;
	
	private SoftInputHandler mSoftInputHandler;
	private CourseManager mCourseManager;
	/**
	 * A LinkedList so that addFirstSearchHistories can push to the front and drop from the end.
	 */
	private LinkedList<String> mSearchHistories;
	private List<String> mSearchHots;
	/**
	 * Maximum number of history entries kept.
	 */
	private final int HISTORY_TAG_SIZE = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_search);
		// Until this request returns, the hot tags come from the cached list loaded in initData.
		executeSearchHotHttpTask();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// History changes made during the session are persisted only here.
		GwxApp.getCommonPrefs().saveSearchHistory(mSearchHistories);
	}
	/**
	 * 有搜索结果时先清空搜索框,否则关闭页面
	 */
	@Override
	public void finish() {
		// The system back key and any plain finish() call go through finish(false), which may
		// clear the search box instead of closing.
		finish(false);
	}
	
	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
		mCourseManager = GwxApp.getCourseManager();
		mSearchHistories = GwxApp.getCommonPrefs().getSearchHistories();
		mSearchHots = GwxApp.getCommonPrefs().getSearchHots();
		mAdapter = new CourseSearchAdapter();
	}

	@Override
	protected void initTitleView() {
		addTitleLeftBackView(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, and the close runs in the Runnable afterwards.
				mSoftInputHandler.hideSoftInputPost(mEtSearch,new Runnable(){
					@Override
					public void run() {
						finish(true);
					}
				});
			}
			
		});
		addTitleMiddleTextView(R.string.search);
	}
	
	@Override
	protected void initContentView() {
		initSearchEditViews();
		initSearchTagViews();
		initSearchResultViews();
	}

	private void executeSearchHotHttpTask(){
		// Skipped when offline, in which case the cached hot list stays on screen.
		if(!DeviceUtil.isNetworkDisable()){
			executeHttpTask(0, CourseHttpParamsUtil.getCourseSearchHot(), new GwxJsonListener<List<String>>(String.class) {
				
				@Override
				public void onTaskResult(List<String> result) {
					// After saving, the tags are redrawn and the divider is rechecked, since the
					// hot list may have become empty or non-empty.
					GwxApp.getCommonPrefs().saveSearchHot(result);
					mSearchHots = result;
					invalidateHotSearchFlowLayout();
					invalidateTagSplit();
				}
				
				@Override
				public void onTaskFailed(int failedCode, String msg) {
					
				}
			});
		}
	}
	private void initSearchEditViews(){
		mFlEditSearchDiv = (FrameLayout) findViewById(R.id.flEditSearchDiv);
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		mEtSearch.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every change ends up here, including changes made with setText.
				onCourseSearchEditTextChanged(s.toString());
			}
		});
		mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Other code hides the keyboard by moving focus to mFlEditSearchDiv, which relies
				// on this listener.
				if(!hasFocus){
					mSoftInputHandler.hideSoftInput(mEtSearch);
				}
			}
		});
	}
	private void initSearchTagViews(){
		//focus changer
		findViewById(R.id.svSearchTagDiv).setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFlEditSearchDiv.requestFocus();
				// Returning false lets the scroll view and the tags still handle the touch.
				return false;
			}
		});
		//split tag
		mVSplitTag = findViewById(R.id.vSplit1);

		//search histories
		mLlSearchHistoryDiv = (LinearLayout) findViewById(R.id.llSearchHistoryDiv);
		mFlSearchHistory = (FlowLayout) findViewById(R.id.flSearchHistory);
		invalidateHistorySearchFlowLayout();
		
		//search hots
		mLlSearchHotDiv = (LinearLayout) findViewById(R.id.llSearchHotDiv);
		mFlSearchHot = (FlowLayout) findViewById(R.id.flSearchHot);
		invalidateHotSearchFlowLayout();
		
		invalidateTagSplit();
	}
	private void initSearchResultViews(){
		mVMask = findViewById(R.id.vMask);
		ViewUtil.hideView(mVMask);
		mVMask.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moves focus off the edit box so the keyboard hides, then clears the result list.
				mFlEditSearchDiv.requestFocus();
				invalidateSearchResultViews(null);
				// Consuming the touch keeps taps from reaching the tags under the mask.
				return true;
			}
		});

		mLvCourseSearchResult = (ListView) findViewById(R.id.lvCourseSearchResult);
		mLvCourseSearchResult.setAdapter(mAdapter);
		mLvCourseSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSearchResultItemClick(position);
			}
		});
	}
	
	protected void onCourseSearchEditTextChanged(String key) {
		// The tag works as a one-shot flag: when it is set, this change came from a picked result,
		// so no search runs and the flag is cleared.
		if(mEtSearch.getTag()==null){
		List<String> result = mCourseManager.getCoursesByKey(key);
		invalidateSearchResultViews(result);
		}else{
			mEtSearch.setTag(null);
		}
	}
	private void onSearchResultItemClick(int position) {
		// filterNull guards against a null item reaching setText and the history.
		String text = TextUtil.filterNull(mAdapter.getItem(position));
		mFlEditSearchDiv.requestFocus();
		// Set before setText so that the watcher skips the search this programmatic text would
		// trigger.
		mEtSearch.setTag(new Object());
		mEtSearch.setText(text);
		// Only result picks are added to the history; tag clicks are not.
		addFirstSearchHistories(text);
		invalidateHistorySearchFlowLayout();
		invalidateTagSplit();
		mFlEditSearchDiv.requestFocus();
		TeacherListActivity.startActivity(this,text);
	}
	/**
	 * Moves the text to the front without duplicates and trims to six entries. Example: with
	 * [a,b,c,d,e,f], adding g gives seven entries and f is dropped; adding c gives [c,a,b,d,e,f]
	 * and nothing is dropped.
	 */
	private void addFirstSearchHistories(String text) {
		if(mSearchHistories.contains(text)){
			mSearchHistories.remove(text);
		}
		mSearchHistories.addFirst(text);
		if(mSearchHistories.size() > HISTORY_TAG_SIZE){
			mSearchHistories.removeLast();
		}
	}
	
	@Override
	public void onClick(View v) {
		// This listener is registered only on the tag TextViews built in invalidateFlowLayout, so
		// the cast holds.
		TextView tv = (TextView)v;
		if(tv.getText()!=null){
			mFlEditSearchDiv.requestFocus();
			TeacherListActivity.startActivity(CourseSearchActivity.this,tv.getText()+"");
			//标签的tag保存所属FlowLayout的id
			Object tag = v.getTag();
			// The tag holds the boxed id of the FlowLayout the tag belongs to, which selects the
			// analytics event.
			if(Integer.valueOf(R.id.flSearchHistory).equals(tag)){
				onUmengEvent(CLICK_HISTORY);
			}else if(Integer.valueOf(R.id.flSearchHot).equals(tag)){
				onUmengEvent(CLICK_HOT);
			}
		}
	}

	private void invalidateSearchResultViews(List<String> result) {
		mAdapter.setData(result);
		mAdapter.notifyDataSetChanged();
		// The mask is shown only while results exist, so it covers the tag area exactly then.
		if(mAdapter.getCount() == 0){
			ViewUtil.hideView(mVMask);
		}else{
			ViewUtil.showView(mVMask);
		}
	}
	private void invalidateHistorySearchFlowLayout(){
		invalidateFlowLayout(mLlSearchHistoryDiv,mFlSearchHistory,mSearchHistories,
				0xff8c8c8c,R.drawable.selector_bg_search_tag_history);
	}
	private void invalidateHotSearchFlowLayout(){
		invalidateFlowLayout(mLlSearchHotDiv,mFlSearchHot,mSearchHots,
				0xffffffff,R.drawable.selector_bg_search_tag_hot);
	}
	
	private void invalidateFlowLayout(LinearLayout parentDiv,FlowLayout flowLayout,List<String> tagTexts,int textColor,int bgResid){
		// The tags are rebuilt from scratch on each call, so the list order is the display order.
		flowLayout.removeAllViews();
		if(!CollectionUtil.isEmpty(tagTexts)){
			// Sizes are converted from dip to px once, and the text size is then set in px units
			// so it is not scaled a second time.
			int margin = DensityUtil.dip2px(7);
			int textSize = DensityUtil.dip2px(14);
			int vertiPadding = DensityUtil.dip2px(6);
			int horiPadding = DensityUtil.dip2px(12);
			for(int i=0;i<tagTexts.size();i++){
				TextView tvBtn = new TextView(this);
				tvBtn.setBackgroundResource(bgResid);
				tvBtn.setSingleLine(true);
				tvBtn.setEllipsize(TextUtils.TruncateAt.END);
				tvBtn.setPadding(horiPadding, vertiPadding, horiPadding, vertiPadding);
				tvBtn.setTextColor(textColor);
				tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tvBtn.setText(tagTexts.get(i));
				FlowLayout.LayoutParams fllp = new FlowLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				fllp.leftMargin=margin;fllp.topMargin=margin;
				fllp.rightMargin=margin;fllp.bottomMargin=margin;
				// The parent FlowLayout's id is stored here so that onClick can tell history tags
				// from hot tags.
				tvBtn.setTag(flowLayout.getId());
				tvBtn.setOnClickListener(this);
				flowLayout.addView(tvBtn,fllp);
			}
			showView(parentDiv);
		}else{
			// A null or empty list hides the whole section, including its heading.
			goneView(parentDiv);
		}
	}
	private void invalidateTagSplit() {
		// The divider shows only when both the history and the hot sections are visible.
		if(mSearchHistories.size() == 0|| CollectionUtil.isEmpty(mSearchHots) ){
			goneView(mVSplitTag);
		}else {
			showView(mVSplitTag);
		}
		
	}

	/**
	 * 点击标题返回时直接关闭;否则有搜索结果时清空搜索框,没有时关闭
	 * @param titleBackClick
	 */
	private void finish(boolean titleBackClick) {
		if(titleBackClick){
			super.finish();
			overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
		}else if( mAdapter.getCount() == 0){
			super.finish();
			overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
		}else{
			mEtSearch.setText("");
		}
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity,CourseSearchActivity.class);
		activity.startActivity(intent);
		// Slides in from the right, and finish(boolean) plays the reverse animation.
		activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}
}
