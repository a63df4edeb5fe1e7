/*
 * Holds a user name and an account name, both set by the constructor and replaceable through
 * setters; as a BtEventData it is copied and hashed through its JSON form.
 */
package com.oplus.melody.common.data;

/**
 * The signed-in account's user name and account name.
 */
public class AccountInfoDTO extends BtEventData {
    private String userName;
    private String accountName;

    public AccountInfoDTO(String userName, String accountName) {
        this.userName = userName;
        this.accountName = accountName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
