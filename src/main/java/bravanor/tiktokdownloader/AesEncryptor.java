/*
 * Encrypts a string with AES in CBC mode and packs the result for transport. encrypt checks the
 * key length, builds a random IV, encrypts, then Base64-encodes the IV bytes followed by the
 * ciphertext. The result object keeps only that string, which getPayload and toString return; it
 * is null if any step threw.
 */
package bravanor.tiktokdownloader;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    protected String payload;

    private AesEncryptor(@Nullable String key, @Nullable String payload, @Nullable String errorMessage) {

        this.payload = payload;
    }


    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();


    /**
     * Each byte becomes two uppercase hex chars, high nibble first. The & 0xff stops sign
     * extension, so byte -1 gives 255 and "FF" rather than a negative index.
     */
    public static String toHex(byte[] array) {
        char[] hexValue = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            int current = array[i] & 0xff;
            hexValue[i * 2] = HEX_DIGITS[current >>> 4];
            hexValue[i * 2 + 1] = HEX_DIGITS[current & 0x0f];
        }
        return new String(hexValue);
    }

    public static AesEncryptor encrypt(String secretKey, String payload) {
        String iv = null;
        try {
            if (!isValidKeyLength(secretKey)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }

            SecureRandom secureRandom = new SecureRandom();
            // Eight random bytes give 16 hex chars, whose UTF-8 bytes form the 16-byte IV that
            // AES-CBC requires.
            byte[] randomBytes = new byte[8];
            secureRandom.nextBytes(randomBytes);
            iv = toHex(randomBytes);

            byte[] finalPayload;
            byte[] ivBytes = iv.getBytes("UTF-8");
            AlgorithmParameterSpec spec = new IvParameterSpec(ivBytes);
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, spec);
            finalPayload = cipher.doFinal(payload.getBytes("UTF-8"));
            // The layout is the 16 IV bytes, then the ciphertext. PKCS5 padding rounds up to a
            // full 16-byte block, so a 5-byte payload yields 16 + 16 = 32 bytes before Base64,
            // whose DEFAULT flag inserts line breaks.
            ByteBuffer bb = ByteBuffer.allocate(ivBytes.length + finalPayload.length);
            bb.put(ivBytes);
            bb.put(finalPayload);


            payload = Base64.encodeToString(bb.array(), Base64.DEFAULT);
            return new AesEncryptor(iv, payload, null);
        } catch (Throwable err) {
            err.printStackTrace();
            return new AesEncryptor(iv, null, err.getMessage());
        }
    }

    public static boolean isValidKeyLength(String secretKey) {
        int l = secretKey.length();
        return l == 16 || l == 24 || l == 32;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {

        return getPayload();
    }
}
