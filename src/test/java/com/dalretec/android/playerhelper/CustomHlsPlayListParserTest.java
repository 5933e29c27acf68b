/*
 * Parses a master playlist through the parser that CustomHlsPlaylistParserFactory builds from the
 * preferences. The playlist has two variants, one AVC (avc1) and one HEVC (hvc1), plus one audio
 * and one subtitle rendition. The test checks that only the HEVC variant is dropped, and only
 * while the preferences deny HEVC support, and that the renditions are left alone.
 */
package com.dalretec.android.playerhelper;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until RabbitApplication builds
public class CustomHlsPlayListParserTest {

    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",URI=\"audio.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"subs.m3u8\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
            + "360.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,CODECS=\"hvc1.1.6.L93.B0,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
            + "720.m3u8\n";

    private static HlsMasterPlaylist parse(RabbitGlobalPreference preferences) throws Exception {
        // A new parser is built on every call, so each result reflects the preferences as they
        // stand at that call.
        return (HlsMasterPlaylist) new CustomHlsPlaylistParserFactory(preferences).createPlaylistParser()
                .parse(Uri.parse("http://localhost/master.m3u8"),
                        new ByteArrayInputStream(MASTER.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void dropsHevcVariantsOnlyWhenThePreferencesSayHevcIsNotSupported() throws Exception {
        RabbitGlobalPreference preferences = new RabbitGlobalPreference(RuntimeEnvironment.getApplication());
        preferences.load();

        preferences.setHevcSupport(false);
        HlsMasterPlaylist withoutHevc = parse(preferences);
        assertEquals(1, withoutHevc.variants.size());
        // The variant that survives is the AVC one at 360p.
        assertEquals("http://localhost/360.m3u8", withoutHevc.variants.get(0).url.toString());
        assertEquals(1, withoutHevc.audios.size());
        assertEquals(1, withoutHevc.subtitles.size());

        // The same preferences object is flipped, with no reload, before parsing again.
        preferences.setHevcSupport(true);
        assertEquals(2, parse(preferences).variants.size());
    }
}
