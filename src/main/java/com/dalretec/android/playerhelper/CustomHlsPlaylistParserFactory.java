/*
 * Supplies HLS playlist parsers to ExoPlayer, each a new CustomHlsPlayListParser that is given the
 * shared preferences. The no-argument overload builds a parser from the preferences only. The
 * other overload also passes the master playlist along and does not use the previous media
 * playlist.
 */
package com.dalretec.android.playerhelper;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.dalretec.android.prefs.RabbitGlobalPreference;

public class CustomHlsPlaylistParserFactory implements HlsPlaylistParserFactory {

    public RabbitGlobalPreference preferences = null;

    public CustomHlsPlaylistParserFactory(RabbitGlobalPreference preferences) {
        this.preferences = preferences;
    }

    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        return new CustomHlsPlayListParser(preferences);
    }

    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(
            HlsMasterPlaylist hlsMasterPlaylist, HlsMediaPlaylist previousMediaPlaylist) {
        return new CustomHlsPlayListParser(hlsMasterPlaylist, preferences);
    }
}
