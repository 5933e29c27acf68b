/*
 * Click listener that starts authentication for the lock screen by passing its activity to
 * LockScreenActivity.authenticateUser on every click.
 */
package app.rabbit.ui;

import android.view.View;

import com.dalretec.android.LockScreenActivity;

public class LockScreenClickListener implements View.OnClickListener {
    public final LockScreenActivity activity;

    public LockScreenClickListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LockScreenActivity.authenticateUser(activity);
    }
}
