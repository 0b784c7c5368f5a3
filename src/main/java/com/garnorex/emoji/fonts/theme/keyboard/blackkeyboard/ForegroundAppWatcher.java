/*
 * Runs as a timer task that checks which package is in the foreground. When the system settings
 * app is in front and this package is among the enabled input methods, it starts
 * AnimeStartHomeActivity in a new, cleared task and cancels itself. The constructor caches the
 * context and activity manager that each run uses. If neither way of reading the foreground
 * package works, the run treats settings as being in front, so the enabled check still happens.
 */
package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.manager.AnimeStartHomeActivity;

import java.util.List;
import java.util.TimerTask;

public class ForegroundAppWatcher extends TimerTask {

    ActivityManager activityManager;
    Context context;

    /**
     * The boolean parameter is not stored anywhere.
     */
    public ForegroundAppWatcher(Context ctx,boolean IsContextMenuOn) {
        this.context=ctx;
        this.activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);


    }

    private boolean isKeyboardEnabled(Context ctx) {
        InputMethodManager mgr =
                (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Matches on a substring of the list's string form, so any enabled method whose text
        // contains this package name counts.
        if (mgr.getEnabledInputMethodList().toString().contains(ctx.getPackageName())) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        String packageName;
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                // result is not used
                runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
            }
            // API levels above 20 read the name of the first running process; older levels read
            // the top activity of the most recent task.
            if (Build.VERSION.SDK_INT > 20) {
                packageName = activityManager.getRunningAppProcesses().get(0).processName;
            } else {
                packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            try {
                packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception e1) {
                packageName =  "com.android.settings";
            }
        }


        if (packageName.equals("com.android.settings")) {
            if(isKeyboardEnabled(context)){
                Intent intent= new Intent(this.context,AnimeStartHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                // Cancelling stops later runs, so the activity starts at most once per scheduled
                // watcher.
                this.cancel();
            }



        }

    }
}
