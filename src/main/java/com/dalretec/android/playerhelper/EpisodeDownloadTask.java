/*
 * Downloads an episode for offline play as one encrypted file and records it in the database. The
 * parent PlayInfoTask's doInBackground supplies the stream URL, or null to stop. The master
 * playlist is loaded with HEVC filtering, the quality setting picks a variant, and that variant's
 * media playlist is loaded. Its segments are then appended in order through a counter-mode cipher,
 * using the key store key and a fixed IV. On success a DownloadEntity is stored and the path is
 * returned. On an I/O or security failure the partial file is deleted and null is returned, and
 * onPostExecute turns either outcome into a notification.
 */
package com.dalretec.android.playerhelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;
import com.dalretec.android.ContentDetailActivity;
import com.dalretec.android.CustomDataSourcesFactory;
import com.dalretec.android.DownloadsActivity;
import com.dalretec.android.LandscapePlayerActivity;
import com.dalretec.android.R;
import com.dalretec.android.common.AppUtils;
import com.dalretec.android.database.RabbitRoomDatabase;
import com.dalretec.android.entity.DownloadEntity;
import com.dalretec.android.entity.EpisodesEntity;
import com.dalretec.android.prefs.AppSettingGlobalPreference;
import com.dalretec.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Downloads an episode for offline play: the play-info request gives the stream as for playback,
 * the download quality setting picks the variant (standard the lowest bit rate, high the highest),
 * and its segments go into one file, encrypted while written with the key store's key under the
 * alias and IV that LandscapePlayerActivity decrypts with. The file is recorded as a DownloadEntity.
 */
public class EpisodeDownloadTask extends ContentDetailActivity.PlayInfoTask {

    /**
     * Alias of the key store entry used for every download. Changing it makes existing downloads
     * undecryptable.
     */
    public static final String KEY_ALIAS = "com.dalretec.android.streaming";

    public final Context context;
    public final EpisodesEntity episode;
    public final String contentId;
    public final CustomDataSourcesFactory dataSourcesFactory;

    public EpisodeDownloadTask(ContentDetailActivity activity, EpisodesEntity episode) {
        super(activity);
        // The application context, so the task does not keep the activity alive while it runs in
        // the background.
        context = activity.getApplicationContext();
        this.episode = episode;
        contentId = activity.content.id;
        dataSourcesFactory = new CustomDataSourcesFactory("Rabbit;Mobile", null, preferences,
                activity.packageInfo.versionCode, context);
    }

    @Override
    public String doInBackground(Map<String, String>... contentDetailsMap) {
        // A null URL from the play-info step ends the task with null, which onPostExecute reports
        // as a failed download.
        String url = super.doInBackground(contentDetailsMap);
        if (url == null) {
            return null;
        }
        // The query string after the first "?" is given to the factory before any data source is
        // created from it.
        if (url.contains("?")) {
            dataSourcesFactory.setQuery(url.substring(url.indexOf("?") + 1));
        }
        AppSettingGlobalPreference settings = AppSettingGlobalPreference.getInstance(context);
        // The file is named after the episode, so downloading the same episode again overwrites
        // it. The storage setting chooses internal or app-specific external storage.
        File file = new File(settings.isInternal() ? context.getFilesDir() : context.getExternalFilesDir(null), episode.id + ".ts");
        try {
            HlsMasterPlaylist master = (HlsMasterPlaylist) ParsingLoadable.load(dataSourcesFactory.createDataSource(),
                    new CustomHlsPlayListParser(preferences), Uri.parse(url), C.DATA_TYPE_MANIFEST);
            // For example, with bit rates of 800k, 1.5M and 3M, the standard setting keeps 800k
            // and the high setting keeps 3M. Ties keep the earlier variant.
            HlsMasterPlaylist.Variant variant = master.variants.get(0);
            for (HlsMasterPlaylist.Variant v : master.variants) {
                if (settings.getStandard() ? v.format.bitrate < variant.format.bitrate : v.format.bitrate > variant.format.bitrate) {
                    variant = v;
                }
            }
            // Parsed with the master playlist as context, and the variant's URL is already
            // absolute.
            HlsMediaPlaylist media = (HlsMediaPlaylist) ParsingLoadable.load(dataSourcesFactory.createDataSource(),
                    new CustomHlsPlayListParser(master, preferences), variant.url, C.DATA_TYPE_MANIFEST);
            Cipher cipher = Cipher.getInstance(AppUtils.getVideoCipher());
            // The IV must match the one the player decrypts with, and it starts the counter that
            // EncryptedFileDataSource counts from when seeking.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(),
                    new IvParameterSpec(LandscapePlayerActivity.hexStringToByteArray("00000000000000000000000000000001")));
            byte[] buffer = new byte[8192];
            // All segments go through one cipher stream, so the file is one continuous ciphertext.
            // Closing the stream writes out the last bytes.
            try (OutputStream out = new CipherOutputStream(new FileOutputStream(file), cipher)) {
                for (HlsMediaPlaylist.Segment segment : media.segments) {
                    try (InputStream in = new DataSourceInputStream(dataSourcesFactory.createDataSource(),
                            new DataSpec(UriUtil.resolveToUri(media.baseUri, segment.url)))) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
            DownloadEntity download = new DownloadEntity();
            download.downloadID = episode.id;
            download.contentid = contentId;
            download.episodeid = episode.id;
            download.filename = file.getPath();
            // Read after the stream is closed, so it counts the whole file.
            download.downloadFileSize = file.length();
            download.downloadPercentage = 100;
            download.downloadedStatus = context.getString(R.string.download_completed);
            download.platform = "android";
            // For example, a height of 720 gives "720p".
            download.quality = variant.format.height + "p";
            // The file holds the variant's own segments: the audio and subtitle renditions stay online.
            download.audio = "";
            download.subtitle = "";
            RabbitRoomDatabase.getDatabase(context).downloadDao().insert(download);
            return file.getPath();
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            // Removes the partial file so no unplayable file is left behind without a database
            // record.
            file.delete();
            return null;
        }
    }

    @Override
    public void onPostExecute(String path) {
        // A finished download's notification opens the list of downloads.
        Utils.showNotification(context, "channel_Download", 52, context.getString(R.string.app_name), episode.name,
                context.getString(path != null ? R.string.download_completed : R.string.download_failed),
                path != null ? PendingIntent.getActivity(context, 0, new Intent(context, DownloadsActivity.class), 0) : null);
    }

    /**
     * The key store's AES key under KEY_ALIAS, made on the first download.
     */
    public static SecretKey getKey() throws GeneralSecurityException, IOException {
        // The key is reused when present, so every earlier download stays decryptable.
        KeyStore keyStore = KeyStore.getInstance(AppUtils.getKeyStore());
        // A key store must be loaded before use. For the platform key store, null is the usual
        // argument.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(AppUtils.getVideoEnc(), AppUtils.getKeyStore());
        // Counter mode with no padding matches the stream cipher used for the file. Randomized
        // encryption is turned off because the Android key store otherwise rejects a
        // caller-supplied IV for encryption.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CTR)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(false)
                .build());
        return generator.generateKey();
    }
}
