// Stand-in for the device-ID SDK's DeviceIds (outside code, not served): the ids of one query.
package ids;

public final class DeviceIds {
    public final String guid;
    public final String ouid;
    public final String duid;
    public final String apid;
    public final String auid;

    public DeviceIds(String guid, String ouid, String duid, String apid, String auid) {
        this.guid = guid;
        this.ouid = ouid;
        this.duid = duid;
        this.apid = apid;
        this.auid = auid;
    }
}
