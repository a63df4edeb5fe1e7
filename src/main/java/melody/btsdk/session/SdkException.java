package melody.btsdk.session;

/**
 * Thrown when data from the earphone cannot be parsed, e.g. a packet shorter than its header.
 */
public class SdkException extends Exception {
    public SdkException() {
        super();
    }
}
