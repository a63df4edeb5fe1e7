package com.oplus.melody.alive.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.heytap.health.rpc.RpcMsg;
import com.heytap.health.rpc.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * The health app binds HeadsetRpcMsgService to send the app its RPC messages: a caller that isn't the health app signed
 * by the health app's key is refused, even under the health app's package name.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetRpcMsgServiceTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aMessageFromAnAppNotSignedAsTheHealthAppIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // An app named as the health app, signed by another key, under its own uid.
        Signature otherKey = new Signature(new byte[] {1, 2, 3, 4});
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {otherKey});
        shadowOf(signing).setPastSigningCertificates(new Signature[] {otherKey});
        PackageInfo health = new PackageInfo();
        health.packageName = "com.heytap.health";
        health.signingInfo = signing;
        shadowOf(app.getPackageManager()).installPackage(health);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.heytap.health");

        Intent bind = new Intent("com.heytap.health.rpc.host.action.RPC_MSG_SERVICE")
                .setClassName(app, HeadsetRpcMsgService.class.getName());
        a_2.MsgBinder binder = (a_2.MsgBinder) Robolectric.buildService(HeadsetRpcMsgService.class, bind).create().get().onBind(bind);
        ShadowBinder.setCallingUid(10123);
        assertFalse(binder.send(new RpcMsg(1, 2, false, 1, "{}".getBytes(), null)));
    }
}
