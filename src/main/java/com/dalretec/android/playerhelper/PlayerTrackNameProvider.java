/*
 * Turns ExoPlayer track formats into display names for the track picker. getTrackName first
 * settles the track type. It then names video by height as a quality label, audio by language and
 * role, and other tracks by language and role with the format label as fallback. The private
 * helpers build the language and role parts and join them with the exo_item_list string resource,
 * and an empty result becomes the exo_track_unknown string.
 */
package com.dalretec.android.playerhelper;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.dalretec.android.R;

import java.util.Locale;

public class PlayerTrackNameProvider extends DefaultTrackNameProvider {

    public Resources resources = null;

    public PlayerTrackNameProvider(Resources resources) {
        super(resources);
        this.resources = resources;
    }

    /**
     * Skips empty parts and folds the rest left to right through the exo_item_list format, so
     * ("English", "", "Commentary") becomes that format applied to English and Commentary.
     */
    private String joinNonEmpty(String... text) {
        String output = "";
        for(String val: text){
            if(val.length() > 0) {
                if (TextUtils.isEmpty(output)) {
                    output = val;
                } else {
                    output = resources.getString(R.string.exo_item_list, output, val);
                }
            }
        }
        return output;
    }

    private String buildLanguageString(Format format) {
        String language = format.language;
        // A missing or undetermined language gives an empty string, which joinNonEmpty then drops.
        if (TextUtils.isEmpty(language) || C.LANGUAGE_UNDETERMINED.equals(language)) {
            return "";
        }
        // API 21 and later parse the value as a language tag, while older versions pass it to the
        // Locale constructor. The name comes out in the device's default locale.
        Locale locale = Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
        return locale.getDisplayName();
    }

    /**
     * Collects a label for each role flag set in the format, in a fixed order. Caption and
     * describes-music-and-sound both yield the closed-captions label.
     */
    private String buildRoleString(Format format) {
        String roles = "";
        // alternate
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roles = resources.getString(R.string.exo_track_role_alternate);
        }
        // supplementary
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roles = joinNonEmpty(roles, resources.getString(R.string.exo_track_role_supplementary));
        }
        // commentary
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roles = joinNonEmpty(roles, resources.getString(R.string.exo_track_role_commentary));
        }
        // captions or descriptions of music and sound
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            roles = joinNonEmpty(roles, resources.getString(R.string.exo_track_role_closed_captions));
        }
        return roles;
    }

    @Override
    public String getTrackName(Format format) {
        int trackType;
        trackType = MimeTypes.getTrackType(format.sampleMimeType);
        // When the sample MIME type gives no track type, the codecs string is tried as video and
        // then as audio. If both fail, any width or height means video, and any channel count or
        // sample rate means audio; otherwise the type stays unknown.
        if (trackType == C.TRACK_TYPE_UNKNOWN) {
            String codecMimeType = MimeTypes.getVideoMediaMimeType(format.codecs);
            if(codecMimeType == null) {
                codecMimeType = MimeTypes.getAudioMediaMimeType(format.codecs);
                if(codecMimeType == null) {
                    if(format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
                        trackType = C.TRACK_TYPE_VIDEO;
                    } else if(format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
                        trackType = C.TRACK_TYPE_AUDIO;
                    }
                } else {
                    trackType = C.TRACK_TYPE_AUDIO;
                }
            } else {
                trackType = C.TRACK_TYPE_VIDEO;
            }
        }
        String trackName;
        if (trackType == C.TRACK_TYPE_VIDEO) {
            // The height sets the label: 1080 maps to HD-plus, 720 to high, 480 and 540 to medium,
            // 360 and 320 to low, and 270 and 240 to ultra-low. Any other height, including an
            // absent one read as "-1p", keeps the literal Unknown, which is not empty and so skips
            // the final fallback.
            String exo_track_quality = "Unknown";
            String actualQuality = format.height + "p";
            switch (actualQuality) {
                case "1080p":
                    exo_track_quality = resources.getString(R.string.hd_plus_quality);
                    break;
                case "720p":
                    exo_track_quality = resources.getString(R.string.high_quality);
                    break;
                case "480p":
                    exo_track_quality = resources.getString(R.string.medium_quality);
                    break;
                case "360p":
                    exo_track_quality = resources.getString(R.string.low_quality);
                    break;
                case "270p":
                    exo_track_quality = resources.getString(R.string.ultra_low_quality);
                    break;
                case "540p":
                    exo_track_quality = resources.getString(R.string.medium_quality);
                    break;
                case "320p":
                    exo_track_quality = resources.getString(R.string.low_quality);
                    break;
                case "240p":
                    exo_track_quality = resources.getString(R.string.ultra_low_quality);
                    break;
            }
                trackName = exo_track_quality;
        }else if (trackType != C.TRACK_TYPE_AUDIO) {
            String languageName = buildLanguageString(format);
            String roleDescription = buildRoleString(format);
            trackName = joinNonEmpty(languageName, roleDescription);
            if (TextUtils.isEmpty(trackName)) {
                trackName = TextUtils.isEmpty(format.label) ? "" : format.label;
            }
        } else {
            // Audio tracks are told apart by language and roles.
            trackName = joinNonEmpty(buildLanguageString(format), buildRoleString(format));
        }
        return trackName.length() == 0 ? resources.getString(R.string.exo_track_unknown) : trackName;
    }
}
