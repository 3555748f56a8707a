/*
 * Shows picture thumbnails from a list of strings. Each string is either a file path or the upload
 * drawable's id as text. A tap on a thumbnail reaches the adapter's item-view click callback with
 * the row position. setSelectFirst arms a one-time selected state for the first thumbnail.
 */
package com.dalnevex.student.adapter.course;

import android.view.View;
import android.widget.ImageView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ImageUtil;
import com.dalnevex.student.R;

public class UploadWorkAdapter extends ExAdapter<String> {

	/**
	 * Set through setSelectFirst and cleared after the first bind of position 0, so the selected
	 * state is applied only once.
	 */
	private boolean mSelectFirst;

	public void setSelectFirst(boolean selectFirst) {
		this.mSelectFirst = selectFirst;
	}

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {

		private ImageView ivPicThumb;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_course_upload_work;
		}

		@Override
		public void initConvertView(View convertView) {
			ivPicThumb = (ImageView) convertView.findViewById(R.id.aivPicThumb);
			// The listener reads mPosition at click time, so a recycled view reports the position
			// it currently shows.
			ivPicThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);
				}
			});
		}

		@Override
		public void invalidateConvertView() {
			String picPath = getItem(mPosition);
			// a resource id instead of a file path marks the upload button entry
			if (picPath.equals(String.valueOf(R.drawable.selector_ic_small_upload))) {
				ivPicThumb
						.setImageResource(R.drawable.selector_ic_small_upload);
			} else {
				// A file path is decoded through ImageUtil.loadBitmap, with 400 * 400 passed as
				// its second argument.
				ivPicThumb.setImageBitmap(ImageUtil.loadBitmap(picPath,
						400 * 400));
			}

			// A recycled thumbnail starts unselected.
			ivPicThumb.setSelected(false);
			// Only a bind of position 0 consumes the flag. Later binds of position 0 leave it
			// unselected until setSelectFirst(true) is called again.
			if (mSelectFirst && mPosition == 0) {
				ivPicThumb.setSelected(true);
				mSelectFirst = false;
			}
		}

	}

}
