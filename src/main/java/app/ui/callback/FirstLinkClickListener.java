/*
 * Click handler for a link shown by GooglePayInAppPackageListFragment; it launches
 * MoreOptionsActivity through that fragment's activity field.
 */
package app.ui.callback;

import android.content.Intent;
import android.view.View;

import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.fragments.GooglePayInAppPackageListFragment;

public class FirstLinkClickListener implements View.OnClickListener {

    /**
     * Read only at click time, so the fragment's activity field must be set by then.
     */
    public final GooglePayInAppPackageListFragment fragment;

    public FirstLinkClickListener(GooglePayInAppPackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Opens the options screen without an action, which shows the terms and conditions.
        fragment.activity.startActivity(new Intent(fragment.activity, MoreOptionsActivity.class));
    }
}
