/*
 * Builds ExoPlayer HTTP data sources that share fixed timeouts, a redirect flag and an optional
 * transfer listener. Each source sends the headers drmapikey and versioncode, plus accesstoken
 * when the preferences hold one. Each source also adds an optional query string to every URI it
 * opens. Every constructor funnels into the five-argument one. The preference-aware constructor
 * then fills preferences and versionCode afterwards, which is why those two fields are not final.
 * The query is captured when a source is created, so setQuery must run before createDataSource to
 * take effect.
 */
package com.dalretec.android;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.prefs.RabbitGlobalPreference;

public class CustomDataSourcesFactory extends HttpDataSource.BaseFactory {
    public final String url;
    public final boolean allowCrossProtocolRedirects;
    public final @Nullable TransferListener listener;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    /**
     * Stays null unless the preference-aware constructor set it; in that case no accesstoken
     * header is sent.
     */
    public RabbitGlobalPreference preferences = null;
    /**
     * Left at 0 by every constructor except the preference-aware one, so the header is then sent
     * as "0".
     */
    public int versionCode;
    /**
     * Read once per created source; null means URIs are opened unchanged.
     */
    public String query = null;

    public CustomDataSourcesFactory(String url) {
        this(url, null);
    }

    public CustomDataSourcesFactory(String url,
                                    @Nullable TransferListener listener) {
        // Uses ExoPlayer's default connect and read timeouts and turns cross-protocol redirects
        // off.
        this(url, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false);
    }

    public CustomDataSourcesFactory(String url,
                                    @Nullable TransferListener listener, RabbitGlobalPreference preferences, int versionCode,
                                  Context context) {
        // Chaining must come first in Java, so preferences and versionCode are assigned after the
        // five-argument constructor has run.
        this(url, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false);
        this.preferences = preferences;
        this.versionCode = versionCode;
    }

    public CustomDataSourcesFactory(
            String url,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this(url, null, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects);
    }

    public CustomDataSourcesFactory(
            String url,
            @Nullable TransferListener listener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this.url=url;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {

        // A query set through setQuery reaches only sources created afterwards, not ones already
        // returned; each source adds it to every request it opens.
        final String sourceQuery = query;
        DefaultHttpDataSource source =  new DefaultHttpDataSource(url,connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects,
                defaultRequestProperties) {
            @Override
            public long open(DataSpec dataSpec) throws HttpDataSourceException {
                String uriQuery = dataSpec.uri.getEncodedQuery();
                return super.open(sourceQuery == null || sourceQuery.equals(uriQuery) ? dataSpec
                        : dataSpec.withUri(Uri.parse(dataSpec.uri + (uriQuery == null ? "?" : "&") + sourceQuery)));
            }
        };
        if (listener != null) {
            source.addTransferListener(listener);
        }
        // These headers are set per source, so the key and token are fetched again each time a
        // source is created.
        source.setRequestProperty("drmapikey", AppUtils.getVideoDrmKey());
        source.setRequestProperty("versioncode", ""+versionCode);
        // The header is left off when there are no preferences or the token is null.
        if (preferences != null && preferences.getAccessTokem() != null){
            source.setRequestProperty("accesstoken",preferences.getAccessTokem());
        }


        return source;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
