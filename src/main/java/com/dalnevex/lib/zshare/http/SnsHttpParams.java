package com.dalnevex.lib.zshare.http;

/**
 * 微博请求参数. SnsHtpUtil implements it; it holds no members.
 */
public interface SnsHttpParams {
}
