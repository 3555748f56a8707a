/* Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: a Weibo access token
 * ("" when the user never signed in). */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String mToken;

	public Oauth2AccessToken(String token) {
		mToken = token == null ? "" : token;
	}

	public String getToken() {
		return mToken;
	}
}
