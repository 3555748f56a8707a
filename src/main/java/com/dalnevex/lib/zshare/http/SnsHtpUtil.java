/*
 * Builds, without sending, HttpTaskParams for Sina Weibo's OAuth2 token exchange, status posting
 * and user lookup, and callers execute them. The access token obtained through getSinaAccessToken
 * is what the other methods take.
 */
package com.dalnevex.lib.zshare.http;

import com.rentalor.http.params.HttpTaskParams;

public class SnsHtpUtil implements SnsHttpParams {

	public static HttpTaskParams getSinaAccessToken(String appKey, String appSec, String redirectUri, String code) {
		HttpTaskParams htp = HttpTaskParams.newPost("https://api.weibo.com/oauth2/access_token");
		htp.addParam("client_id", appKey);
		htp.addParam("client_secret", appSec);
		htp.addParam("grant_type", "authorization_code");
		htp.addParam("redirect_uri", redirectUri);
		htp.addParam("code", code);
		return htp;
	}
	
	public static HttpTaskParams updateWeibo(String accessToken, String text) {
		HttpTaskParams htp = HttpTaskParams.newPost("https://api.weibo.com/2/statuses/update.json");
		htp.addParam("access_token", accessToken);
		htp.addParam("status", text);
		return htp;
	}
	
	public static HttpTaskParams updateWeibo(String accessToken, String text, byte[] pic) {
		HttpTaskParams htp;
		// A null pic falls back to the plain text post on api.weibo.com. Otherwise the same token
		// and status go as an upload request to the upload host, with the image bytes under "pic".
		if (pic == null) {
			htp = updateWeibo(accessToken, text);
		} else {
			htp = HttpTaskParams.newUpload("https://upload.api.weibo.com/2/statuses/upload.json");
			htp.addParam("access_token", accessToken);
			htp.addParam("status", text);
			htp.addByteParam("pic", pic);
		}
		return htp;
	}
	
	public static HttpTaskParams getUserInfo(String accessToken, String uid) {
		HttpTaskParams htp = HttpTaskParams.newGet("https://api.weibo.com/2/users/show.json");
		htp.addParam("access_token", accessToken);
		htp.addParam("uid", uid);
		return htp;
	}
}
