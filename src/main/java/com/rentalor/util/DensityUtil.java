/*
 * Converts dp to whole pixels with the application's display density, rounding to the nearest
 * pixel.
 */
package com.rentalor.util;

import com.rentalor.context.ExApplication;

/**
 * 描述：密度转换
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return (int) (dp * ExApplication.getExResources().getDisplayMetrics().density + 0.5f);
    }
}
