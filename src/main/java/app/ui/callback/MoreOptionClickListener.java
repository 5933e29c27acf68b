/*
 * Handles a tap on one row of the more-options list by reading that row's user action and routing
 * it. Settings, help, conditions and profile open MoreOptionsActivity with the action as an extra.
 * Subscribe does the same only when logged in and otherwise opens LoginActivity, and login always
 * opens LoginActivity. Logout clears the login flags, signs out, clears stored session data and
 * restarts MainActivity. Each launch goes through MainActivity.startActivityFromFragment, so
 * results come back to the adapter's owner fragment with the matching request code.
 */
package app.ui.callback;

import android.content.Intent;
import android.view.View;

import com.dalretec.android.LoginActivity;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;

public class MoreOptionClickListener implements View.OnClickListener {

    public final com.dalretec.android.fragments.MoreOptionFragment.MoreItemAdapter adapter;
    /**
     * Row position in adapter.items, fixed when the listener is built; the action is looked up at
     * click time, from whatever item is at that index then.
     */
    public final int index;

    public MoreOptionClickListener(MoreOptionFragment.MoreItemAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        int action = adapter.items.get(index).getUserAction();
        Intent intent;
        switch (action) {
            case MoreOptionFragment.MoreItemModel.ACTION_SETTINGS:
            case MoreOptionFragment.MoreItemModel.ACTION_HELP_AUPPORT:
            case MoreOptionFragment.MoreItemModel.ACTION_CONDITIONS:
            case MoreOptionFragment.MoreItemModel.ACTION_PROFILE:
                // adapter.context must be a MainActivity, as every launch casts it. Results return
                // under MORE_OPTION_ACTIVITY_REQUEST_CODE.
                intent = new Intent(adapter.context, MoreOptionsActivity.class);
                intent.putExtra("action", action);
                ((MainActivity) adapter.context).startActivityFromFragment(adapter.owner, intent, MoreOptionFragment.MORE_OPTION_ACTIVITY_REQUEST_CODE);
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE:
                // When not logged in, LoginActivity is opened instead under
                // LOGIN_ACTIVITY_REQUEST_CODE, and the subscribe screen is not opened.
                if (adapter.preference.isLoggedin()) {
                    intent = new Intent(adapter.context, MoreOptionsActivity.class);
                    intent.putExtra("action", action);
                    ((MainActivity) adapter.context).startActivityFromFragment(adapter.owner, intent, MoreOptionFragment.MORE_OPTION_ACTIVITY_REQUEST_CODE);
                } else {
                    intent = new Intent(adapter.context, LoginActivity.class);
                    ((MainActivity) adapter.context).startActivityFromFragment(adapter.owner, intent, MoreOptionFragment.LOGIN_ACTIVITY_REQUEST_CODE);
                }
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_LOGOUT:
                // The three login flags are cleared and both sign-out helpers run before the
                // session, subscription details and screen lock are cleared.
                AppSettingGlobalPreference.getInstance(adapter.context).setRabbitLogin(false);
                AppSettingGlobalPreference.getInstance(adapter.context).setRabbitFacebookLogin(false);
                AppSettingGlobalPreference.getInstance(adapter.context).setRabbitGoogleLogin(false);
                adapter.signInFragment.signOutFaceBook(adapter.context);
                adapter.signInFragment.signOutGoogle(adapter.context, com.dalretec.android.fragments.MoreOptionFragment.mGoogleSignInClient);
                adapter.preference.clearSession();
                adapter.preference.clearSubscriptionDetails();
                adapter.preference.clearScreenLock();
                ((MainActivity) adapter.context).finish();
                // The current MainActivity is finished and a new one is started, so the screen is
                // rebuilt after the stored data is cleared.
                adapter.context.startActivity(new Intent(adapter.context, MainActivity.class));
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_LOGIN:
                intent = new Intent(adapter.context, LoginActivity.class);
                ((MainActivity) adapter.context).startActivityFromFragment(adapter.owner, intent, MoreOptionFragment.LOGIN_ACTIVITY_REQUEST_CODE);
                break;
        }
    }
}
