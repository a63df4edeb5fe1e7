// Stand-in for the account network SDK's AesConstants (vendor SDK, not served): the key and IV an
// encrypted answer is read with, the pair that SignUtils sent with the request.
package crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import utils.SignUtils;

public final class AesConstants {
    public static final byte[] KEY_BYTES = SignUtils.keyB;
    public static final byte[] IV_BYTES = SignUtils.keyC;
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private AesConstants() {
    }
}
