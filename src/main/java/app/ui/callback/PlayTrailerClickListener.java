/*
 * Plays an upcoming title's trailer in LandscapePlayerActivity when its view is tapped. The stream
 * is marked unencrypted and its default language is set to "en".
 */
package app.ui.callback;

import android.content.Intent;
import android.view.View;

import com.dalretec.android.LandscapePlayerActivity;
import com.dalretec.android.fragments.ComingSoonFragment;
import com.dalretec.android.models.UpcomingResponse;
import com.dalretec.android.prefs.RabbitGlobalPreference;

public class PlayTrailerClickListener implements View.OnClickListener {

    public final ComingSoonFragment.ComingSoonAdapter adapter;
    public final UpcomingResponse.UpcomingEntertainment entertainment;

    public PlayTrailerClickListener(ComingSoonFragment.ComingSoonAdapter adapter, UpcomingResponse.UpcomingEntertainment entertainment) {
        this.adapter = adapter;
        this.entertainment = entertainment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context,
                LandscapePlayerActivity.class);
        // The URI is the stored CDN base URL followed directly by the entry's mobile media path.
        // No separator is added, so one of the two parts must supply the slash between them.
        intent.putExtra("uri",
                RabbitGlobalPreference.getInstance(adapter.context)
                        .getCdnURL() + entertainment.mediaURL.mobile);
        intent.putExtra("isEncrypted", false);
        intent.putExtra("defaultlanguage", "en");
        adapter.context.startActivity(intent);
    }
}
