/*
 * Checks AesEncryptor's payload format by decrypting it separately with the JDK's
 * AES/CBC/PKCS5Padding. Also checks that a key of another length gives no payload.
 */
package bravanor.tiktokdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AesEncryptorTest {
    /**
     * Sixteen ASCII characters encode to 16 UTF-8 bytes, which is an AES-128 key.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void payloadIsTheHexIvFollowedByTheCiphertext() throws Exception {
        byte[] payload = Base64.decode(AesEncryptor.encrypt(KEY, "https://www.tiktok.com/@a/video/1").getPayload(), Base64.DEFAULT);
        // The first 16 decoded bytes are the IV, written as 16 uppercase hex characters; the rest
        // is ciphertext.
        byte[] iv = Arrays.copyOf(payload, 16);
        assertEquals(true, new String(iv, StandardCharsets.US_ASCII).matches("[0-9A-F]{16}"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        assertEquals("https://www.tiktok.com/@a/video/1", new String(cipher.doFinal(payload, 16, payload.length - 16), StandardCharsets.UTF_8));
    }

    @Test
    public void aKeyOfAnotherLengthGivesNoPayload() {
        // "short key" is 9 bytes long, which is not an AES key length.
        assertNull(AesEncryptor.encrypt("short key", "https://www.tiktok.com/@a/video/1").getPayload());
    }
}
