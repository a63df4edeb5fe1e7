/*
 * Two-argument callback tied to one request code. For type 0 it forwards an EarphoneAddressStatus
 * and an error to DiagnosisAudioFragment along with the code. For any other type it removes the
 * code from MessengerClientHelper's pending requests and returns Unit.
 */
package com.oplus.melody.diagnosis.manual.audiocheck;

import kotlin.Unit;

import app.func.TwoArgFunction;

import app.async.MessengerClientHelper;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

public final class BundleResultFunction implements TwoArgFunction {
    public final int requestCode;
    public final int type;

    public BundleResultFunction(int requestCode, int type) {
        this.type = type;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return DiagnosisAudioFragment.onEarphoneStatusResult(this.requestCode, (EarphoneAddressStatus) obj, (Throwable) obj2);
            default:
                int requestCode = this.requestCode;
                // the request is finished, drop it from the pending ones
                synchronized (MessengerClientHelper.lock) {
                    MessengerClientHelper.pendingRequests.remove(requestCode);
                }
                // Both callback arguments are ignored on this path. Unit.INSTANCE satisfies the
                // object return type.
                return Unit.INSTANCE;
        }
    }
}
