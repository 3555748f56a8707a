/*
 * Defines the action strings and extra keys shared by the app's broadcasts, so senders and
 * receivers match on the same values; AppIntentUtil implements this interface to use them
 * unqualified.
 */
package com.dalnevex.student.intent;

/**
 * Application's Intent
 * 
 */
public interface AppIntent {

    static String INTENT_ACTION_APP_LOGIN_SUCCESS = "android.intent.app.action.login.success";

    static String INTENT_ACTION_APP_LOGIN_OUT = "android.intent.app.action.login.out";

    static String INTENT_ACTION_APP_REGISTER_SUCCESS = "android.intent.app.action.register.success";

    static String INTENT_ACTION_APP_GRADE_COMPLETED = "android.intent.app.action.grade.completed";

    /**
     * Extra keys for the grade-completed broadcast; both carry String values.
     */
    static String INTENT_EXTRA_APP_GRADE_STRING_PHASE = "phase";

    static String INTENT_EXTRA_APP_GRADE_STRING_GRADE = "grade";

    static String INTENT_ACTION_APP_PWD_UPDATE_SUCCESS = "android.intent.app.action.pwd.update.success";

    static String INTENT_ACTION_APP_TEACHER_COLLECT_CHANGED = "android.intent.action.teacher_collect_changed";

    static String INTENT_ACTION_APP_ORDER_UPDATE = "android.intent.action.app.order.update";

}
