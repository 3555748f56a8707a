/*
 * Lists teacher videos in a refreshable, pageable list that runs in one of two modes, chosen by
 * whether a non-empty "ids" extra is present. Without ids, pages are fetched by start index and
 * limit, and the title is a fixed string. With ids, as set by startActivityForPush, a single
 * request fetches those videos, the title comes from the Intent, and pull-refresh and load-more
 * are turned off. Tapping a row's play view opens the player with the video URL, and tapping the
 * row itself opens the teacher detail screen.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rentalor.adapter.OnItemViewClickListener;
import com.dalnevex.lib.activity.GwxHttpFrameXlvActivity;
import com.dalnevex.lib.httptask.HttpFrameParams;
import com.dalnevex.student.R;
import com.dalnevex.student.adapter.teacher.TeacherVideosAdapter;
import com.dalnevex.student.bean.teacher.TeacherVideo;
import com.dalnevex.student.httptask.TeacherHttpParamsUtil;

import java.util.List;

/**
 * desc     : 相关视频界面
 */
public class TeacherVideosActivity extends GwxHttpFrameXlvActivity<List<TeacherVideo>> {

    private String mIds;
    private TeacherVideosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentListView();
        // The first request is started right after the list view is set up.
        executeFrameRefresh();
    }

    @Override
    protected void initData() {
        // isPushMode reads mIds, so title, content and request setup depend on this value.
        mIds = getIntent().getStringExtra("ids");
        mAdapter = new TeacherVideosAdapter();
        mAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, View itemView) {
                onVideosItemPlayClick(position);
            }
        });
    }

    @Override
    protected void initTitleView() {
        if (isPushMode()) {
            addTitleMiddleTextViewWithBack(getIntent().getStringExtra("title"));
        } else {
            addTitleMiddleTextViewWithBack(R.string.teacher_videos);
        }
    }

    @Override
    protected void initContentView() {
        getListView().setDivider(getResources().getDrawable(R.drawable.ic_item_split));
        if (isPushMode()) {
            setPullRefreshEnable(false);
            setLoadMoreEnable(false);
        }
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps list position 1 to adapter item 0. The play click, by
                // contrast, passes its adapter position unchanged.
                onVideosItemClick(position - 1);
            }
        });
    }

    private void onVideosItemPlayClick(int position) {
        TeacherVideo video = mAdapter.getItem(position);
        if (video != null) {
            TeacherVideoPlayerActivity.startActivity(this, video.getVideo_url());
        }
    }

    private void onVideosItemClick(int position) {
        TeacherVideo video = mAdapter.getItem(position);
        if (video != null) {
            TeacherDetailActivity.startActivity(this, video.getCourse_id(), video.getLevel());
        }
    }

    private boolean isPushMode() {
        // Both null and empty ids count as normal paged mode.
        return !TextUtils.isEmpty(mIds);
    }

    @Override
    protected HttpFrameParams getHttpParamsOnFrameExecute(Object... params) {
        // The first request reuses the paged builder, starting from the first page's start index
        // and limit.
        return getXListViewHttpParams(getPageStartIndex(), getPageLimit());
    }

    @Override
    protected HttpFrameParams getXListViewHttpParams(int nextPageStartIndex, int pageLimit) {
        // In push mode the start index and limit are ignored, because one request by ids returns
        // the whole set. Each response item is parsed as a TeacherVideo.
        return isPushMode() ? new HttpFrameParams(TeacherHttpParamsUtil.getTeacherVideosByIds
                (mIds), TeacherVideo.class) : new HttpFrameParams(TeacherHttpParamsUtil
                .getTeacherVideos(nextPageStartIndex, pageLimit), TeacherVideo.class);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TeacherVideosActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityForPush(Context context, String ids, String title) {
        Intent intent = new Intent();
        intent.setClass(context, TeacherVideosActivity.class);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("ids", ids);
        context.startActivity(intent);
    }

}
