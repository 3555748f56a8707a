/*
 * Lists a teacher's course packages under the same space-reserving carousel header: row 0 is the
 * invisible header, row 1 is a 9dp white spacer, and every later row is one CoursePackage. Data
 * only arrives when invalidate reads the "td2" argument into mTeacherDetail and notifies the
 * adapter; until then the list holds only the header row. The scroll listener is a
 * BackScrollManager with index 1. Tapping a package row sends a logged-out user to login and
 * anyone else to booking with the teacher and that package.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.DensityUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.user.UserLoginActivity;
import com.dalnevex.student.bean.course.CoursePackage;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.util.GwxTextUtil;
import com.dalnevex.student.view.CarouselContainer;

public class TeacherDetailPackageFragment extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept from onAttach and used by the adapter to inflate its rows.
	 */
	private Activity mActivity;
	private CarouselContainer mCarousel;

	/**
	 * Stays null until invalidate runs, so getCount returns 1 until then.
	 */
	private TeacherDetail mTeacherDetail;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCarousel = (CarouselContainer) activity.findViewById(R.id.carousel_header);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paints a light gray background behind the rows.
		view.setBackgroundColor(0xfff5f5f5);

		ListView lv = getListView();
		lv.addFooterView(ViewUtil.inflateVertSpaceViewByDp(39));
		lv.setOnScrollListener(new BackScrollManager(mCarousel, 1));

		// onItemClick has an empty body; rows respond to taps through the listener set on each
		// rlLayoutRoot in getView.
		lv.setOnItemClickListener(this);
		lv.setSelector(R.color.transparent);
		lv.setDivider(null);

		setListAdapter(new CarouselListAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 刷新当前Fragment
	 */
	public void invalidate() {
		// Expects the arguments bundle to hold "td2"; the field is set even when the adapter does
		// not exist yet, so an adapter created later picks up the data.
		mTeacherDetail = (TeacherDetail)getArguments().getSerializable("td2");

		if (getListAdapter() != null) {
			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Cached view lookups for one package row, kept in the row view's tag.
	 */
	private static final class ViewHolder{
		private View rlLayoutRoot;
		private AsyncImageView mAivIcon;
		private TextView mTvUnitPrice;
		private TextView mTvPackageName;
		private TextView mTvLessonHour;
		private TextView mTvCourseTypeName;
		private TextView mTvTotalPrice;
	} 

	private final class CarouselListAdapter extends BaseAdapter {

		private final View mHeader_1;
		private final View mHeader_2;
		/**
		 * 9dp converted to pixels once per adapter and reused for row padding.
		 */
		private int dp9 = DensityUtil.dip2px(9);

		/**
		 *  ITEM VIEW TYPES
		 */
		private static final int	ITEM_VIEW_TYPE_HEADER_1		= 0;
		private static final int	ITEM_VIEW_TYPE_HEADER_2		= 1;
		private static final int	ITEM_VIEW_TYPE_DATA			= 2;
		private static final int	VIEW_TYPE_COUNT				= 3;

		public CarouselListAdapter() {
			mHeader_1 = LayoutInflater.from(mActivity).inflate(R.layout.act_teacher_detail_carousel_header, null);
			mHeader_1.setVisibility(View.INVISIBLE); //默认隐藏 因为要撑开一个空间 故不能gone

			// The second header is a 9dp white strip between the carousel space and the first
			// package.
			mHeader_2 = ViewUtil.inflateVertSpaceViewByDp(9);
			mHeader_2.setBackgroundColor(Color.WHITE);

			int level = getActivity().getIntent().getIntExtra("level", TeacherDetail.PRICE_LEVEL_HIGH);
			if(level == TeacherDetail.PRICE_LEVEL_LOW){
				mHeader_1.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_low_big);
			}else if(level == TeacherDetail.PRICE_LEVEL_MID){
				mHeader_1.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_mid_big);
			}else{
				mHeader_1.findViewById(R.id.rlmain).setBackgroundResource(R.drawable.ic_teacher_price_level_high_big);
			}
		}

		@Override
		public boolean hasStableIds() {
			// Stable ids hold because each id is derived only from the position.
			return true;
		}
		
		@Override
		public int getCount() {
			// Three packages give 5 rows (header, spacer, three packages); an empty package list
			// gives 2, and no detail or a null list gives 1, with no spacer.
			return mTeacherDetail != null && mTeacherDetail.getPackage() != null ? mTeacherDetail.getPackage().size() + 2 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Takes a package index, not a list position; getView passes position - 2.
			return mTeacherDetail != null && mTeacherDetail.getPackage() != null ? mTeacherDetail.getPackage().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Header id is -1, the spacer is 0 and packages start at 1: position 2 has id 1.
			return position == 0 ? -1 : position - 1;
		}
		
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return ITEM_VIEW_TYPE_HEADER_1;
			}else if (position == 1) {
				return ITEM_VIEW_TYPE_HEADER_2;
			}else {
				return ITEM_VIEW_TYPE_DATA;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER_1) {	//返回上方的Header
				return mHeader_1;
			}
			else if(getItemViewType(position) == ITEM_VIEW_TYPE_HEADER_2){
				return mHeader_2;
			}
			else{
				ViewHolder holder = null;
				if(convertView == null){
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_course_package, null);
					holder = new ViewHolder();
					holder.rlLayoutRoot = convertView.findViewById(R.id.rlLayoutRoot);
					holder.mAivIcon = (AsyncImageView) convertView.findViewById(R.id.aivPackageIcon);
					holder.mTvUnitPrice = (TextView) convertView.findViewById(R.id.tvUnitPrice);
					holder.mTvPackageName = (TextView) convertView.findViewById(R.id.tvPackageName);
					holder.mTvLessonHour = (TextView) convertView.findViewById(R.id.tvLessonHour);
					holder.mTvCourseTypeName = (TextView) convertView.findViewById(R.id.tvCourseTypeName);
					holder.mTvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}

				// List position 2 maps to package 0.
				final CoursePackage cp = (CoursePackage) getItem(position - 2);
				if (null != cp) {
					// The first package has only bottom padding and every later one has 9dp top
					// and bottom, so two neighbouring packages end up 18dp apart.
					if(position - 2 == 0){
						convertView.setPadding(0, 0, 0, dp9);
					}else {
						convertView.setPadding(0, dp9, 0, dp9);
					}
					// A new listener on every bind captures this row's cp, so recycled views book
					// the package they currently show.
					holder.rlLayoutRoot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Login is checked when the row is tapped. Logged-out users go to
							// login with the activity's book login code 2 instead of booking.
							User user = GwxApp.getCommonPrefs().getUser();
							if (user.isUnLogin()) {
								UserLoginActivity.startActivityForResult(getActivity(), 2);
							}else {
								TeacherBookActivity.startActivity(getActivity(), mTeacherDetail, cp);
							}
						}
					});
					// Loads the icon, with ic_course_def as the fallback image.
					holder.mAivIcon.setAsyncCacheScaleImageByLp(cp.getIcon(), R.drawable.ic_course_def);
					holder.mTvUnitPrice.setText(holder.mTvUnitPrice.getResources().getString(R.string.fmt_unit_price, cp.getPrice()));
					holder.mTvPackageName.setText(cp.getPackage());
					holder.mTvLessonHour.setText(holder.mTvLessonHour.getResources().getString(R.string.fmt_lesson_hour_package, cp.getHour()));
					holder.mTvCourseTypeName.setText(cp.getSubject());
					// The total is unit price times hours, so a price of 100 with 10 hours gives
					// 1000, which is turned into a string and formatted by GwxTextUtil.
					holder.mTvTotalPrice.setText(GwxTextUtil.getTotalPriceByPackage(String.valueOf((cp.getPrice() * cp.getHour()))));
				}
				return convertView;
			}
		}
	}

}
