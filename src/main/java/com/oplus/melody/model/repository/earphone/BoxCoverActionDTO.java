/*
 * A mutable bean with a no-argument constructor and a getter and setter per field, so it can be
 * built up step by step or filled by a mapper. Unset fields take Java defaults: null for the
 * strings, 0 for productColor and false for the two flags. toString prints every field, accountKey
 * and macAddress included.
 */
package com.oplus.melody.model.repository.earphone;

/** The opening or closing of an earphone case, with what the app needs to offer the device to the user. */
public class BoxCoverActionDTO {
    private String macAddress;
    /**
     * True for an opening of the case, false for a closing.
     */
    private boolean boxOpen;
    private int productColor;
    private String productId;
    /**
     * Left false until set, so an event that never sets it reads as not supporting account
     * binding.
     */
    private boolean supportBindAccount;
    private String accountKey;
    private String deviceName;

    public BoxCoverActionDTO() {
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isBoxOpen() {
        return boxOpen;
    }

    public void setBoxOpen(boolean boxOpen) {
        this.boxOpen = boxOpen;
    }

    public int getProductColor() {
        return productColor;
    }

    public void setProductColor(int productColor) {
        this.productColor = productColor;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isSupportBindAccount() {
        return supportBindAccount;
    }

    public void setSupportBindAccount(boolean supportBindAccount) {
        this.supportBindAccount = supportBindAccount;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order.
        return "BoxCoverActionDTO{" + "macAddress=" + macAddress + ", " + "boxOpen=" + boxOpen + ", " + "productColor=" + productColor + ", " + "productId=" + productId + ", " + "supportBindAccount=" + supportBindAccount + ", " + "accountKey=" + accountKey + ", " + "deviceName=" + deviceName + '}';
    }
}
