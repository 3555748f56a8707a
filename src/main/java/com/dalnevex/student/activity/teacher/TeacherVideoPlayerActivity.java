/*
 * Plays one video from a URI passed in the launching Intent, full screen and with the screen kept
 * on, through a VideoView with standard media controls. The prepared listener hides the loading
 * spinner, seeks to any saved position and starts playback. onPause saves the position unless the
 * activity is finishing, then stops playback. A playback error shows a toast and closes the
 * screen.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;

/**
 * desc     : 视频播放界面
 */
public class TeacherVideoPlayerActivity extends GwxActivity {

    /**
     * Intent extra key for the video URI string: startActivity writes it and openVideo reads it.
     */
    public static final String EXTRAS_STRING_VIDEO_URI = "videoUri";
    private ProgressBar mPbLoading;
    private VideoView mVvVideo;
    /**
     * Stays 0 until a pause that is not a finish records the playback position.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set ahead of super.onCreate and setContentView, so the window is
        // full screen and awake from the start.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_video);
        // mVvVideo is only assigned in initContentView, so that hook must have run before this
        // call.
        openVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showView(mPbLoading);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A finishing activity has no later playback to resume, so its position is not recorded.
        if (!isFinishing()) {
            mCurrentPosition = mVvVideo.getCurrentPosition();
        }

        mVvVideo.stopPlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleView() {
        getTitleView().setVisibility(View.GONE);
    }

    @Override
    protected void initContentView() {

        mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        // The spinner starts hidden; onResume shows it, and the prepared or error listener hides
        // it again.
        hideView(mPbLoading);

        mVvVideo = (VideoView) findViewById(R.id.vvVideo);
        mVvVideo.setMediaController(new MediaController(this));
        mVvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideView(mPbLoading);

                // A value of 0 means no saved position, so playback starts from the beginning.
                if (mCurrentPosition > 0) {
                    mVvVideo.seekTo(mCurrentPosition);
                }

                mVvVideo.start();
            }
        });
        mVvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mVvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideView(mPbLoading);
                showToast(R.string.toast_video_load_failed);
                TeacherVideoPlayerActivity.this.finish();
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own.
                return true;
            }
        });
    }

    private void openVideo() {
        // Uri.parse throws on a null string, so the extra must be present.
        mVvVideo.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRAS_STRING_VIDEO_URI)));
    }

    public static void startActivity(Activity activity, String videoUri) {
        Intent intent = new Intent();
        intent.setClass(activity, TeacherVideoPlayerActivity.class);
        intent.putExtra(EXTRAS_STRING_VIDEO_URI, videoUri);
        activity.startActivity(intent);
    }

}
