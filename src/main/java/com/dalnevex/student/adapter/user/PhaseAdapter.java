/*
 * Lists UserPhase entries, each as a title and a description, with a divider after every row but
 * the last.
 */
package com.dalnevex.student.adapter.user;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.user.UserPhase;

/**
 * 学员阶段适配器
 * 
 */
public class PhaseAdapter extends ExAdapter<UserPhase> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	/**
	 * The holder finds its three views once and refills them from the item at mPosition on each
	 * bind.
	 */
	public final class ViewHolder extends ExViewHolderBase {
		private View vSplit;
		private TextView tvPhase;
		private TextView tvDesc;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_user_phase;
		}

		@Override
		public void initConvertView(View convertView) {
			tvPhase = (TextView) convertView.findViewById(R.id.tvPhase);
			tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			vSplit = convertView.findViewById(R.id.vSplit);
		}

		@Override
		public void invalidateConvertView() {
			UserPhase phase = getItem(mPosition);
			tvPhase.setText(phase.getTitle());
			tvDesc.setText(phase.getDesc());
			// The last row hides vSplit so no line follows the final phase. Every other row shows
			// it explicitly, since a recycled last-row view would otherwise keep it hidden.
			if (mPosition == getCount() - 1)
				ViewUtil.hideView(vSplit);
			else
				ViewUtil.showView(vSplit);
		}
	}
}
