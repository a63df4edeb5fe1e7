package sign;

/**
 * State of the check of this package's signing certificate, read when a signed request is built:
 * STATE_UNCHECKED until a check has run, then STATE_MATCHED or STATE_MISMATCHED.
 */
public final class PackageSignUtil {
    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_MATCHED = 1;
    public static final int STATE_MISMATCHED = 2;

    public static volatile int STATE = STATE_UNCHECKED;

    private PackageSignUtil() {
    }
}
