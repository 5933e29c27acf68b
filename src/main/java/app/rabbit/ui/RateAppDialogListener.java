/*
 * Opens this app's store page from a dialog click; the which argument is not read, so every button
 * it is attached to behaves the same.
 */
package app.rabbit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalretec.android.ContentDetailActivity;

public class RateAppDialogListener implements DialogInterface.OnClickListener {
    public final ContentDetailActivity activity;

    public RateAppDialogListener(ContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when nothing on the device can open a
        // market URI.
        activity.startActivity(goToMarket);
    }
}
