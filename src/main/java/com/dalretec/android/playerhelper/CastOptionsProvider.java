/*
 * Builds the Cast framework configuration. Sessions target the Cast default media receiver, and
 * both the media notification and the expanded controller open ExpandedControlsActivity. The
 * notification carries skip-next, play/pause and stop-casting buttons, and the nested
 * WebImagePicker chooses which metadata image the framework shows. The framework calls
 * getCastOptions with a Context, and nothing here keeps state between calls.
 */
package com.dalretec.android.playerhelper;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.dalretec.android.ExpandedControlsActivity;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    public static final String APP_ID_CAST_CUSTOME_RECEIVER = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;

    @Override
    public CastOptions getCastOptions(Context context) {
        // The int array indexes into the action list, so the compact notification view shows only
        // the toggle-playback and stop-casting buttons.
        NotificationOptions notificationOptions =
                new NotificationOptions.Builder()
                        .setActions(
                                Arrays.asList(
                                        MediaIntentReceiver.ACTION_SKIP_NEXT,
                                        MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                                        MediaIntentReceiver.ACTION_STOP_CASTING),
                                new int[] {1, 2})
                        .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                        .build();
            CastMediaOptions mediaOptions =
                new CastMediaOptions.Builder()
                        .setImagePicker(new WebImagePicker())
                        .setNotificationOptions(notificationOptions)
                            .setExpandedControllerActivityClassName(
                                ExpandedControlsActivity.class.getName())
                        .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(APP_ID_CAST_CUSTOME_RECEIVER)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, so no session providers are added beyond the Cast one.
        return null;
    }

    /**
     * Picks a metadata image for the framework by its position in the image list, falling back to
     * the first image when only one exists.
     */
    public static class WebImagePicker extends ImagePicker {

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
            // Returns null when there is no metadata or it carries no images, so the list is never
            // indexed when empty.
            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }
            List<WebImage> images = mediaMetadata.getImages();
            if (images.size() == 1) {
                return images.get(0);
            } else {
                // With two or more images, type 0 takes the first and any other type the second;
                // for example, three images and type 1 yield index 1.
                if (type == 0) {
                    return images.get(0);
                } else {
                    return images.get(1);
                }
            }
        }
    }

}
