/*
 * Shows a course's icon and name over a list of its SubClassItem entries, and lets the user tick
 * items and return the ticked ones to the caller. startActivity4Result passes the items and course
 * as serializable extras, initData reads them back, and initContentView needs both to be set.
 * Tapping a row flips that item's select and remove flags together. Tapping the close icon or the
 * rlClick area sends RESULT_OK with the selected items under "list" and finishes.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.view.Listview.XListView;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.Course;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.umeng.UmengEvent;

import java.util.ArrayList;

public class CourseCar extends GwxHttpActivity implements UmengEvent {
	private XListView mXListView;
	private CarAdapter mAdapter;

	private TextView mTvCourse;
	private ImageView ivClose;
	/**
	 * Filled from the "items" extra and given to the adapter; doFinish replaces it with the
	 * adapter's current data.
	 */
	private ArrayList<SubClassItem> listItems = null;
	private AsyncImageView mIvCourse;
	private Course mCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithFloatTitle(R.layout.act_course_car);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initData() {
		listItems = (ArrayList<SubClassItem>) getIntent()
				.getSerializableExtra("items");
		mCourse = (Course) getIntent().getSerializableExtra("course");
	}

	@Override
	protected void initTitleView() {
		// The title and decor backgrounds are cleared to transparent and the title bar is hidden,
		// leaving the act_course_car layout to draw the screen.
		getTitleView().setBackgroundColor(Color.TRANSPARENT);
		getExDecorView().setBackgroundColor(Color.TRANSPARENT);
		getTitleView().setVisibility(View.GONE);
	}

	@Override
	protected void initContentView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		findViewById(R.id.rlClick).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		mTvCourse = (TextView) findViewById(R.id.tvCourse);
		mIvCourse = (AsyncImageView) findViewById(R.id.ivCourse);
		// mCourse must already be set by initData here. Its circular asset icon is loaded with a
		// round default image.
		mIvCourse.setAsyncCacheScaleImageByLp(mCourse.getAssetsCircularIcon(),
				R.drawable.ic_course_round_def);
		mTvCourse.setText(mCourse.getName());

		mXListView = (XListView) findViewById(R.id.xListView);
		// Both pull gestures are off because the items come from the intent, not from a request.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

		mAdapter = new CarAdapter();
		mAdapter.setData(listItems);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header view, so shift to the adapter position
				int itemPosition=position-1;
				if (mAdapter != null) {
					if (mAdapter.getItem(itemPosition) != null) {
						// A selected item becomes unselected and unmarked for removal, and an
						// unselected one becomes selected and marked. Select and remove therefore
						// agree for the tapped item after each tap.
						if (mAdapter.getItem(itemPosition).isSelect()) {
							mAdapter.getItem(itemPosition).setSelect(false);
							mAdapter.getItem(itemPosition).setRemove(false);
						} else {
							mAdapter.getItem(itemPosition).setSelect(true);
							mAdapter.getItem(itemPosition).setRemove(true);
						}
						// Redraws the rows so invalidateConvertView swaps the check icon to match
						// the new flag.
						mAdapter.notifyDataSetChanged();
					}

				}
			}
		});
	}

	/**
	 * requestCode is the one the caller receives back in onActivityResult.
	 */
	public static void startActivity4Result(Activity activity,
			ArrayList<SubClassItem> listItems, Course course, int requestCode) {
		Intent data = new Intent();
		data.setClass(activity, CourseCar.class);
		data.putExtra("items", listItems);
		data.putExtra("course", course);
		activity.startActivityForResult(data, requestCode);
	}

	private void doFinish() {
		Intent data = new Intent();
		// Keeps only the items in the adapter's current data whose select flag is set. Three items
		// with only the second tapped once give a one-item list; an item tapped twice is back to
		// unselected and left out.
		listItems = (ArrayList<SubClassItem>) mAdapter.getData();
		ArrayList<SubClassItem> list = new ArrayList<SubClassItem>();
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).isSelect())
				list.add(listItems.get(i));
		}
		data.putExtra("list", list);
		// RESULT_OK is set on both close paths, even when nothing is selected, in which case
		// "list" is an empty ArrayList.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	class CarAdapter extends ExAdapter<SubClassItem> {

		@Override
		protected ExViewHolder getViewHolder(int position) {
			return new ViewHolder();
		}

		class ViewHolder extends ExViewHolderBase {
			TextView tvPoitName, tvPoitTime, tvPoitContent;
			ImageView ivCheck;

			@Override
			public int getConvertViewRid() {
				return R.layout.item_course_car;
			}

			@Override
			public void initConvertView(View convertView) {
				tvPoitName = (TextView) convertView
						.findViewById(R.id.tvPoitName);
				tvPoitTime = (TextView) convertView
						.findViewById(R.id.tvPoitTime);
				tvPoitContent = (TextView) convertView
						.findViewById(R.id.tvPoitContent);
				ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			}

			@Override
			public void invalidateConvertView() {
				// mPosition here is inherited by the holder; the click handler shifts its own
				// position into itemPosition.
				SubClassItem item = CarAdapter.this.getItem(mPosition);
				tvPoitName.setText(item.getName());
				tvPoitTime.setText(item.getHourStr());
				tvPoitContent.setText(item.getPointStr());
				// Only the select flag drives the check icon; the remove flag is not shown.
				if (item.isSelect()) {
					ivCheck.setImageResource(R.drawable.ic_checkbox_gou_checked);
				} else {
					ivCheck.setImageResource(R.drawable.ic_checkbox_gou_def);
				}
			}
		}

	}

}
