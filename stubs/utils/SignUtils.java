// Stand-in for the account network SDK's SignUtils (vendor SDK, not served): the AES key (keyB) and
// counter IV (keyC) of this process, drawn at random once; sign encrypts a request body with them
// (AES/CTR, Base64). The server answers encrypted with the same pair (see crypto.AesConstants).
package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SignUtils {
    public static final byte[] keyB = random(16);
    public static final byte[] keyC = random(16);

    private SignUtils() {
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The body encrypted with key and iv, Base64 without line breaks. */
    public static String sign(byte[] key, String body, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
