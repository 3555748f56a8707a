/*
 * Shows a teacher's base info as a two-row list: row 0 is an invisible copy of the carousel header
 * that only reserves space, and row 1 is a detail view covering the video, three experience texts
 * and an open-time grid. onAttach finds the activity's carousel view, and onViewCreated hands it
 * to a BackScrollManager with index 0 before setting the adapter, so that lookup must already have
 * run. Each time row 1 is drawn, ViewHolder.fillData reads the "baseinfo" argument into
 * mTeacherDetail and binds the views from it. invalidate triggers that redraw.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.view.CarouselContainer;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailBaseInfoFragment extends ListFragment {

	/**
	 * Found by id in the host activity during onAttach; if the activity layout lacks
	 * carousel_header this stays null and is passed on as null.
	 */
	private CarouselContainer mCarousel;
	/**
	 * Written by ViewHolder.fillData on every bind of row 1; when the argument is absent it is
	 * null and no binding happens.
	 */
	private TeacherDetail mTeacherDetail;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onViewCreated, so this is set by the time the scroll listener is
		// built.
		mCarousel = (CarouselContainer) activity.findViewById(R.id.carousel_header);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ListView lv = getListView();

		// Adds 48dp of blank space below the detail row at the end of the list.
		lv.addFooterView(ViewUtil.inflateVertSpaceViewByDp(48));

		// Index 0 goes to BackScrollManager together with the carousel; the package fragment
		// passes 1.
		lv.setOnScrollListener(new BackScrollManager(mCarousel, 0));

		// A transparent selector and no divider keep the header and the detail row free of list
		// highlight and separator lines.
		lv.setSelector(R.color.transparent);
		lv.setDivider(null);

		setListAdapter(new CarouselListAdapter());

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 刷新当前Fragment
	 */
	public void invalidate() {
		if (getListAdapter() != null) {
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Always two rows: the spacer header at position 0 and the detail row at position 1.
	 */
	private final class CarouselListAdapter extends BaseAdapter{

		/**
		 *  ITEM VIEW TYPES
		 */
		private static final int	ITEM_VIEW_TYPE_HEADER		= 0;
		private static final int	ITEM_VIEW_TYPE_DATA			= 1;
		private static final int	VIEW_TYPE_COUNT				= 2;

		/**
		 * Built once and returned for every request of position 0; it is never recycled or
		 * rebound.
		 */
		private final View mHeader;

		public CarouselListAdapter() {
			mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.act_teacher_detail_carousel_header, null);
			mHeader.setVisibility(View.INVISIBLE); //默认隐藏 因为要撑开一个空间 故不能gone

			// The "level" intent extra picks the header background; low and mid have their own
			// drawables and any other value, including a missing extra, uses the high one.
			int level = getActivity().getIntent().getIntExtra("level", TeacherDetail.PRICE_LEVEL_HIGH);
			if(level == TeacherDetail.PRICE_LEVEL_LOW){
				mHeader.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_low_big);
			}else if(level == TeacherDetail.PRICE_LEVEL_MID){
				mHeader.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_mid_big);
			}else{
				mHeader.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_high_big);
			}

		}

		@Override
		public int getCount() {
			// Fixed at 2 whatever the data, so row 1 is drawn even when fillData finds nothing to
			// bind.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item objects; the data comes from the fragment arguments.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Header id is -1 and the detail row id is 0.
			return position == 0 ? -1 : position - 1;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// A separate type for the header keeps the list from passing the header view as
			// convertView for the detail row.
			return position == 0 ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_DATA;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position == 0){
				return mHeader;
			}
			else{
				ViewHolder holder = null;
				// The first call inflates the layout and stores a ViewHolder in its tag, and later
				// calls reuse that holder.
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fmt_teacher_detail_base_info, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.fillData();
				return convertView;
			}
		}
	}

	/**
	 * Caches the detail layout's views and binds them from mTeacherDetail; it is registered as the
	 * click listener of viewOpentime, and its onClick has an empty body.
	 */
	class ViewHolder implements View.OnClickListener{

	
		private AsyncImageView aivVideoCover;
		private ImageView ivVideoPlay;
		private RelativeLayout rlVideoCoverDiv;
		private LinearLayout llVideoAll;
		private TextView tvVideoName;
		private TextView tvExperience;
		private TextView tvSuccess;
		private TextView tvOther;
		private View viewOpentime;
		private View vsss;
		private LinearLayout llExperience01;
		private LinearLayout llExperience02;
		private LinearLayout llExperience03;

		/**
		 * Pixel area of the cover box, passed to setAsyncCacheScaleImage as the size to scale the
		 * cover to.
		 */
		private int videoPixels;
		/**
		 * Slot icons in order: the llAm rows, then llPm, then llNg; index i stands for slot number
		 * i + 1 in refreshOpenTime.
		 */
		private List<ImageView> listAll = new ArrayList<ImageView>();

		public ViewHolder(View convertView){

			llVideoAll = (LinearLayout) convertView.findViewById(R.id.llVideoAll);
			rlVideoCoverDiv = (RelativeLayout) convertView.findViewById(R.id.rlVideoCoverDiv);
			aivVideoCover = (AsyncImageView)convertView.findViewById(R.id.aivVideoCover);
			ivVideoPlay = (ImageView) convertView.findViewById(R.id.ivVideoPlay);

			int width = DeviceUtil.getScreenWidth();
			// Height is width / 1.77, truncated; for a 1080 px width that is 610, giving
			// videoPixels 658800.
			int height = (int) (width/1.77f);
			videoPixels = width*height;
			// Sets the cover box height through its layout params before the first layout pass, so
			// it takes effect without a requestLayout call.
			rlVideoCoverDiv.getLayoutParams().height = height;

			tvVideoName = (TextView) convertView.findViewById(R.id.tvVideoName);
			tvExperience = (TextView) convertView.findViewById(R.id.tvExperience);
			tvSuccess = (TextView) convertView.findViewById(R.id.tvSuccess);
			tvOther = (TextView) convertView.findViewById(R.id.tvOther);

			convertView.findViewById(R.id.viewOpentime).setOnClickListener(this);

			vsss = convertView.findViewById(R.id.vsss);
			llExperience01 =  (LinearLayout) convertView.findViewById(R.id.llExperience01);
			llExperience02 =  (LinearLayout) convertView.findViewById(R.id.llExperience02);
			llExperience03 =  (LinearLayout) convertView.findViewById(R.id.llExperience03);

			viewOpentime = convertView.findViewById(R.id.viewOpentime);
			LinearLayout llAm =  (LinearLayout) viewOpentime.findViewById(R.id.llAm);
			LinearLayout llPm =  (LinearLayout) viewOpentime.findViewById(R.id.llPm);
			LinearLayout llNg =  (LinearLayout) viewOpentime.findViewById(R.id.llNg);

			// Children that are not LinearLayouts are skipped; for each one that is, its first
			// child must be an ImageView or the cast throws.
			for(int i=0;i<llAm.getChildCount();i++){
				if(llAm.getChildAt(i) instanceof LinearLayout){
					LinearLayout llayout = (LinearLayout)(llAm.getChildAt(i));
					ImageView iv = (ImageView)llayout.getChildAt(0);
					listAll.add(iv);
				}
			}
			for(int i=0;i<llPm.getChildCount();i++){
				if(llPm.getChildAt(i) instanceof LinearLayout){
					LinearLayout llayout = (LinearLayout)(llPm.getChildAt(i));
					ImageView iv = (ImageView)llayout.getChildAt(0);
					listAll.add(iv);
				}
			}

			for(int i=0;i<llNg.getChildCount();i++){
				if(llNg.getChildAt(i) instanceof LinearLayout){
					LinearLayout llayout = (LinearLayout)(llNg.getChildAt(i));
					ImageView iv = (ImageView)llayout.getChildAt(0);
					listAll.add(iv);
				}
			}

		}

		@Override
		public void onClick(View v) {
		}

		private void fillData() {
			// The argument is read again on each bind; if it is null, none of the three refresh
			// steps run.
			mTeacherDetail = (TeacherDetail)getArguments().getSerializable("baseinfo");
			if(mTeacherDetail != null){
				refreshVideo();
				refreshExperience(mTeacherDetail);
				refreshOpenTime(mTeacherDetail.getSchedule());
			}
		}

		private void refreshVideo(){

			// An empty title hides the whole video block, and vsss goes INVISIBLE so it still
			// takes up its space.
			if(TextUtils.isEmpty(mTeacherDetail.getVideo_title())){
				llVideoAll.setVisibility(View.GONE);
				vsss.setVisibility(View.INVISIBLE);
			}else{
				// The cover loads scaled to videoPixels, with the graycb color shown until it
				// arrives.
				aivVideoCover.setAsyncCacheScaleImage(mTeacherDetail.getVideo_cover(), videoPixels, R.color.graycb);

				// The click handler reads mTeacherDetail when tapped, so it opens the video URL of
				// the most recent bind.
				ivVideoPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TeacherVideoPlayerActivity.startActivity(getActivity(), mTeacherDetail.getVideo_url());
					}
				});

				tvVideoName.setText(mTeacherDetail.getVideo_title());
			}


		}

		private void refreshExperience(TeacherDetail td){

			// Desc entries 0, 1 and 2 feed the three sections; a missing or empty entry hides its
			// section. The first exception ends the method silently, so the sections after it are
			// left as they were.
			try {

				if(td.getDesc() == null || td.getDesc().size() < 1 || TextUtils.isEmpty(td.getDesc().get(0).getContent())){
					llExperience01.setVisibility(View.GONE);
				}else{
					// Replaces the text of an earlier bind: an eight-space indent, then the content.
					tvExperience .setText("        ");
					tvExperience .append(td.getDesc().get(0).getContent());
				}

				if(td.getDesc() == null || td.getDesc().size() < 2 || TextUtils.isEmpty(td.getDesc().get(1).getContent())){
					llExperience02.setVisibility(View.GONE);
				}else{
					tvSuccess .setText("        ");
					tvSuccess.append(td.getDesc().get(1).getContent());
				}
				if(td.getDesc() == null || td.getDesc().size() < 3 || TextUtils.isEmpty(td.getDesc().get(2).getContent())){
					llExperience03.setVisibility(View.GONE);
				}else{
					tvOther .setText("        ");
					tvOther.append(td.getDesc().get(2).getContent());
				}
			}catch(Exception e){

			}
		}

		private void refreshOpenTime(String str){
			// A blank schedule returns early, and the icons keep whatever selection they had
			// before.
			if(TextUtil.isEmptyTrim(str)){
				return;
			}
			try{
				// The schedule is comma-separated 1-based slot numbers: "1,3" selects listAll
				// indices 0 and 2, and a value of "," splits to an empty array and returns.
				String[] strs = str.split(",");
				if(null==strs || strs.length==0){return;}

				for(int j=0;j<strs.length;j++){
					// Each number selects at most one icon; numbers outside 1..listAll.size()
					// select nothing, and a non-numeric entry such as " 3" throws into the catch,
					// which skips the entries after it.
					for(int i=0;i<listAll.size();i++){
						if(i == (Integer.parseInt(strs[j])-1)){ //从1开始的
							listAll.get(i).setSelected(true);
						}
					}
				}
			}catch(Exception e){

			}
		}
	}


}
