/*
 * Shows a full-screen share dialog for an upcoming title. It lists the installed apps that take a
 * plain-text ACTION_SEND and whose package name contains one of five fixed fragments. It also
 * offers a system chooser, a copy-to-clipboard action and a close button. Each message takes the
 * host plus the title's share_link as a MessageFormat pattern, filled with the view's tag as id,
 * "android", and a source marker: the chosen package name, "more" or "copy". The inner listeners
 * capture the same dialog and list adapter, and a new dialog is built on each tap.
 */
package app.ui.callback;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretec.android.R;
import com.dalretec.android.adapters.ShareIntentListAdapter;
import com.dalretec.android.fragments.ComingSoonFragment;
import com.dalretec.android.models.UpcomingResponse;
import com.dalretec.android.utils.Utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareClickListener implements View.OnClickListener {

    public final ComingSoonFragment.ComingSoonAdapter adapter;
    public final UpcomingResponse.UpcomingEntertainment entertainment;

    public ShareClickListener(ComingSoonFragment.ComingSoonAdapter adapter, UpcomingResponse.UpcomingEntertainment entertainment) {
        this.adapter = adapter;
        this.entertainment = entertainment;
    }

    @Override
    public void onClick(View v) {


        // The tapped view's tag must be a String or null, or this cast throws; it becomes argument
        // {0} of the link pattern.
        final String id = (String) v.getTag();

        ArrayList<ResolveInfo> mApplist;
        PackageManager pm = adapter.context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With flags 0 this returns the activities that can take a plain-text send; the loop logs
        // each package name and keeps only the matches.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        mApplist = new ArrayList<ResolveInfo>();
        for (int k = 0; k < resInfos.size(); k++) {
            ResolveInfo ri = resInfos.get(k);
            String applicationName = ri.activityInfo.packageName;

            System.out.println("Application name-----------------------------" + applicationName);
            // contains() is used rather than equals(), so any package whose name includes one of
            // these fragments is also kept.
            if (applicationName.contains("com.whatsapp") || applicationName.contains("com.android.mms") || applicationName.contains("com.instagram.android") || applicationName.contains("com.facebook.orca") || applicationName.contains("com.twitter.android")) {
                mApplist.add(ri);
            }
        }
        final Dialog dialog = new Dialog(adapter.context);
        // Removes the title, centres the window, and then fills the screen with a transparent
        // background so only the share_dialog layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        dialog.setContentView(R.layout.share_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView lv_dialog = dialog.findViewById(R.id.list_view);
        // List rows come from mApplist in query order; when no app matches, the list is empty and
        // only the other actions remain.
        final ShareIntentListAdapter shareAdapter = new ShareIntentListAdapter(adapter.context, pm, mApplist);
        lv_dialog.setAdapter(shareAdapter);
        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
                ResolveInfo launchable = shareAdapter.getItem(position);
                String packageName = launchable.activityInfo.packageName;
                // This is the same package check as the list filter; a package that fails it is
                // only logged and nothing is sent.
                if (packageName.contains("com.whatsapp") || packageName.contains("com.android.mms") || packageName.contains("com.instagram.android") || packageName.contains("com.facebook.orca") || packageName.contains("com.twitter.android")) {

                    Intent intent = new Intent();
                    // The explicit component plus setPackage sends the text straight to the
                    // activity that was picked, without a chooser.
                    intent.setComponent(new ComponentName(packageName, launchable.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The host plus share_link is used as a MessageFormat pattern: {0} gets the
                    // id, {1} "android", {2} the picked app's package name, or "more" or "copy" in
                    // the other actions.
                    intent.putExtra(Intent.EXTRA_TEXT, "Let's see the " + entertainment.title + "\nHere is the link to the full review: " + MessageFormat.format(Utils.getHost(adapter.context) + entertainment.share_link, id, "android", packageName));
                    intent.setPackage(packageName);
                    adapter.context.startActivity(intent);

                } else {
                    System.out.println("Do not Have Intent");
                }

            }
        });


        final TextView tv_more = dialog.findViewById(R.id.more_option);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog is dismissed first, and then the same text, with the marker "more",
                // goes to a system chooser titled "Send To", so any app that takes plain text can
                // be picked.
                dialog.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Let's see to "
                                + entertainment.title
                                + "\nHere is the link to the full review: "
                                + MessageFormat.format(
                                Utils.getHost(adapter.context)
                                        + entertainment.share_link, id,
                                "android", "more")
                );
                sendIntent.setType("text/plain");
                adapter.context.startActivity(Intent.createChooser(sendIntent, "Send To"));
            }
        });

        // The close icon only dismisses the dialog and sends nothing.
        final ImageView cancel_share = dialog.findViewById(R.id.cancel_dialog);

        cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView copy_tv = dialog.findViewById(R.id.copy_link);
        copy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the message with the marker "copy" under the clip label "EditText". The
                // dialog stays open after the toast.
                ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("EditText",
                        "Let's see to "
                                + entertainment.title
                                + "\nHere is the link to the full review: "
                                + MessageFormat.format(
                                Utils.getHost(adapter.context)
                                        + entertainment.share_link, id,
                                "android", "copy"));
                clipboard.setPrimaryClip(clip);
                ClipDescription description = clip.getDescription();
                Toast.makeText(adapter.context, "Copied link",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // All listeners are attached before the dialog is shown.
        dialog.show();
    }
}
