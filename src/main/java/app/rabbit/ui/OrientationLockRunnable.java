/*
 * When run, sets the activity's requested orientation to SCREEN_ORIENTATION_USER, so the screen
 * follows the user's own rotation preference rather than a fixed orientation.
 */
package app.rabbit.ui;

import android.content.pm.ActivityInfo;

import com.dalretec.android.ContentDetailActivity;

public class OrientationLockRunnable implements Runnable {
    public final ContentDetailActivity activity;

    public OrientationLockRunnable(ContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
