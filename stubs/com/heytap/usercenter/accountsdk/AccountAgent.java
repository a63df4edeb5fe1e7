// Stand-in for the account SDK's AccountAgent (vendor sign-in SDK, not served): no account app here, so never signed in.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    /** Result code of a query made while no account is signed in. */
    public static final String RESULT_NOT_LOGIN = "NOT_LOGIN";

    private AccountAgent() {
    }

    /** The signed-in account, or null when none is signed in. */
    public static AccountEntity getAccountEntity(Context context, String appCode) {
        return null;
    }

    /** Asks for the signed-in account; answers that none is signed in. */
    public static void reqSignInAccount(Context context, String appCode,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (callback == null) {
            return;
        }
        callback.onReqStart();
        SignInAccount account = new SignInAccount();
        account.isLogin = false;
        account.resultCode = RESULT_NOT_LOGIN;
        account.resultMsg = "not signed in";
        callback.onReqFinish(account);
    }
}
