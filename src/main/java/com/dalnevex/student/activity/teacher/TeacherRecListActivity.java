/*
 * Shows a list of recommended teachers handed over in the launching Intent, with each row painted
 * by an inner adapter whose view holder binds one teacher. The list travels as a serializable
 * extra under "list", and an optional "listgroup" extra decides which detail screen a tapped row
 * opens. The two static startActivity overloads are the way to fill these extras: one passes the
 * teacher list alone, the other passes the teacher list plus a group list.
 */
package com.dalnevex.student.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalor.adapter.ExAdapter;
import com.rentalor.adapter.ExViewHolder;
import com.rentalor.adapter.ExViewHolderBase;
import com.rentalor.asyncimage.AsyncImageView;
import com.rentalor.util.ImageUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.teacher.TeacherDetail;
import com.dalnevex.student.util.GwxTextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * desc     : 推荐教师列表界面
 */
public class TeacherRecListActivity extends GwxHttpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithFloatTitle(R.layout.act_teacher_rec_list);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleView() {

        // Removing the title bar's background lets the layout behind it show through.
        getTitleView().setBackgroundDrawable(null);

        // The back icon only finishes this screen, returning to whatever launched it.
        addTitleLeftImageView(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherRecListActivity.this.finish();
            }
        });
    }

    @Override
    protected void initContentView() {
        initImageViews();
        initListView();
    }

    private void initImageViews() {

        ((ImageView) findViewById(R.id.aivPatternLogo))
                .setImageResource(R.drawable.ic_pattern_logo);
    }

    private void initListView() {
        final TeacherRecListAdapter adapter = new TeacherRecListAdapter();

        // The cast is unchecked because the extra comes back as a plain Serializable, holding
        // whatever list a startActivity overload stored under "list".
        @SuppressWarnings("unchecked") List<TeacherDetail> list = (List<TeacherDetail>)
                getIntent().getSerializableExtra("list");

        adapter.setData(list);

        final ListView lv = (ListView) findViewById(R.id.lvRecomTeachers);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as given, so list position 0 is adapter item 0; the null
                // check skips rows for which the adapter returns no item.
                TeacherDetail td = adapter.getItem(position);

                if (null != td) {
                    // "listgroup" is only written by the three-argument overload. When it is
                    // absent, or was passed as null, the tap opens the plain detail screen by
                    // course id and level. Otherwise the adviser screen gets the whole teacher
                    // object plus the group list.
                    if (null ==
                            getIntent().getSerializableExtra("listgroup")) {
                        TeacherDetailActivity.startActivity(TeacherRecListActivity.this, td
                                .getCourse_id(), td.getLevel());
                    } else {
                        TeacherDetailAdviserActivity.startActivity(TeacherRecListActivity.this,
                                td, (ArrayList<SubClassGroup>) getIntent().getSerializableExtra
                                        ("listgroup"));
                    }
                }
            }
        });
    }

    /**
     * Passing a null listGroup makes row taps behave exactly as with the two-argument overload.
     */
    public static void startActivity(Activity activity, List<TeacherDetail> list,
                                     ArrayList<SubClassGroup> listGroup) {

        Intent intent = new Intent();
        intent.setClass(activity, TeacherRecListActivity.class);
        // The cast requires the list's runtime class to be Serializable, such as ArrayList; any
        // other List implementation throws ClassCastException here.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("listgroup", listGroup);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, List<TeacherDetail> list) {

        Intent intent = new Intent();
        intent.setClass(activity, TeacherRecListActivity.class);
        intent.putExtra("list", (Serializable) list);
        activity.startActivity(intent);
    }

    /*package*/ class TeacherRecListAdapter extends ExAdapter<TeacherDetail> {

        @Override
        protected ExViewHolder getViewHolder(int position) {
            // A new holder is returned on every call, so no holder state is shared between rows.
            return new ViewHolder();
        }

        /*package*/ class ViewHolder extends ExViewHolderBase {

            /**
             * Row views are looked up once in initConvertView and then rebound in
             * invalidateConvertView for each teacher shown.
             */
            private RelativeLayout rlMain;
            private AsyncImageView ivAvatar;
            private TextView tvName;
            private TextView tvOffice;
            private TextView tvEAge;
            private TextView tvPrice;

            @Override
            public int getConvertViewRid() {
                return R.layout.item_teacher_rec;
            }

            @Override
            public void initConvertView(View convertView) {
                rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);
                ivAvatar = (AsyncImageView) convertView.findViewById(R.id.ivAvatar);
                // Each loaded bitmap is cropped round before display, and a null bitmap passes
                // through as null rather than being rounded.
                ivAvatar.setAsyncImageListener(new AsyncImageView.AsyncImageListener() {

                    @Override
                    public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
                        return (null == bitmap) ? null : ImageUtil.toRoundBitmap(bitmap);
                    }
                });
                tvName = (TextView) convertView.findViewById(R.id.tvName);
                tvOffice = (TextView) convertView.findViewById(R.id.tvOffice);
                tvEAge = (TextView) convertView.findViewById(R.id.tvEAge);
                tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            }

            @Override
            public void invalidateConvertView() {
                // mPosition is the row currently being bound, so this reads the teacher for that
                // row.
                TeacherDetail teacher = getItem(mPosition);

                // Mid price is checked first, so a teacher flagged both mid and high gets green.
                // Any teacher that is neither mid nor high falls through to blue.
                if (teacher.isPriceLevelMid()) {
                    rlMain.setBackgroundResource(R.drawable.selector_bg_teacher_green);
                } else if (teacher.isPriceLevelHigh()) {
                    rlMain.setBackgroundResource(R.drawable.selector_bg_teacher_red);
                } else {
                    rlMain.setBackgroundResource(R.drawable.selector_bg_teacher_blue);
                }

                // The default avatar drawable is given as the fallback image for the async load.
                ivAvatar.setAsyncCacheScaleImageByLp(teacher.getAvatar(),
                        R.drawable.ic_avatar_def);
                tvName.setText(teacher.getUsername());
                tvOffice.setText(teacher.getCompany());
                // The teaching age is substituted into the fmt_year_teach format string.
                tvEAge.setText(getString(R.string.fmt_year_teach, teacher.getLecture_age()));
                tvPrice.setText(GwxTextUtil.getTeacherListPrice4Recommend(teacher.getPrice()));
            }
        }
    }

}
