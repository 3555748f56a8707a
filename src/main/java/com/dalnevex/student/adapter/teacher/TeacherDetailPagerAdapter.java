package com.dalnevex.student.adapter.teacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the teacher detail. getItem returns the same fragment for a page every time, the one the
 * pager shows, so the activity can write into its arguments and ask it to redraw.
 */
public class TeacherDetailPagerAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private final List<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
	private final List<Bundle> mArgs = new ArrayList<Bundle>();
	private final List<Fragment> mFragments = new ArrayList<Fragment>();

	public TeacherDetailPagerAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
	}

	/** Adds a page; call before the adapter is set on the pager. */
	public void add(Class<? extends Fragment> clazz, Bundle args) {
		mClasses.add(clazz);
		mArgs.add(args);
		mFragments.add(null);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = mFragments.get(position);
		if (f == null) {
			f = Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
			mFragments.set(position, f);
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// After a restore the pager reuses the fragment the manager kept: remember that one.
		Fragment f = (Fragment) super.instantiateItem(container, position);
		mFragments.set(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}
}
