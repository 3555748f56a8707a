package com.dalnevex.student.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;

import com.dalnevex.lib.dialog.GwxBaseDialog;

/**
 * Take a photo or pick one from the gallery. The results come back to the activity with the
 * request codes 1 (camera, written to the file CameraOutputFile names, handed to the camera through
 * the app's FileProvider "<package>.fileprovider") and 2 (gallery).
 */
public class UploadWorkDialog extends GwxBaseDialog {
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PHOTO = 2;

	public interface CameraOutputFile {
		java.io.File setOnCameraOutputFile();
	}

	private CameraOutputFile mCameraOutputFile;

	public UploadWorkDialog(final Activity activity) {
		super(activity);
		LinearLayout panel = newPanel();
		addButton(panel, "拍照", new OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
						mCameraOutputFile.setOnCameraOutputFile());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
		});
		addButton(panel, "从相册选择", new OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, REQUEST_PHOTO);
			}
		});
		addButton(panel, "取消", null);
		setBottomContentView(panel);
	}

	public void setCameraOutputFile(CameraOutputFile cameraOutputFile) {
		mCameraOutputFile = cameraOutputFile;
	}
}
