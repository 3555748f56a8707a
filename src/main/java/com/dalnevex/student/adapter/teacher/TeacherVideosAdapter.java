/*
 * Binds TeacherVideo items to rows with a cover image, title, introduction, company label and
 * subject, and reports taps on the cover area to the adapter's item view click listener. Each
 * holder finds its views once and refills them on each bind from the item at its current position.
 */
package com.dalnevex.student.adapter.teacher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.teacher.TeacherVideo;
import com.dalnevex.student.util.GwxResUtil;

/**
 * 老师视频列表适配器
 * 
 */
public class TeacherVideosAdapter extends ExAdapter<TeacherVideo> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private final class ViewHolder extends ExViewHolderBase {
		FrameLayout flCoverDiv;
		AsyncImageView aivCover;
		TextView tvTitle;
		TextView tvIntro;
		FrameLayout flCompanyDiv;
		TextView tvCompany;
		TextView tvCourseName;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_videos;
		}

		@Override
		public void initConvertView(View convertView) {
			flCoverDiv = (FrameLayout) convertView.findViewById(R.id.flCoverDiv);
			// The listener reads mPosition when clicked, not when created, so after the row is
			// recycled for another item it reports that item's position.
			flCoverDiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
			aivCover = (AsyncImageView) convertView.findViewById(R.id.aivCover);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			flCompanyDiv = (FrameLayout) convertView.findViewById(R.id.flCompanyDiv);
			tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
			tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
		}

		@Override
		public void invalidateConvertView() {
			TeacherVideo video = getItem(mPosition);
			// bg_item_video_def is the placeholder shown until the cover loads.
			aivCover.setAsyncCacheScaleImageByLp(video.getVideo_cover(), R.drawable.bg_item_video_def);
			tvTitle.setText(video.getVideo_title());
			tvIntro.setText(video.getIntroduce());
			tvCompany.setText(video.getCompany());
			// GwxResUtil chooses the company background from the same company string shown in
			// tvCompany.
			flCompanyDiv.setBackgroundResource(GwxResUtil.getTextBgResIdByCompany(video.getCompany()));
			tvCourseName.setText(video.getSubject());
		}
	}

}
