/* Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.component.view.AttentionComponentView: a view
 * group holding one follow button. No network: a click records its RequestParam in sLastFollow and
 * answers the listener: onComplete with the uid when there is an access token, else
 * onWeiboException (not signed in). */
package com.sina.weibo.sdk.component.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class AttentionComponentView extends FrameLayout {
	/** the parameters of the last follow click */
	public static RequestParam sLastFollow;
	private RequestParam mParam;

	public AttentionComponentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttentionComponentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TextView button = new TextView(context);
		button.setText("+ 关注");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow();
			}
		});
		addView(button);
	}

	public void setAttentionParam(RequestParam param) {
		mParam = param;
	}

	private void follow() {
		RequestParam p = mParam;
		if (p == null) return;
		sLastFollow = p;
		if (p.listener == null) return;
		if (p.accessToken == null || p.accessToken.isEmpty()) {
			p.listener.onWeiboException(new WeiboException("未登录微博"));
		} else {
			Bundle values = new Bundle();
			values.putString("uid", p.uid);
			p.listener.onComplete(values);
		}
	}

	public static class RequestParam {
		public final String appKey, accessToken, uid, screenName;
		public final WeiboAuthListener listener;

		private RequestParam(String appKey, String accessToken, String uid, String screenName, WeiboAuthListener listener) {
			this.appKey = appKey;
			this.accessToken = accessToken;
			this.uid = uid;
			this.screenName = screenName;
			this.listener = listener;
		}

		public static RequestParam createRequestParam(String appKey, String accessToken, String uid, String screenName,
				WeiboAuthListener listener) {
			return new RequestParam(appKey, accessToken, uid, screenName, listener);
		}
	}
}
