/*
 * Shows short toasts from a string resource or from text using the application context, so no
 * Activity is needed.
 */
package com.rentalor.util;

import android.widget.Toast;

import com.rentalor.context.ExApplication;

/**
 * 描述：Toast工具，使用Application的Context
 */
public class ToastUtil {

    public static void showToast(int resId) {
        showToast(ExApplication.getExResources().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(ExApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
