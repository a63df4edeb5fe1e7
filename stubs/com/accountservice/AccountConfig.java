// Stand-in for the account SDK's AccountConfig (vendor sign-in SDK, not served): the config an app
// gives the SDK's cloud client. Its header values are a DeviceParams, which the app implements;
// nothing in the app makes one, so the client falls back to AppUtils.
package com.accountservice;

import app.melody.params.DeviceParams;

public abstract class AccountConfig implements DeviceParams {
}
