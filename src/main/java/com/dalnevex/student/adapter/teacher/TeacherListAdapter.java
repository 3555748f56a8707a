/*
 * Binds Teacher items to list rows showing a round avatar, verification marks, name, subject,
 * introduction, company label and price. Each holder finds its views and installs the avatar
 * listener once in initConvertView. invalidateConvertView then reads the item at the holder's
 * current position and rebinds every view, including the top and bottom dividers.
 */
package com.dalnevex.student.adapter.teacher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.teacher.Teacher;
import com.dalnevex.student.util.GwxResUtil;
import com.dalnevex.student.util.GwxTextUtil;

/**
 * 老师列表适配器
 * 
 */
public class TeacherListAdapter extends ExAdapter<Teacher> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {
		private AsyncImageView mAivAvatar;
		private View mVv;
		private ImageView mIvAuth;
		private TextView tvName;
		private TextView tvCourseName;
		private TextView tvIntro;
		private TextView tvCompany;
		private FrameLayout flCompanyDiv;
		private TextView tvPrice;
		private View vSplitTop;
		private View vSplitBtm;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_list;
		}

		@Override
		public void initConvertView(View convertView) {
			mAivAvatar = (AsyncImageView) convertView.findViewById(R.id.aivAvatar);
			// Each loaded avatar bitmap is passed through ImageUtil.toRoundBitmap before display,
			// and a null bitmap stays null.
			mAivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
				@Override
				public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
					if (bitmap == null)
						return null;
					return ImageUtil.toRoundBitmap(bitmap);
				}
			});
			mVv = convertView.findViewById(R.id.vV);
			mIvAuth = (ImageView) convertView.findViewById(R.id.ivAuth);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvCourseName = (TextView) convertView.findViewById(R.id.tvCourseName);
			tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
			flCompanyDiv = (FrameLayout) convertView.findViewById(R.id.flCompanyDiv);
			tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			vSplitTop = convertView.findViewById(R.id.vSplitTop);
			vSplitBtm = convertView.findViewById(R.id.vSplitBtm);
		}

		@Override
		public void invalidateConvertView() {
			Teacher teacher = getItem(mPosition);
			// A transparent placeholder is used while the avatar loads.
			mAivAvatar.setAsyncCacheScaleImageByLp(teacher.getAvatar(), android.R.color.transparent);
			// Both verification views are set on every bind, whether shown or hidden, because a
			// recycled row may still carry the previous teacher's state.
			if (teacher.isVerify()) {
				ViewUtil.showView(mVv);
				ViewUtil.showImageView(mIvAuth, R.drawable.ic_authed);
			} else {
				ViewUtil.hideView(mVv);
				ViewUtil.hideImageView(mIvAuth);
			}
			tvName.setText(teacher.getUsername());
			tvCourseName.setText(teacher.getSubject());
			tvIntro.setText(teacher.getIntroduce());
			tvCompany.setText(teacher.getCompany());
			// The label background resource comes from GwxResUtil, based on the same company
			// string shown in tvCompany.
			flCompanyDiv.setBackgroundResource(GwxResUtil.getTextBgResIdByCompany(teacher.getCompany()));
			tvPrice.setText(GwxTextUtil.getTeacherListPrice(teacher.getPrice()));
			// The top divider shows only on the first row and the bottom one only on the last. A
			// list of one item shows both; with 4 items, row 0 shows the top divider, row 3 the
			// bottom one, and rows 1 and 2 neither.
			if (mPosition == 0)
				ViewUtil.showView(vSplitTop);
			else
				ViewUtil.hideView(vSplitTop);
			if (mPosition == getCount() - 1)
				ViewUtil.showView(vSplitBtm);
			else
				ViewUtil.hideView(vSplitBtm);
		}

	}

}
