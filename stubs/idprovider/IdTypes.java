// Stand-in for the device-ID SDK's IdTypes (outside code, not served): the id kinds are bits, one
// for each of GUID, OUID, DUID, AUID and APID (see IdProviderUtils.keysFor).
package idprovider;

public final class IdTypes {
    public static final int GUID = 1;
    public static final int OUID = 2;
    public static final int DUID = 4;
    public static final int AUID = 8;
    public static final int APID = 16;
    /** Every kind at once: the highest type a caller may ask for. */
    public static final int MAX_TYPE = GUID | OUID | DUID | AUID | APID;

    private IdTypes() {
    }
}
