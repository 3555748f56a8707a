/*
 * Builds each pager page for an ExamQuestion as a white ScrollView. The page holds a WebView with
 * the question's HTML title, followed by one row per option: a selectable label and a WebView
 * showing that option's HTML. The label currently selected on a page is kept in the root layout's
 * tag, so a new choice can deselect the old one. Each choice is written back with setUserAnswer
 * and reported through callbackItemViewClick with the page position. Any exception while building
 * is printed and the ScrollView is returned without content.
 */
package com.dalnevex.student.adapter.course;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalor.adapter.ExPagerAdapter;
import com.rentalor.util.DensityUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.course.ExamQuestion;
import com.dalnevex.student.view.TouchDisableWebView;

import java.util.Map;

public class CourseExamAdapter extends ExPagerAdapter<ExamQuestion>{

	@Override
	protected View createItem(ViewGroup container, final int position) {
		ScrollView sv = new ScrollView(container.getContext());
		sv.setBackgroundColor(Color.WHITE);
		try {
			// Spacing values are converted from dp to pixels once per page.
			final int dp14Px = DensityUtil.dip2px(14);
			final int dp18Px = DensityUtil.dip2px(18);
			final LinearLayout llRoot = new LinearLayout(container.getContext());
			llRoot.setOrientation(LinearLayout.VERTICAL);
			llRoot.setPadding(0, dp18Px, 0, dp18Px);
			llRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
					, ViewGroup.LayoutParams.MATCH_PARENT));
			
			final ExamQuestion eq = this.getItem(position);
			
			WebView webView = new WebView(container.getContext());
			
			// The title is HTML and is loaded as UTF-8 text, indented by 14dp on the left.
			webView.loadData(eq.getTitle(), "text/html; charset=UTF-8", "utf-8");
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lllp.leftMargin = dp14Px;
			llRoot.addView(webView, lllp);
			// Options appear in the iteration order of the map that getOption returns, one row
			// each.
			for (Map.Entry<String, String> entry : eq.getOption().entrySet()) {
				// 线
				LinearLayout llLine = new LinearLayout(container.getContext());
				llLine.setOrientation(LinearLayout.HORIZONTAL);
				llLine.setGravity(Gravity.CENTER_VERTICAL);
				llLine.setPadding(dp18Px, dp14Px / 2, dp18Px, dp14Px / 2);

				TextView tvRb = new TextView(container.getContext());
				tvRb.setGravity(Gravity.CENTER);
				tvRb.setPadding(0, 0, 0, 0);

				tvRb.setText(entry.getKey());
				tvRb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tvRb.setTextColor(container.getContext().getResources().getColorStateList(R.drawable.selector_color_black_white));
				tvRb.setBackgroundResource(R.drawable.selector_bg_exam_num);
				// The label whose key equals the stored user answer starts selected and is
				// recorded in llRoot's tag as the current choice.
				if (eq.getUserAnswer().equals(entry.getKey())) {
					tvRb.setSelected(true);
					llRoot.setTag(tvRb);
				} else {
					tvRb.setSelected(false);
				}

				tvRb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the previous choice if there is one, stores this label's key as
						// the user answer, then marks this label selected and remembers it in the
						// tag.
						TextView selectView = (TextView) llRoot.getTag();
						if (selectView != null) {
							selectView.setSelected(false);
						}
						selectView = (TextView) v;
						eq.setUserAnswer(selectView.getText().toString());

						selectView.setSelected(true);
						llRoot.setTag(selectView);

						CourseExamAdapter.this.callbackItemViewClick(position, v);
					}
				});
				
				llLine.addView(tvRb, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				// A tap anywhere on the row is forwarded to child 0, the label added first, so the
				// whole row selects the option.
				llLine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ViewGroup) v).getChildAt(0).performClick();
					}
				});

				// The option's HTML goes into a TouchDisableWebView with both scrollbars turned
				// off.
				WebView optionWebView = new TouchDisableWebView(container.getContext());
				optionWebView.setHorizontalScrollBarEnabled(false);
				optionWebView.setVerticalScrollBarEnabled(false);
				
				optionWebView.loadData(entry.getValue(), "text/html; charset=UTF-8", "utf-8");
				llLine.addView(optionWebView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				LinearLayout.LayoutParams lllp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llRoot.addView(llLine, lllp1);
			}
			
			// llRoot is attached only after every option is built, so an exception anywhere above
			// leaves the ScrollView empty.
			sv.addView(llRoot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sv;
	}
	
}
