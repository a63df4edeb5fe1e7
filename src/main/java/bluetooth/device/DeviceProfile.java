/*
 * Mutable data holder for one device: identity (mac, name, alias, brand), connection state, left
 * and right wear state, and two support flags. Each field has a getter and setter that store and
 * return it unchanged, with no validation. Int fields stay 0 and String fields null until set. The
 * snake_case field names carry over into the accessor names.
 */
package bluetooth.device;

import com.oplus.melody.common.data.BtEventData;

public class DeviceProfile extends BtEventData {
    private String alias;
    private int brand;
    /**
     * States are kept as raw ints, and no range is checked, so any value a setter receives is
     * stored as is.
     */
    private int conn_state;
    private int left_wear_state;
    private String mac;
    private String name;
    private int right_wear_state;
    /**
     * These support flags are ints rather than booleans, and nothing in this class interprets
     * their values.
     */
    private int support_find;
    private int support_wear_check;

    public String getAlias() {
        return this.alias;
    }

    public int getBrand() {
        return this.brand;
    }

    public int getConn_state() {
        return this.conn_state;
    }

    public int getLeft_wear_state() {
        return this.left_wear_state;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public int getRight_wear_state() {
        return this.right_wear_state;
    }

    public int getSupport_find() {
        return this.support_find;
    }

    public int getSupport_wear_check() {
        return this.support_wear_check;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setConn_state(int connState) {
        this.conn_state = connState;
    }

    public void setLeft_wear_state(int leftWearState) {
        this.left_wear_state = leftWearState;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRight_wear_state(int rightWearState) {
        this.right_wear_state = rightWearState;
    }

    public void setSupport_find(int supportFind) {
        this.support_find = supportFind;
    }

    public void setSupport_wear_check(int supportWearCheck) {
        this.support_wear_check = supportWearCheck;
    }
}
