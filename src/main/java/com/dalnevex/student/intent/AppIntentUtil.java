/*
 * Sends the app's state-change broadcasts: each send method builds an Intent carrying one action
 * from AppIntent, adds extras only for grade completion, and hands it to Context.sendBroadcast,
 * while receivers can test an incoming action with isUserGradeCompletedAction.
 */
package com.dalnevex.student.intent;

import android.content.Context;
import android.content.Intent;

/**
 * This is Intent Util for this application.
 * 
 */
public class AppIntentUtil implements AppIntent {

    /**
     * No extras are attached, so receivers can only react to the action itself.
     */
    public static void sendLoginSuccessBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_LOGIN_SUCCESS);
        context.sendBroadcast(intent);
    }

    public static void sendLoginOutBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_LOGIN_OUT);
        context.sendBroadcast(intent);
    }

    public static void sendRegisterSuccessBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_REGISTER_SUCCESS);
        context.sendBroadcast(intent);
    }

    /**
     * Receivers read phase and grade back as String extras under the "phase" and "grade" keys.
     */
    public static void sendGradeCompletedBroadcast(Context context, String phase, String grade) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_GRADE_COMPLETED);
        intent.putExtra(INTENT_EXTRA_APP_GRADE_STRING_PHASE, phase);
        intent.putExtra(INTENT_EXTRA_APP_GRADE_STRING_GRADE, grade);
        context.sendBroadcast(intent);
    }

    /**
     * 判断是否为用户选择年级成功广播
     * 
     * @param action
     * @return
     */
    public static boolean isUserGradeCompletedAction(String action) {
        // Comparing from the constant keeps this null-safe: a null action returns false instead of
        // throwing.
        return INTENT_ACTION_APP_GRADE_COMPLETED.equals(action);
    }

    public static void sendPwdUpdateSuccessBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_PWD_UPDATE_SUCCESS);
        context.sendBroadcast(intent);
    }

    /**
     * 发送老师收藏改变的广播
     * 
     * @param context
     */
    public static void sendTeacherCollectChangedBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_TEACHER_COLLECT_CHANGED);
        context.sendBroadcast(intent);
    }

    /**
     * Like the other send methods, this returns once the broadcast is queued; receivers run later,
     * not before the call returns.
     */
    public static void sendOrderUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_APP_ORDER_UPDATE);
        context.sendBroadcast(intent);
    }
}
