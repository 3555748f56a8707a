/*
 * Lists the adviser's recommendation types, each row an icon chosen by numeric type plus a title,
 * and reveals rows one by one. Binding hides the row and posts the holder itself as a delayed
 * Runnable on the root layout. run makes the row visible and plays a 500 ms alpha fade-in, so
 * later positions appear later.
 */
package com.dalnevex.student.adapter.teacher;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.teacher.AdviserRecType;

public class AdviserRecTypeAdapter extends ExAdapter<AdviserRecType>	{
	
	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase implements Runnable{	
		
		private LinearLayout mLlLayoutRoot;
		private ImageView mIvIcon;
		private TextView mTvTitle;
		
		private AlphaAnimation mAlphaAnim;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_teacher_adviser_rec;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			mLlLayoutRoot = (LinearLayout) convertView.findViewById(R.id.llLayoutRoot);
			mLlLayoutRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
			mIvIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			mTvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			
			mAlphaAnim = new AlphaAnimation(0, 1);
			mAlphaAnim.setDuration(500);
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			AdviserRecType rt = getItem(mPosition);
			
			// Types 1, 2 and 3 each pick a drawable; any other type sets no image, so a recycled
			// row keeps the icon it showed before.
			switch(rt.getType()){
			case 1:
				mIvIcon.setImageResource(R.drawable.ic_adviser_rec_custome);
				break;
			case 2:
				mIvIcon.setImageResource(R.drawable.ic_adviser_rec_exam);
				break;
			case 3:
				mIvIcon.setImageResource(R.drawable.ic_adviser_rec_quick);
				break;
			}
			
			mTvTitle.setText(rt.getTitle());
			
			// Hide, stop any fade and drop a reveal still queued for this holder's previous row
			// before scheduling a new one; without removeCallbacks, an older, shorter timer could
			// show the row too early.
			ViewUtil.hideView(mLlLayoutRoot);
			mLlLayoutRoot.clearAnimation();
			mLlLayoutRoot.removeCallbacks(this);
			// Row 0 waits 100 ms and row n waits (n+2)*100 ms, so rows 1 and 2 wait 300 and 400
			// ms.
			if(mPosition == 0){
				mLlLayoutRoot.postDelayed(this, 100);
			}else{
				mLlLayoutRoot.postDelayed(this, (mPosition+2) * 100);
			}
		}
		
		@Override
		public void run() {
			ViewUtil.showView(mLlLayoutRoot);
			mLlLayoutRoot.startAnimation(mAlphaAnim);
		}
		
	}
	
}
