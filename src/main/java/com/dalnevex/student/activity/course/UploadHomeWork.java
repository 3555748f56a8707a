/*
 * Lets a logged-in student pick up to five homework photos from the camera or gallery, shows them
 * in a grid, and uploads each one as a compressed JPEG. The uploadFiles list holds the picked
 * paths followed by one fixed last entry for the add tile, and every size check and loop here
 * counts that entry off. Tapping upload copies the photo count into picCount, compresses the
 * photos on a worker thread into thumbFiles, then sends one request per photo. The screen closes
 * only after every request reports success.
 */
package com.dalnevex.student.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.StorageUtil;
import com.rentalor.util.ToastUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.course.UploadWorkAdapter;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.dialog.ProgressDialog;
import com.dalnevex.student.dialog.UploadWorkDialog;
import com.dalnevex.student.httptask.CourseHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadHomeWork extends GwxHttpActivity implements View.OnClickListener, UmengEvent{
	/**
	 * onActivityResult tells a camera shot from a gallery pick by these request codes.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PHOTO = 2;
	/**
	 * This counts the add tile too, so at most five photos can be chosen: with five paths the list
	 * size is six.
	 */
	private static final int MAX_UPLOAD_LIMIT = 6;
	
	//控件
	private ImageView ivBack;
	private ImageView ivBigUpload;
	private Button btnAddUploadFile;
	private GridView linGridPicsThumb;
	
	//数据
	private List<String> uploadFiles;//上传的作业文件
    /**
     * Holds the compressed JPEG bytes, rebuilt on each upload tap in the same order as the first
     * picCount paths.
     */
    private List<byte[]> thumbFiles;//作业文件二进制
    /**
     * Number of photos fixed at the upload tap, which is the list size minus the add tile; the
     * loops and the completion check use it.
     */
    private int picCount = 0;
    /**
     * Counts successful responses in the current upload and is reset to zero on each tap.
     */
    private int uploadNum = 0;
	/**
	 * Set each time the dialog asks for a camera output file; the camera result rebuilds the same
	 * path from it, so it must not change between those two calls.
	 */
	private String takeFileName; // 媒体文件名
	
	private ProgressDialog progressDialog;
	private UploadWorkDialog uploadWorkDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_course_upload_work);
	}
	
	@Override
	protected void initData() {
		uploadFiles = new ArrayList<String>();	
		// The last entry is the add tile, stored as the text of a drawable id rather than as a
		// path; new paths are inserted before it, so it stays last.
		uploadFiles.add(String.valueOf(R.drawable.selector_ic_small_upload));
	}
	
	@Override
	protected void initTitleView() {
		getTitleView().setVisibility(View.GONE);	
	}
	
	@Override
	protected void initContentView() {
		
		uploadWorkDialog = new UploadWorkDialog(this);
		uploadWorkDialog.setCameraOutputFile(new UploadWorkDialog.CameraOutputFile() {
			
			@Override
			public File setOnCameraOutputFile() {
				// Names the capture file after the current time in milliseconds, so photos taken
				// in one session get different names.
				takeFileName = System.currentTimeMillis() + ".jpg";
				return StorageUtil.getAppPicFile(takeFileName);
			}
		});
		
		progressDialog = new ProgressDialog(this);
		btnAddUploadFile = (Button) findViewById(R.id.btnAddUploadFile);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBigUpload = (ImageView) findViewById(R.id.ivBigUpload);
		uploadWorkDialog.setCanceledOnTouchOutside(true);
		
		linGridPicsThumb = (GridView) findViewById(R.id.linGridPicsThumb);
		
		ivBack.setOnClickListener(this);
		ivBigUpload.setOnClickListener(this);
		btnAddUploadFile.setOnClickListener(this);
		
		initPicGrid();
	}
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, UploadHomeWork.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_enter_bottom_in, R.anim.push_exit_stop);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			onBackPressed();
			break;
			
		case R.id.ivBack:
			onBackPressed();
			break;	
			
		case R.id.ivBigUpload:
			onUmengEvent(CLICK_ADD_HOMEWORK);
			uploadWorkDialog.show();
			break;		
			
		case R.id.btnAddUploadFile:
			// Leaves out the add tile, so two photos give size 3 and picCount 2. This button is
			// shown only when at least one photo is listed.
			picCount = uploadFiles.size() -1;
			uploadNum = 0;
			showProgressDialog();
			compressUploadFile();
			onUmengEvent(CLICK_UPLOAD);
			break;
		default:
			break;
		}	
	}
	
	private void showProgressDialog() {	
		progressDialog.show();
		// Not cancelable, so the dialog stays up until the uploads finish or one of them fails.
		progressDialog.setCancelable(false);
		progressDialog.setTvTitle(getResources().getString(R.string.dialog_upload_title));
		progressDialog.setProgress(uploadNum, picCount);
		progressDialog.setTvDetailProgress(uploadNum + "/" + picCount);
	}
	
	/** 
     * 压缩文件
     **/
    private void compressUploadFile() {
    	// Compression runs off the UI thread. Uploading starts only after every file is
    	// compressed, so thumbFiles index i matches uploadFiles index i.
    	new Thread() {
            @Override
            public void run() {
                //压缩图片上传
                if (thumbFiles != null) {
                    thumbFiles.clear();
                }
                thumbFiles = new ArrayList<byte[]>();
                // Only the first picCount entries are read, so the add tile is never loaded; each
                // path is decoded with a 900 * 1024 limit passed to loadBitmap, then re-encoded at
                // JPEG quality 80.
                for (int i= 0;i<picCount;i++) {
                	thumbFiles.add(ImageUtil.compressJpegBytes(
                            ImageUtil.loadBitmap(uploadFiles.get(i), 900 * 1024), 80));
                }
                startUploadPicFile();
            }
        }.start();    	
    }
    
    /**
     * 开始上传素材信息
     */
    private void startUploadPicFile() {
    	User user =  GwxApp.getCommonPrefs().getUser();
		for (int i = 0; i < picCount; i ++) {
			// Each request carries the saved user's access token and one photo's bytes; the loop
			// index serves as the task id, so the requests get distinct ids.
			HttpTaskParams p =  CourseHttpParamsUtil.getUploadClass(user.getAccess_token(), thumbFiles.get(i));
			executeHttpTask(i, p, new GwxJsonListener<Result>(Result.class) {
				@Override
				public void onTaskResult(Result result) {
					if (result.isSuccess()){
						uploadNum = uploadNum + 1;
						progressDialog.setProgress(uploadNum, picCount);
						progressDialog.setTvDetailProgress(uploadNum + "/" + picCount);
						// This is reached only once every request has succeeded, for example on
						// the third success when picCount is 3; the screen then closes.
						if(uploadNum == picCount){
							progressDialog.dismiss();
							ToastUtil.showToast(getResources().getString(R.string.dialog_upload_sucess));
							finish();
						}
					}else {
						// A rejected or failed photo only shows a toast and closes the dialog. The
						// other requests are not cancelled here, and uploadNum is not reset until
						// the next tap.
						ToastUtil.showToast(getResources().getString(R.string.dialog_upload_fail));
						progressDialog.dismiss();
					}
				}
				@Override
				public void onTaskFailed(int failedCode, String msg) {
					ToastUtil.showToast(getResources().getString(R.string.dialog_upload_fail));
					progressDialog.dismiss();
				}
			});
		}
    }

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// Rebuilds the path the camera wrote to from the name chosen in
				// setOnCameraOutputFile.
				String imagePath = StorageUtil.getAppPicDir() + File.separator + takeFileName;
				checkAndAdd(imagePath);
				// Rebuilding the grid shows the new photo, and on the first photo it also swaps
				// the big button for the grid and the upload button.
				initPicGrid();
			}
			break;
			
		case REQUEST_PHOTO:
			if (data == null||resultCode != RESULT_OK) {
				return;
			}
			Uri uri = Uri.parse(data.getDataString());
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the picked content URI to a file path through the DATA column, because the
			// list holds file paths.
			// A provider that gives no cursor or no path adds nothing.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			if (actualimagecursor == null) {
				return;
			}
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String img_path = actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
			if (img_path == null) {
				return;
			}
			checkAndAdd(img_path);
			initPicGrid();
			break;
			
		default:
			break;
		}		
	}
	
	private void checkAndAdd(String path) {
		if(!checkSelectFile(path)){
			// Inserts just before the add tile, so adding b to [a, tile] gives [a, b, tile].
			uploadFiles.add(uploadFiles.size() -1,path);
		}else {
			ToastUtil.showToast(getResources().getString(R.string.upload_select_exist));
		}
	}
	
	public boolean  checkSelectFile(String path){
		boolean exists = false;
		// Stops before the last entry so the add tile is never compared as a path.
		for (int i = 0; i < uploadFiles.size() -1; i ++ ) {
			if(uploadFiles.get(i).equals(path)){
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	private void initPicGrid() {
		
		// More than one entry means at least one photo sits beside the add tile.
		if (uploadFiles.size() > 1) {
			ivBigUpload.setVisibility(View.GONE);
			btnAddUploadFile.setVisibility(View.VISIBLE);
			
			// A new adapter and click listener are set on every call.
			final UploadWorkAdapter adapter = new UploadWorkAdapter();
			adapter.setData(uploadFiles);
			linGridPicsThumb.setAdapter(adapter);
			
			adapter.setOnItemViewClickListener(new OnItemViewClickListener() {
				
				@Override
				public void onItemViewClick(int position, View view) {					
					// Only the last tile opens the picker, and only below the limit. Once the list
					// holds six entries, tapping any tile shows the limit toast instead. For
					// example, four photos give size 5, so tapping position 4 opens the dialog.
					if ((position + 1) == uploadFiles.size()  && uploadFiles.size() < MAX_UPLOAD_LIMIT) {
						uploadWorkDialog.show();
						onUmengEvent(CLICK_ADD_HOMEWORK);
					}else if (uploadFiles.size() ==  MAX_UPLOAD_LIMIT) {
						ToastUtil.showToast(getResources().getString(R.string.upload_limit));
					}
				}
			});
			
		}else {
			ivBigUpload.setVisibility(View.VISIBLE);
			btnAddUploadFile.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// The slide-out animation matches the bottom-in transition used by startActivity.
		overridePendingTransition(R.anim.push_exit_stop, R.anim.push_exit_bottom_out);
	}
	
}
