/*
 * Lists the user's saved addresses, marking the default one through the icon's selected state and
 * showing location and detail together in one text view.
 */
package com.dalnevex.student.adapter.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.user.UserAddress;

/**
 * 个人中心-地址管理适配器
 * 
 */
public class UserAddressAdapter extends ExAdapter<UserAddress> {

	@Override
	protected ExViewHolder getViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase {
		private ImageView mIvAddressIcon;
		private TextView mTvAddress;

		@Override
		public int getConvertViewRid() {
			return R.layout.item_user_address_list;
		}

		@Override
		public void initConvertView(View convertView) {
			mIvAddressIcon = (ImageView) convertView
					.findViewById(R.id.ivAddressIcon);
			mTvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		}

		@Override
		public void invalidateConvertView() {
			UserAddress address = getItem(mPosition);
			// The selected state is set on every bind, true or false, so a reused row never keeps
			// the mark from an earlier default address.
			mIvAddressIcon.setSelected(address.isDefault());
			// Location and detail are joined by a single space, so location "North Road" and
			// detail "Room 5" display as "North Road Room 5".
			mTvAddress.setText(address.getLocation() + " " + address.getDetail());
		}

	}
}
