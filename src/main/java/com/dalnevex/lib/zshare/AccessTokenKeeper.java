package com.dalnevex.lib.zshare;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博 access token 的保存. Never returns null: with nothing stored the token is "".
 */
public class AccessTokenKeeper {

	private static final String PREFS_NAME = "com_weibo_sdk_android";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(KEY_ACCESS_TOKEN, ""));
	}
}
