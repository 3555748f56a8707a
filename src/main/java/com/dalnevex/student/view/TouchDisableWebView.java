/*
 * A WebView whose onTouchEvent returns false without calling super, so it neither handles nor
 * consumes touches.
 */
package com.dalnevex.student.view;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchDisableWebView extends WebView{

    public TouchDisableWebView(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt){
        return false;
    }

}
