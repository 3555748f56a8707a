package com.dalnevex.lib.activity;

/**
 * Implemented by AboutActivity; the app reads none of its members, so it holds none.
 */
public interface Constant {
}
