/*
 * Builds a SpannableString whose size, color and optional bold spans each cover the whole text.
 */
package com.rentalor.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 描述：带样式的文本
 */
public class SpannableUtil {

    /**
     * @param textSize 字号（dp）
     * @param color 颜色值
     * @param bold 是否粗体
     */
    public static Spannable getSpannableText(String text, int textSize, int color, boolean bold) {
        // Null becomes an empty string, so the spans then cover an empty range.
        SpannableString ss = new SpannableString(TextUtil.filterNull(text));
        int len = ss.length();
        // The true argument makes AbsoluteSizeSpan read textSize as dip rather than pixels.
        ss.setSpan(new AbsoluteSizeSpan(textSize, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
