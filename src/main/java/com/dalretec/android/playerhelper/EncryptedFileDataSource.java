/*
 * An ExoPlayer data source that reads a local file encrypted with a counter-mode block cipher and
 * decrypts the bytes in place as they are read. open seeks the file and points the cipher's
 * counter at the block holding the requested position. It then runs the leading bytes of that
 * block through the cipher and discards the output, so decryption lines up with any start offset.
 * read caps each read at the bytes still due for the DataSpec, and close always reports the end of
 * the transfer once open has reported a start.
 */
package com.dalretec.android.playerhelper;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads a local file encrypted with a counter-mode cipher and decrypts it while reading. Opening
 * at a position starts the counter at that position's block, so seeking costs no extra reads.
 */
public class EncryptedFileDataSource extends BaseDataSource {

    /**
     * Initialised anew on every open, so one instance must not serve two open reads at once.
     */
    public final Cipher cipher;
    public final SecretKey secretKey;
    public final IvParameterSpec ivSpec;
    public RandomAccessFile file;
    public Uri uri;
    /**
     * The bytes still due for the current DataSpec. It is the declared length, or else the rest of
     * the file.
     */
    public long bytesRemaining;
    /**
     * Set only after open succeeds, so close reports transferEnded only when transferStarted was
     * reported.
     */
    public boolean opened;

    public EncryptedFileDataSource(Cipher cipher, SecretKey secretKey, IvParameterSpec ivSpec,
                                   @Nullable TransferListener listener, boolean isNetwork) {
        super(isNetwork);
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.ivSpec = ivSpec;
        if (listener != null) {
            addTransferListener(listener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        // The URI's path is opened as a plain file path, so only local file URIs work.
        file = new RandomAccessFile(uri.getPath(), "r");
        file.seek(dataSpec.position);
        int blockSize = cipher.getBlockSize();
        // The counter of the block holding the position is the IV plus the block number; the
        // bytes before the position within that block are run through the cipher and dropped.
        BigInteger counter = new BigInteger(1, ivSpec.getIV()).add(BigInteger.valueOf(dataSpec.position / blockSize));
        // The counter's bytes may be shorter than a block, or one longer because of a sign byte.
        // Copying them right-aligned into a zeroed block keeps the low bytes. For example, an IV
        // ending in 01 plus 6 gives a block ending in 07.
        byte[] counterBytes = counter.toByteArray();
        byte[] iv = new byte[blockSize];
        int copy = Math.min(counterBytes.length, blockSize);
        System.arraycopy(counterBytes, counterBytes.length - copy, iv, blockSize - copy, copy);
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // Feeds position % blockSize zero bytes through the cipher and discards the output, only
        // to advance its keystream to the start offset. At 0 nothing is fed.
        cipher.update(new byte[(int) (dataSpec.position % blockSize)]);
        // With C.LENGTH_UNSET the source reads to the end of the file. For example, a 1000-byte
        // file opened at 100 has 900 bytes remaining.
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : file.length() - dataSpec.position;
        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // Never reads past the DataSpec's end. The cast is safe because the minimum is at most
        // readLength, which is an int.
        int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        try {
            // Decrypts in place. Counter mode gives exactly as many bytes out as went in, so the
            // count read stays correct.
            cipher.update(buffer, offset, read, buffer, offset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        bytesRemaining -= read;
        bytesTransferred(read);
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        // The file reference is cleared and transferEnded is reported even when closing the file
        // throws.
        uri = null;
        try {
            if (file != null) {
                file.close();
            }
        } finally {
            file = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }
}
