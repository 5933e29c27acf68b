/*
 * Encrypts 1000 random bytes with AES/CTR under a fresh key and the download IV, then writes them
 * to a temporary file. It reads the file back through the data source
 * EncryptedFileDataSourceFactory makes, once from the start and once from a middle offset. Each
 * read must equal the matching plaintext, so the source has to position the counter for any
 * offset.
 */
package com.dalretec.android.playerhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until RabbitApplication builds
public class EncryptedFileDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decryptsWhileReadingFromTheStartAndAfterASeek() throws Exception {
        byte[] plain = new byte[1000];
        // A fixed seed keeps the plaintext the same on every run.
        new Random(7).nextBytes(plain);
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        byte[] ivBytes = new byte[16];
        ivBytes[15] = 1; // the IV the player uses for downloads
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher encrypt = Cipher.getInstance("AES/CTR/NoPadding");
        encrypt.init(Cipher.ENCRYPT_MODE, key, iv);
        File file = folder.newFile("episode.enc");
        // CTR with no padding keeps the file exactly 1000 bytes long.
        Files.write(file.toPath(), encrypt.doFinal(plain));

        Cipher decrypt = Cipher.getInstance("AES/CTR/NoPadding");
        decrypt.init(Cipher.DECRYPT_MODE, key, iv);
        // The same decrypt cipher object serves both reads, so the source must reposition it on
        // every open.
        DataSource source = new EncryptedFileDataSourceFactory(decrypt, key, iv, null).createDataSource();

        // The first read leaves the length unset and reads to the end. The second, through the
        // same source, asks for bytes 37 to 536: 37 = 2 × 16 + 5, so decryption must start at
        // counter block 2 and discard 5 bytes.
        assertArrayEquals(plain, readAll(source, new DataSpec(Uri.fromFile(file))));
        // 37 is inside the third cipher block, so the counter and the block offset both matter.
        assertArrayEquals(Arrays.copyOfRange(plain, 37, 537),
                readAll(source, new DataSpec(Uri.fromFile(file), 37, 500)));
    }

    private static byte[] readAll(DataSource source, DataSpec spec) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Opening applies the spec's position and length; reads then stop at the spec's end, as
        // the 500-byte case needs.
        source.open(spec);
        byte[] buffer = new byte[100];
        int read;
        // A read may return fewer than 100 bytes, so only the count returned is copied.
        while ((read = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            out.write(buffer, 0, read);
        }
        // Closing lets the same source be opened again for the next spec.
        source.close();
        return out.toByteArray();
    }

}
