// Stand-in for the seedling card SDK's intent result callback type (vendor SDK, not served).
package com.oplus.pantanal.seedling.intent;

public interface IIntentResultCallBack {
}
