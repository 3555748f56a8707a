/*
 * Renders a student's order list. Each row's holder finds its views once. On every bind it fills
 * company, user name, avatar, remaining hours, unit price, subject, package, creation time and
 * amount from the Order at mPosition, then picks the status label, its color and an optional
 * action button from the order state. Three views in the row report clicks through the shared
 * item-click callback, passing the clicked view so the listener can tell the content area, the
 * action button and the see-course link apart.
 */
package com.dalnevex.student.adapter.order;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.order.Order;
import com.dalnevex.student.util.GwxResUtil;
import com.dalnevex.student.util.GwxTextUtil;

import java.text.SimpleDateFormat;

public class OrderAdapter extends ExAdapter<Order> {

	/**
	 * One formatter is shared by every row of this adapter; the pattern puts two spaces between
	 * date and time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	
	/* (non-Javadoc)
	 * @see com.rentalor.adapter.ExAdapter#getViewHolder(int)
	 */
	@Override
	protected ExViewHolder getViewHolder(int type) {
		return new ViewHolder();
	}
	
	private class ViewHolder extends ExViewHolderBase{

		private View flCompanyDiv;
		private TextView tvCompany;
		private TextView tvName;
		private TextView tvState;
		private AsyncImageView mAivAvatar;
		private TextView tvLeftHour;
		private TextView tvUnitPrice;
		private TextView tvSubject;
		private TextView tvPackageName;
		private TextView tvTime;
		private TextView tvAmount;
		private TextView tvAction;
		private View llContentDiv;
		private TextView tvSeeCourse;
		
		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#getConvertViewRid()
		 */
		@Override
		public int getConvertViewRid() {
			return R.layout.item_order;
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#initConvertView(android.view.View)
		 */
		@Override
		public void initConvertView(View convertView) {
			llContentDiv = convertView.findViewById(R.id.llContentDiv);
			// Clicks read mPosition at click time, so a recycled holder reports the row it
			// currently shows.
			llContentDiv.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
			flCompanyDiv = convertView.findViewById(R.id.flCompanyDiv);
			tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvState = (TextView) convertView.findViewById(R.id.tvState);
			mAivAvatar = (AsyncImageView) convertView.findViewById(R.id.aivAvatar);
			// Turns each loaded avatar into a round bitmap; a null bitmap passes through as null.
			mAivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {
				@Override
				public Bitmap onImageLocalBitmap(String imageUri, Bitmap orgBitmap) {
					return orgBitmap == null ? null : ImageUtil.toRoundBitmap(orgBitmap);
				}
			});
			tvLeftHour = (TextView) convertView.findViewById(R.id.tvLeftHour);
			tvUnitPrice = (TextView) convertView.findViewById(R.id.tvUnitPrice);
			tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			tvPackageName = (TextView) convertView.findViewById(R.id.tvPackageName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			tvAction = (TextView) convertView.findViewById(R.id.tvAction);
			tvAction.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
			tvSeeCourse = (TextView) convertView.findViewById(R.id.tvSeeCourse);
			tvSeeCourse.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callbackOnItemViewClickListener(mPosition, v);					
				}
			});
		}

		/* (non-Javadoc)
		 * @see com.rentalor.adapter.ExViewHolderBase#invalidateConvertView()
		 */
		@Override
		public void invalidateConvertView() {
			Order order = getItem(mPosition);
			
			// The header background depends on the company name, chosen by GwxResUtil.
			flCompanyDiv.setBackgroundResource(GwxResUtil.getTextBgResIdByCompany(order.getCompany()));
			
			tvCompany.setText(order.getCompany());
			tvName.setText(order.getUsername());
			// The raw status number is only a first text: every known state below overwrites it,
			// and an unknown state hides the label instead.
			tvState.setText(order.getStatus()+"");
			mAivAvatar.setAsyncCacheScaleImageByLp(order.getAvatar(), android.R.color.transparent);
			
			tvLeftHour.setText(
					tvLeftHour.getResources().getString(R.string.fmt_left_hour,order.getLast_hour()));
			tvUnitPrice.setText(
					tvUnitPrice.getResources().getString(R.string.fmt_unit_price_class,order.getPrice()));
			tvSubject.setText(order.getSubject());
			tvPackageName.setText(
					tvPackageName.getResources().getString(R.string.fmt_package_name_simple,order.getPackageName()));			
			// create_time is in seconds; multiplying by the long literal 1000l gives milliseconds
			// in long arithmetic, so for example 60 becomes 60000 without int overflow on large
			// values.
			tvTime.setText(sdf.format(order.getCreate_time() * 1000l));
			tvAmount.setText(GwxTextUtil.getOrderListAmount(order.getTotal_fee()));
			 
			// Each branch sets the visibility of both tvState and tvAction, because the holder is
			// reused and would otherwise keep the previous row's state. Pay-pending shows a red
			// state with a pay button. The two in-progress states show light blue with no button.
			// Completed and cancelled show grey with a book-again button.
			int orderState = order.getStatus();
			if(orderState == Order.STATE_WAIT_PAY){				
				tvState.setText(R.string.wait_pay);
				tvState.setTextColor(0xffde1e1e);
				tvAction.setText(R.string.immediate_pay);
				tvAction.setTextColor(0xffffffff);
				ViewUtil.showView(tvState);
				ViewUtil.showView(tvAction);
			}else if(orderState == Order.STATE_WAIT_LESSON){
				tvState.setText(R.string.wait_teacher_confirm);
				tvState.setTextColor(0xff4cd7ff);
				ViewUtil.showView(tvState);
				ViewUtil.goneView(tvAction);
			}else if(orderState == Order.STATE_LESSONING){
				tvState.setText(R.string.order_progress);
				tvState.setTextColor(0xff4cd7ff);
				ViewUtil.showView(tvState);
				ViewUtil.goneView(tvAction);
			}else if(orderState == Order.STATE_ALREADY_COMPLETED){
				tvState.setTextColor(0xffaaaaaa);
				tvState.setText(R.string.alreay_completed);	
				ViewUtil.showView(tvState);
				tvAction.setText(R.string.booking_again);
				tvAction.setTextColor(0xffffffff);
				ViewUtil.showView(tvAction);
			}else if(orderState == Order.STATE_WAIT_CANCEL){
				tvState.setText(R.string.wait_cancel);
				tvState.setTextColor(0xffaaaaaa);
				// Only a cancellation raised from the teacher side asks this student to confirm;
				// otherwise the row just waits with no button.
				if(order.getCancel_type() == Order.CANCEL_TYPE_FROM_TEACHER){//通知取消
					tvAction.setText(R.string.confirm_cancel);
					tvAction.setTextColor(0xffffffff);
					ViewUtil.showView(tvState);
					ViewUtil.showView(tvAction);				
				}else{//等待取消
					ViewUtil.showView(tvState);
					ViewUtil.goneView(tvAction);
				}
			}else if(orderState == Order.STATE_ALREADY_CANCEL){
				tvState.setText(R.string.cancelled);
				tvState.setTextColor(0xffaaaaaa);
				tvAction.setText(R.string.booking_again);
				tvAction.setTextColor(0xffffffff);
				ViewUtil.showView(tvState);
				ViewUtil.showView(tvAction);
			}else{
				ViewUtil.goneView(tvState);
				ViewUtil.goneView(tvAction);
			}
			
			// Recommended orders show the see-course link; others hide it through hideView rather
			// than goneView.
			if(order.isRecommend()){
				ViewUtil.showView(tvSeeCourse);
			}else{
				ViewUtil.hideView(tvSeeCourse);
			}
			
		}
		
	}
	
}
