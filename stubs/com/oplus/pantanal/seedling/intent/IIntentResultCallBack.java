// Stand-in for the seedling card SDK's intent result callback type (vendor SDK, not served).
package com.oplus.pantanal.seedling.intent;

public interface IIntentResultCallBack {
    /** The result of the intent sent with this callback: its action, flag and result code. */
    void onResult(String action, int flag, int resultCode);
}
