/*
 * Handles callbacks from the Xiaomi push SDK. Command results are only logged, in debug builds. A
 * received message is parsed from JSON into a MiPushEntity, posted through a Handler, and then
 * dispatched by its type to open a screen. startPushService registers with the push service and
 * subscribes to topics only from the app's main process, and in debug builds sends the SDK's own
 * log output through LogMgr.
 */
package com.dalnevex.student.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.rentalor.util.ActivityUtil;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.LogMgr;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.course.CourseProgress;
import com.dalnevex.student.activity.main.MainActivity;
import com.dalnevex.student.activity.teacher.TeacherDetailActivity;
import com.dalnevex.student.activity.teacher.TeacherListActivity;
import com.dalnevex.student.activity.teacher.TeacherVideosActivity;
import com.dalnevex.student.activity.web.RegCodeBrowserActivity;
import com.dalnevex.student.bean.push.MiPushEntity;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/***
 * 小米推送
 */
public class MiPushReceiver extends PushMessageReceiver {

    /**
     * App ID and key that startPushService passes to MiPushClient.registerPush.
     */
    private static final String MI_PUSH_ID = "YOUR_MI_PUSH_APP_ID";
    private static final String MI_PUSH_KEY = "YOUR_MI_PUSH_APP_KEY";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // A null message is ignored. Otherwise only register and subscribe-topic results are
        // examined, and any other command falls through without logging.
        if (message != null) {
            String command = message.getCommand();
            if (MiPushClient.COMMAND_REGISTER.equals(command)) {
                // A result code of 0 means success and anything else is treated as failure. Both
                // branches only write a debug log, so a failed registration is not retried here.
                if (message.getResultCode() == 0L) {
                    if (LogMgr.isDebug()) {
                        LogMgr.i("MiPushReceiver onCommandResult COMMAND_REGISTER success");
                    }
                } else {
                    if (LogMgr.isDebug()) {
                        LogMgr.i("MiPushReceiver onCommandResult COMMAND_REGISTER failed");
                    }
                }

            } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
                if (message.getResultCode() == 0L) {
                    if (LogMgr.isDebug()) {
                        LogMgr.i("MiPushReceiver onCommandResult COMMAND_SUBSCRIBE_TOPIC success");
                    }
                } else {
                    if (LogMgr.isDebug()) {
                        LogMgr.i("MiPushReceiver onCommandResult COMMAND_SUBSCRIBE_TOPIC failed");
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        if (LogMgr.isDebug()) {
            LogMgr.i("MiPushReceiver onReceiveMessage is called. " + message);
        }
        if (message != null) {
            MiPushEntity mpe = null;
            try {
                // If parseObject throws, mpe stays null. A null result makes setContext throw,
                // which is caught the same way. The null is still posted below, and
                // onReceiveMiPush ignores it.
                mpe = JSON.parseObject(message.getContent(), MiPushEntity.class);
                // The receiver's Context travels with the entity, because the Handler callback has
                // no other way to reach it when it starts activities.
                mpe.setContext(context);
            } catch (Exception e) {
                if (LogMgr.isDebug()) {
                    LogMgr.i("MiPushReceiver onReceiveMessage pase json error");
                }
            }
            // Posting the message hands dispatch to the Looper thread that mHandler is bound to,
            // instead of running it inside this callback.
            Message msg = mHandler.obtainMessage();
            msg.obj = mpe;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onReceiveMiPush((MiPushEntity) msg.obj);
        }
    };

    /**
     * Each constant is compared with equals against getType(), so a null or unknown type reaches
     * the final else and opens MainActivity. For example, a type equal to TYPE_COURSE_LIST opens
     * TeacherListActivity with the entity's extend and title values.
     */
    private void onReceiveMiPush(MiPushEntity mpe) {
        if (mpe != null) {
            System.out.println("mpe : " + mpe.toString());
            if (MiPushEntity.TYPE_WEBVIEW.equals(mpe.getType())) {
                RegCodeBrowserActivity.startActivityForPush(mpe.getContext(), mpe.getExtend(), mpe.getTitle());

            } else if (MiPushEntity.TYPE_COURSE_LIST.equals(mpe.getType())) {
                TeacherListActivity.startActivityForPush(mpe.getContext(), mpe.getExtend(), mpe.getTitle());

            } else if (MiPushEntity.TYPE_COURSE_VIDEO_LIST.equals(mpe.getType())) {
                TeacherVideosActivity.startActivityForPush(mpe.getContext(), mpe.getExtend(), mpe.getTitle());
            } else if (MiPushEntity.TYPE_COURSE_DETAIL.equals(mpe.getType())) {
                TeacherDetailActivity.startActivityForPush(mpe.getContext(), mpe.getExtend(), mpe.getTitle());

                // 版本更新,打开推送给出的地址
            } else if (MiPushEntity.TYPE_VERSION_UPDATE.equals(mpe.getType())) {
                // Here extend is used as the URI to open, not as an id.
                ActivityUtil.startUriActivity(mpe.getExtend(), true);

            } else if (MiPushEntity.TYPE_SCAN_CODE.equals(mpe.getType())) {
                // If the app is in the foreground and CourseProgress is on top, that screen is
                // refreshed. If another screen is on top, the user confirms in a dialog before
                // CourseProgress opens. If the app is in the background, CourseProgress starts
                // directly.
                if (AppInfoUtil.isRunningForeground(mpe.getContext())) {
                    // This matches only when getTopActity returns exactly this dotted relative
                    // class name.
                    if (".activity.course.CourseProgress".equals(ActivityUtil.getTopActity(mpe.getContext()))) {
                        CourseProgress.refreshActivityForPush(mpe.getContext());
                    } else {
                        // Nothing opens unless the user confirms. The dialog is dismissed after
                        // CourseProgress has been started.
                        GwxDialogUtil.getConfirmDialog(mpe.getContext(), R.string.dialog_notification, new GwxBaseDialog.OnGwxDialogClickListener() {
                            @Override
                            public void onClick(GwxBaseDialog dialog) {
                                CourseProgress.startActivity(mpe.getContext());
                                dialog.dismiss();
                            }
                        }, true).show();
                    }
                } else {
                    CourseProgress.startActivity(mpe.getContext());
                }

            } else {
                MainActivity.startActivityForPush(mpe.getContext());
            }
        }
    }

    // =============== 开始小米push服务 =================//

    public static void startPushService(Context context) {

        // Registration and topic subscription happen only when shouldInit finds this is the main
        // process. Other processes still reach the logger setup below.
        if (shouldInit(context)) {
            // Registers first, then subscribes to an app-wide topic and to a topic for the current
            // version.
            MiPushClient.registerPush(context, MI_PUSH_ID, MI_PUSH_KEY);

            // 主题订阅推送
            MiPushClient.subscribe(context, "com.dalnevex.android.student", null);
            // Per-version topic: version name 2.1 subscribes to
            // com.dalnevex.android.student.version.2.1, so a push can target a single release.
            MiPushClient.subscribe(context, "com.dalnevex.android.student.version." + AppInfoUtil.getVersionName(), null);
        }

        // 打开Log
        if (LogMgr.isDebug()) {
            // The logger is installed whenever the debug flag is on, whether or not this process
            // registered above.
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    LogMgr.i("mi push Content: " + content);
                    LogMgr.w("mi push Throwable: " + t.getMessage());
                }

                @Override
                public void log(String content) {
                    LogMgr.i("mi push " + content);
                }
            };
            // Replaces the SDK's logger for this context.
            Logger.setLogger(context, newLogger);
        }
    }

    /**
     * Returns true only when a running process has this pid and a name equal to the package name,
     * which is Android's default main-process name. A renamed process, a null process list or any
     * exception returns false.
     */
    private static boolean shouldInit(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
