/*
 * Plain mutable holder for an upgrade type, a device type and a mac string.
 */
package app.reddot.anim;

public final class UpgradeInfo {
    public int upgradeType;
    public int deviceType;
    public String mac;
}
