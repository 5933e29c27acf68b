/*
 * Wraps ExoPlayer's HLS playlist parser and can drop HEVC streams from a master playlist. A media
 * playlist, or any playlist when the preferences report HEVC support, is returned exactly as
 * parsed. Otherwise the master playlist is rebuilt with every variant whose video codec maps to
 * H.265 removed, and all its other fields are copied over unchanged. The second constructor gives
 * the parser the master playlist, so media playlists are parsed in its context.
 */
package com.dalretec.android.playerhelper;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.dalretec.android.prefs.RabbitGlobalPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses HLS playlists with ExoPlayer's parser; a master playlist keeps its HEVC variants only
 * when the preferences say the device decodes HEVC.
 */
public class CustomHlsPlayListParser implements ParsingLoadable.Parser<HlsPlaylist> {

    public final HlsPlaylistParser parser;
    public final RabbitGlobalPreference preferences;

    public CustomHlsPlayListParser(RabbitGlobalPreference preferences) {
        this.parser = new HlsPlaylistParser();
        this.preferences = preferences;
    }

    public CustomHlsPlayListParser(HlsMasterPlaylist masterPlaylist, RabbitGlobalPreference preferences) {
        // The null means no previous media playlist is given, so each media playlist is parsed on
        // its own.
        this.parser = new HlsPlaylistParser(masterPlaylist, null);
        this.preferences = preferences;
    }

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        HlsPlaylist playlist = parser.parse(uri, inputStream);
        // The HEVC preference is read on every parse, so a changed setting applies to the next
        // playlist loaded.
        if (!(playlist instanceof HlsMasterPlaylist) || preferences.isHevcSupport()) {
            return playlist;
        }
        HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
        List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
        for (HlsMasterPlaylist.Variant variant : master.variants) {
            // The variant's codecs string is mapped to a video MIME type. An "avc1" entry is kept
            // and an "hvc1" entry is dropped, and a variant whose codecs name no video is kept.
            if (!MimeTypes.VIDEO_H265.equals(MimeTypes.getVideoMediaMimeType(variant.format.codecs))) {
                variants.add(variant);
            }
        }
        // If every variant is HEVC, the rebuilt playlist has no variants, and callers that take
        // the first variant will fail.
        return new HlsMasterPlaylist(master.baseUri, master.tags, variants, master.videos, master.audios,
                master.subtitles, master.closedCaptions, master.muxedAudioFormat, master.muxedCaptionFormats,
                master.hasIndependentSegments, master.variableDefinitions, master.sessionKeyDrmInitData);
    }
}
