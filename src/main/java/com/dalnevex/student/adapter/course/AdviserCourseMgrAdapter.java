/*
 * Renders a flat list of AdviserCourse rows with a round avatar, name, subject, package name,
 * remaining-hours text, a status badge, and top and bottom dividers. initConvertView looks up the
 * views once and installs the avatar listener. invalidateConvertView then fills them from
 * getItem(mPosition), and getCount decides which row is last.
 */
package com.dalnevex.student.adapter.course;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.AdviserCourse;
import com.dalnevex.student.util.GwxTextUtil;

public class AdviserCourseMgrAdapter extends ExAdapter<AdviserCourse> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}
	
	private final class ViewHolder extends ExViewHolderBase {
		
		private AsyncImageView mAivAvatar;
		
		private TextView tvName, tvSubject, tvPackageName, tvLastHour;
		
		private View vSplitTop, vSplitBtm;
		
		private ImageView ivStatus;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_course_adviser_course;
		}

		@Override
		public void initConvertView(View convertView) {
			mAivAvatar = (AsyncImageView) convertView.findViewById(R.id.aivAvatar);
			// Each locally loaded avatar bitmap is turned into a round one before display; a null
			// bitmap passes through as null.
			mAivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {

				@Override
				public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
					return bitmap == null ? null : ImageUtil.toRoundBitmap(bitmap);
				}
			});
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			tvPackageName = (TextView) convertView.findViewById(R.id.tvPackageName);
			tvLastHour = (TextView) convertView.findViewById(R.id.tvLastHour);
			vSplitTop = convertView.findViewById(R.id.vSplitTop);
			vSplitBtm = convertView.findViewById(R.id.vSplitBtm);
			ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);
		}

		@Override
		public void invalidateConvertView() {
			AdviserCourse ac = AdviserCourseMgrAdapter.this.getItem(mPosition);
			
			// The avatar loads from the course's avatar URI, with a transparent placeholder.
			mAivAvatar.setAsyncCacheScaleImageByLp(ac.getAvatar(), 
					android.R.color.transparent);
			
			tvName.setText(ac.getUsername());
			tvSubject.setText(ac.getSubject());
			tvPackageName.setText(ac.getPackageName());
			// The remaining-hours text is built by GwxTextUtil from last_hour and hour.
			tvLastHour.setText(GwxTextUtil.getLastHourByAdviserCourseMgr(ac.getLast_hour(), ac.getHour()));
			
			// Completed and cancelled courses both get the shadow background plus their own icon.
			// Any other status hides the icon and clears the background, so no badge stays on the
			// view when it is bound again.
			if (ac.isStatusCompleted()) {
				ivStatus.setBackgroundResource(R.drawable.bg_course_mgr_shadow);
				ViewUtil.showImageView(ivStatus, R.drawable.ic_completed);
			} else if (ac.isStatusCancelled()) {
				ivStatus.setBackgroundResource(R.drawable.bg_course_mgr_shadow);
				ViewUtil.showImageView(ivStatus, R.drawable.ic_cancelled);
			} else {
				ViewUtil.hideImageView(ivStatus);
				ivStatus.setBackgroundDrawable(null);
			}
			
			// Only the first row shows the top divider. In a one-item list, position 0 is also
			// getCount() - 1, so that row shows both dividers.
			if (mPosition == 0) {
				ViewUtil.showView(vSplitTop);
			} else {
				ViewUtil.hideView(vSplitTop);
			}
			
			if (mPosition == AdviserCourseMgrAdapter.this.getCount() - 1) {
				ViewUtil.showView(vSplitBtm);
			} else {
				ViewUtil.hideView(vSplitBtm);
			}
		}
		
	}

}
