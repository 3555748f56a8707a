/*
 * Lists UserGrade titles, one per row, with a divider under each row except the last.
 */
package com.dalnevex.student.adapter.user;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.user.UserGrade;

/**
 * 学员年级适配器
 * 
 */
public class GradeAdapter extends ExAdapter<UserGrade> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	/**
	 * The holder finds the title and divider views once, then rebinds them from the item at
	 * mPosition each time the row is reused.
	 */
	public final class ViewHolder extends ExViewHolderBase {
		private View vSplit;
		private TextView tvGrade;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_user_grade;
		}

		@Override
		public void initConvertView(View convertView) {
			tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
			vSplit = convertView.findViewById(R.id.vSplit);
		}

		@Override
		public void invalidateConvertView() {
			UserGrade grade = getItem(mPosition);
			tvGrade.setText(grade.getTitle());
			// Divider visibility is set both ways because rows are reused. With 5 grades, rows 0
			// to 3 show the divider and row 4 hides it.
			if (mPosition == getCount() - 1)
				ViewUtil.hideView(vSplit);
			else
				ViewUtil.showView(vSplit);
		}
	}
}
