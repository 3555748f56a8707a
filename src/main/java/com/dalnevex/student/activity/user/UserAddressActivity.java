/*
 * Shows the current user's saved addresses from the local address DAO in a list, with an
 * empty-state image when there are none. The title's add button opens the map edit screen for a
 * result, and a RESULT_OK reply is turned into a new UserAddress, saved, and the list reloaded.
 * Tapping an item opens a delete confirmation for the default address, or a set-default/delete
 * dialog for any other. Each dialog is built once and reused, with the target address id carried
 * in its tag. Every change goes through the DAO and then invalidateAddressFromDB, which re-reads
 * the whole list.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentalor.util.DensityUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.dialog.GwxConfirmDialog;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.map.MapAddressEditActivity;
import com.dalnevex.student.adapter.user.UserAddressAdapter;
import com.dalnevex.student.bean.user.UserAddress;
import com.dalnevex.student.db.UserAddressDao;
import com.dalnevex.student.dialog.AddressDialog;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.DialogUtil;

public class UserAddressActivity extends GwxActivity implements UmengEvent {
	
	/**
	 * Matched in onActivityResult so that only replies from MapAddressEditActivity are handled.
	 */
	private final int REQUEST_CODE_ADD_ADDRESS = 1;
	
	private String mUserId;
	private UserAddressDao mUserAddressDao;
	
	private UserAddressAdapter mAdapter;
	private ImageView mIvTip;
	private ListView mLvUserAddress;
	
	private GwxConfirmDialog mAddressDelDialog;
	private AddressDialog mAddressSetDefDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_address);		
		// Needs mAdapter and mUserAddressDao from initData and both views from initContentView to
		// be set before this call, or it throws a NullPointerException.
		invalidateAddressFromDB();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK result codes, such as a cancelled edit, are ignored, so
        // nothing is saved.
        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    onMapAddressEditActivityResult(data);
                	break;
                default:
                	break;
            }
        }
    }
	
	@Override
	protected void initData() {		
		mUserId = GwxApp.getCommonPrefs().getUser().getUser_id();
		mUserAddressDao = GwxApp.getUserAddressDao();
		mAdapter = new UserAddressAdapter();
	}

	@Override
	protected void initTitleView() {		
		addTitleMiddleTextViewWithBack(R.string.ofen_address);		
		addTitleRightTextView(R.string.add, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MapAddressEditActivity.startActivityForResult(UserAddressActivity.this, 
						REQUEST_CODE_ADD_ADDRESS);
				onUmengEvent(CLICK_COMMON_USED_ADDRESS_ADD);
			}
		});
	}

	@Override
	protected void initContentView() {
		mIvTip = (ImageView) findViewById(R.id.ivTip);
		hideImageView(mIvTip);
		
		mLvUserAddress = (ListView) findViewById(R.id.lvUserAddress);
		int px = DensityUtil.dip2px(8);
		// An 8dp spacer header and footer frame the list, which shifts every adapter position by
		// one in the click listener below.
		mLvUserAddress.addHeaderView(ViewUtil.inflateSpaceViewBypx(px));
		mLvUserAddress.addFooterView(ViewUtil.inflateSpaceViewBypx(px));
		mLvUserAddress.setAdapter(mAdapter);
		mLvUserAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header sits at position 0, so subtracting 1 maps the first address to 0; a
				// header tap yields -1 and a footer tap yields the item count, and both are passed
				// on unfiltered.
				onAddressItemViewClick(position - 1);
			}
		});
	}
	
	private void onMapAddressEditActivityResult(Intent data) {
        UserAddress address = new UserAddress();
        
        address.setLocation(data.getStringExtra(MapAddressEditActivity.RESULT_STRING_LOCATION));
        address.setDetail(data.getStringExtra(MapAddressEditActivity.RESULT_STRING_DETAIL));

        // Coordinates fall back to -1 when the reply carries no latitude or longitude extra.
        address.setLat(data.getDoubleExtra(MapAddressEditActivity.RESULT_DOUBLE_LAT, -1F));
        address.setLon(data.getDoubleExtra(MapAddressEditActivity.RESULT_DOUBLE_LON, -1F));
        address.setCity(data.getStringExtra(MapAddressEditActivity.RESULT_STRING_CITY));
        
        // The list is reloaded from the DAO rather than appended to, so it shows whatever order
        // the store returns.
        mUserAddressDao.saveAddress(mUserId, address);
        invalidateAddressFromDB();
    }
	
	private void invalidateAddressFromDB() {		
		mAdapter.setData(mUserAddressDao.getUserAddressAll(mUserId));
		mAdapter.notifyDataSetChanged();
		// Exactly one of the tip image and the list is visible after each reload.
		if (mAdapter.isEmpty()) {
			showImageView(mIvTip, R.drawable.ic_tip_null_address);
			hideView(mLvUserAddress);
		} else {
			showView(mLvUserAddress);
			hideImageView(mIvTip);
		}
	}	
	
	private void onAddressItemViewClick(int position) {
		UserAddress address = mAdapter.getItem(position);
		// The null check is the only guard here against positions outside the data, such as -1
		// from a header tap.
		if (null != address) {
			if (address.isDefault()) {
				showAddressDelDialog(address.getId());
			} else {
				showAddressSetDefDialog(address.getId());
			}
		}
	}
	
	private void showAddressSetDefDialog(int addressId) {
		// The listeners read the address id from the dialog tag at click time, so the single
		// reused dialog always acts on the id set most recently below.
		if (null == mAddressSetDefDialog) {
			GwxBaseDialog.OnGwxDialogClickListener delete = new GwxBaseDialog.OnGwxDialogClickListener() {				
				@Override
				public void onClick(GwxBaseDialog dialog) {
					dialog.dismiss();					
					// Delete from this dialog goes through the confirmation dialog with the same
					// id instead of deleting at once.
					showAddressDelDialog((Integer) dialog.getTag());
				}
			};
			GwxBaseDialog.OnGwxDialogClickListener setDefault = new GwxBaseDialog.OnGwxDialogClickListener() {				
				@Override
				public void onClick(GwxBaseDialog dialog) {
					dialog.dismiss();
					mUserAddressDao.setDefaultAddress(mUserId, (Integer) dialog.getTag());
					invalidateAddressFromDB();
				}
			};
			mAddressSetDefDialog = DialogUtil.getAddressSetDefDialog(this, delete, setDefault);
		}
		mAddressSetDefDialog.setTag(addressId);
		// When the dialog is already visible, only its tag is updated and show is not called
		// again.
		if (!mAddressSetDefDialog.isShowing()) {
			mAddressSetDefDialog.show();
		}
	}
	
	private void showAddressDelDialog(int addressId) {
		if (null == mAddressDelDialog) {
			GwxBaseDialog.OnGwxDialogClickListener del = new GwxBaseDialog.OnGwxDialogClickListener() {
				@Override
				public void onClick(GwxBaseDialog dialog) {
					dialog.dismiss();
					mUserAddressDao.deleteAddress(mUserId, (Integer) dialog.getTag());
					invalidateAddressFromDB();
					// The analytics event is sent only after the delete has been confirmed and
					// applied.
					onUmengEvent(CLICK_COMMON_USED_ADDRESS_DEL);
				}
			};
			mAddressDelDialog = GwxDialogUtil.getConfirmDialog(this, R.string.confirm_del_address, del);
		}
		mAddressDelDialog.setTag(addressId);
		if (!mAddressDelDialog.isShowing()) {
			mAddressDelDialog.show();
		}
	}
	
	public static void startActivity(Activity a) {
		Intent intent = new Intent();
		intent.setClass(a, UserAddressActivity.class);
		a.startActivity(intent);
	}

}
