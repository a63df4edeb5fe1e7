/*
 * Adapts one object to two callback interfaces: as a request callback it forwards the response and
 * its stored values to c0_2.a, and as a supplier it starts an asynchronous info query on the
 * shared MelodyNetClient. The untyped fields hold different things depending on the constructor
 * used, and each method casts them back to the types its own constructor stored.
 */
package app.account.network;

import app.earphone3.EarToneMapper;
import app.firmware.InfoResultCallback;
import app.func.OneArgFunction;

import android.content.Context;

import com.accountservice.c0_2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.common.net.AcNetworkBase;

import pool.Supplier2;

public final class AccountRefreshCallback implements AcNetworkBase.RequestCallBack, Supplier2 {
    public final Object context;
    public final Object authResponse;
    public final String clientVersion;
    public final String endpoint;
    public final Object refreshRequest;
    public final Object refreshToken;
    public final String token;

    /**
     * Fills the fields for call(): context holds a Context, authResponse an AuthResponse,
     * refreshRequest the OneArgFunction and refreshToken the RefreshTokenRequest.
     */
    public AccountRefreshCallback(Context context, String endpoint, String token, String clientVersion, AuthResponse authResponse, OneArgFunction callback, RefreshTokenRequest refreshTokenRequest) {
        this.context = context;
        this.endpoint = endpoint;
        this.token = token;
        this.clientVersion = clientVersion;
        this.authResponse = authResponse;
        this.refreshRequest = callback;
        this.refreshToken = refreshTokenRequest;
    }

    @Override // com.platform.usercenter.common.net.AcNetworkBase.RequestCallBack
    public void call(AcApiResponse acApiResponse) {
        Context ctx = (Context) this.context;
        String endpoint = this.endpoint;
        c0_2.a(ctx, endpoint, this.token, this.clientVersion, (AuthResponse) this.authResponse, (OneArgFunction) this.refreshRequest, (RefreshTokenRequest) this.refreshToken, acApiResponse);
    }

    @Override // pool.Supplier2
    public Object get() {
        MelodyNetClient client = MelodyNetClient.getInstance();
        return client.queryInfo(this.endpoint, this.token, this.clientVersion, (String) this.context, (String) this.authResponse, (String) this.refreshRequest).thenApply(new EarToneMapper(client, 7)).whenComplete(new InfoResultCallback((String) this.refreshToken, this.token, this.endpoint));
    }

    public AccountRefreshCallback(String endpoint, String token, String clientVersion, String context, String authResponse, String refreshRequest, String refreshToken) {
        this.endpoint = endpoint;
        this.token = token;
        this.clientVersion = clientVersion;
        this.context = context;
        this.authResponse = authResponse;
        this.refreshRequest = refreshRequest;
        this.refreshToken = refreshToken;
    }
}
