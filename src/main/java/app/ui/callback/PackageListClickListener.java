/*
 * When the view is tapped, opens MoreOptionsActivity with the conditions action. The launch goes
 * through the fragment's activity, so any result is delivered to this fragment under request code
 * 5000.
 */
package app.ui.callback;

import android.content.Intent;
import android.view.View;

import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.fragments.GooglePayInAppPackageListFragment;
import com.dalretec.android.fragments.MoreOptionFragment;

public class PackageListClickListener implements View.OnClickListener {

    public final com.dalretec.android.fragments.GooglePayInAppPackageListFragment fragment;

    public PackageListClickListener(GooglePayInAppPackageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.activity, MoreOptionsActivity.class);
        intent.putExtra("action", MoreOptionFragment.MoreItemModel.ACTION_CONDITIONS);
        fragment.activity.startActivityFromFragment(fragment, intent, 5000);
    }
}
