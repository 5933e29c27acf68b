/*
 * Gives ExoPlayer a new EncryptedFileDataSource on each request, built from the cipher, key, IV
 * and transfer listener held in the public fields. Changing a field affects only sources created
 * afterwards, and the final constructor argument is always false.
 */
package com.dalretec.android.playerhelper;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedFileDataSourceFactory implements DataSource.Factory {

    public Cipher cipher;
    public SecretKey secretKey;
    public IvParameterSpec ivSpec;
    public TransferListener transferListener;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKey secretKey, IvParameterSpec ivSpec, TransferListener transferListener) {
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.ivSpec = ivSpec;
        this.transferListener = transferListener;
    }

    @Override
    public EncryptedFileDataSource createDataSource() {
        return new EncryptedFileDataSource(cipher, secretKey,
                ivSpec, transferListener, false);
    }
}
