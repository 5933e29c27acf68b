package app.ui.callback;

import android.content.Intent;
import android.view.View;

import com.dalretec.android.LoginActivity;
import com.dalretec.android.MainActivity;
import com.dalretec.android.MoreOptionsActivity;
import com.dalretec.android.fragments.MoreOptionFragment;
import com.dalretec.android.prefs.AppSettingGlobalPreference;

public class MoreOptionClickListener implements View.OnClickListener {

    public final com.dalretec.android.fragments.MoreOptionFragment.MoreItemAdapter holder;
    public final int index;

    public MoreOptionClickListener(MoreOptionFragment.MoreItemAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Actions 1, 3, 4 and 6 open the options screen; 2 does so only when logged in and
        // otherwise opens login; 7 always opens login. Request code 5000 is for options results
        // and 5001 for login.
        int action = holder.items.get(index).getUserAction();
        Intent intent;
        switch (action) {
            case MoreOptionFragment.MoreItemModel.ACTION_SETTINGS:
            case MoreOptionFragment.MoreItemModel.ACTION_HELP_AUPPORT:
            case MoreOptionFragment.MoreItemModel.ACTION_CONDITIONS:
            case MoreOptionFragment.MoreItemModel.ACTION_PROFILE:
                // The context must be a MainActivity, or the casts in these branches throw.
                intent = new Intent(holder.context, MoreOptionsActivity.class);
                intent.putExtra("action", action);
                ((MainActivity) holder.context).startActivityFromFragment(holder.owner, intent, MoreOptionFragment.MORE_OPTION_ACTIVITY_REQUEST_CODE);
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_SUBSCRIBE:
                if (holder.preference.isLoggedin()) {
                    intent = new Intent(holder.context, MoreOptionsActivity.class);
                    intent.putExtra("action", action);
                    ((MainActivity) holder.context).startActivityFromFragment(holder.owner, intent, MoreOptionFragment.MORE_OPTION_ACTIVITY_REQUEST_CODE);
                } else {
                    intent = new Intent(holder.context, LoginActivity.class);
                    ((MainActivity) holder.context).startActivityFromFragment(holder.owner, intent, MoreOptionFragment.LOGIN_ACTIVITY_REQUEST_CODE);
                }
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_LOGOUT:
                // Sign-out clears the three login flags, signs out of both providers, and clears
                // session, subscription and screen lock before MainActivity is finished and
                // started again.
                AppSettingGlobalPreference.getInstance(holder.context).setRabbitLogin(false);
                AppSettingGlobalPreference.getInstance(holder.context).setRabbitFacebookLogin(false);
                AppSettingGlobalPreference.getInstance(holder.context).setRabbitGoogleLogin(false);
                holder.signInFragment.signOutFaceBook(holder.context);
                holder.signInFragment.signOutGoogle(holder.context, com.dalretec.android.fragments.MoreOptionFragment.mGoogleSignInClient);
                holder.preference.clearSession();
                holder.preference.clearSubscriptionDetails();
                holder.preference.clearScreenLock();
                ((MainActivity) holder.context).finish();
                holder.context.startActivity(new Intent(holder.context, MainActivity.class));
                break;
            case MoreOptionFragment.MoreItemModel.ACTION_LOGIN:
                intent = new Intent(holder.context, LoginActivity.class);
                ((MainActivity) holder.context).startActivityFromFragment(holder.owner, intent, MoreOptionFragment.LOGIN_ACTIVITY_REQUEST_CODE);
                break;
        }
    }
}
