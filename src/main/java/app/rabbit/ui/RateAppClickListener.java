package app.rabbit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalretec.android.ContentDetailActivity;

public class RateAppClickListener implements DialogInterface.OnClickListener {
    public final ContentDetailActivity activity;

    public RateAppClickListener(ContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles market URIs, startActivity throws ActivityNotFoundException.
        activity.startActivity(goToMarket);
    }
}
