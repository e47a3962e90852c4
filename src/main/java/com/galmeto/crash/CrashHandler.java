/*
 * Replaces the default uncaught exception handler and keeps the previous one. On a crash it
 * gathers the app version and every readable Build field into deviceInfo. It writes them as
 * key=value lines followed by the stack traces and records the text as a raw analytics event. It
 * then waits 3 s and kills the process. init must run before a crash, since it supplies the
 * Context that collectDeviceInfo reads.
 */
package com.galmeto.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galmeto.analytics.Analytics;
import com.galmeto.analytics.Constants;
import com.galmeto.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean handled = handleException(throwable);
        // handleException returns false only for a null throwable, so the saved handler runs only
        // then; any real crash, or a null throwable with no saved handler, takes the
        // sleep-and-kill branch.
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                LogUtil.logErrorWithThrowable("CrashHandler", "error : ", e1);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        collectDeviceInfo(context);
        saveCrashLog(throwable);
        return true;
    }

    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package is logged and skipped, so deviceInfo then lacks versionName and
            // versionCode.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logErrorWithThrowable("CrashHandler", "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // field.get(null) reads static fields; an instance field or a null value throws,
                // which is logged and skips just that field. Keys repeat across calls, so later
                // values overwrite earlier ones.
                deviceInfo.put(field.getName(), field.get(null).toString());
                LogUtil.logDebug("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    private void saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        // HashMap order is unspecified, so the lines can come in any order.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // printStackTrace already prints the cause chain; this loop adds each cause again as a
        // separate trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        // The raw event type is the one AnalyticsStore.queryPendingBatch adds as a plain string
        // instead of parsing it as JSON.
        Analytics.record(Constants.RAW_EVENT_TYPE, sb.toString());
    }

}
