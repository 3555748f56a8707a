/*
 * Lists map search results, one row per PoiInfo from the Baidu map search library, with the place
 * name above its address in the item_map_address_search layout. ExAdapter drives the holder, which
 * finds the two text views once and fills them each time a row is bound.
 */
package com.dalnevex.student.adapter.map;

import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalnevex.student.R;

public class MapAddressSearchAdapter extends ExAdapter<PoiInfo> {

	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}

	private class ViewHolder extends ExViewHolderBase{

		private TextView mTvAddress;
		private TextView mTvAddressDetail;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_map_address_search;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			mTvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			mTvAddressDetail = (TextView) convertView.findViewById(R.id.tvAddressDetail);			
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			// mPosition is the row currently bound to this recycled holder, so the item is read
			// fresh on each bind.
			PoiInfo pi = getItem(mPosition);
			mTvAddress.setText(pi.name);
			mTvAddressDetail.setText(pi.address);
		}
		
	}
	
}
