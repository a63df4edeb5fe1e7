package app.mapper2;

import android.os.RemoteException;

import androidx.media3.session.f0_2;
import androidx.media3.session.w0_2;

import app.bluetooth7.GoldHearingRouter;

import com.google.common.util.concurrent.u_2;
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem;
import com.oplus.melody.ui.component.detail.hearingenhancement.HearingEnhancementItem;
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

import app.rating.o_2;
import app.rating.x_2;

import app.util.k_2;
import app.util.q_2;
import app.util.r_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * owner's type depends on the entry point. accept needs f0_2.d_2, invoke needs o_2, l needs w0_2,
 * and onResult needs the item type chosen by kind.
 */
public final class ItemResultCallback implements GoldHearingRouter.ResultCallback, w0_2.f_2, k_2, q_2.a_2 {
    public final Object owner;
    public final int index;
    public final int kind;

    public ItemResultCallback(final Object owner, final int index, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void accept(final Object o) {
        final f0_2.d_2 controller = (f0_2.d_2) this.owner;
        final int index = this.index;
        final Future future = (u_2) o;
        androidx.media3.session.k_2 result;
        // Each outcome still produces a result for the browser: cancellation maps to code 1, and
        // failure or interruption maps to -1.
        try {
            result = (androidx.media3.session.k_2) future.get();
            // A null result is rejected here, so it is never forwarded.
            h0.a_2.d(result, "LibraryResult must not be null");
        } catch (CancellationException ex) {
            r_2.h("MediaSessionStub", "Library operation cancelled", ex);
            result = androidx.media3.session.k_2.b(1);
        } catch (ExecutionException | InterruptedException ex) {
            r_2.h("MediaSessionStub", "Library operation failed", ex);
            result = androidx.media3.session.k_2.b(-1);
        }
        // A failed send is only logged, and no exception leaves accept.
        try {
            final f0_2.c_2 callback = controller.d;
            h0.a_2.h(callback);
            callback.c(index, result);
        } catch (RemoteException ex) {
            r_2.h("MediaSessionStub", "Failed to send result to browser " + controller, ex);
        }
    }

    @Override
    public final void onResult(final boolean b) {
        // Only kinds 0, 3, 5 and 6 have their own branch. Any other value, such as 1, 2 or 4, goes
        // to HearingEnhancementItem.
        switch (kind) {
            case 0: {
                HiQualityAudioItem.handleIndexedResult((HiQualityAudioItem) owner, index, b);
                break;
            }
            case 3: {
                DiagnosticItem.handleIndexedResult((DiagnosticItem) owner, index, b);
                break;
            }
            case 5: {
                FitDetectionItem.handleIndexedResult((FitDetectionItem) owner, index, b);
                break;
            }
            case 6: {
                GameSetItem.handleIndexedResult((GameSetItem) owner, index, b);
                break;
            }
            default: {
                HearingEnhancementItem.handleIndexedResult((HearingEnhancementItem) owner, index, b);
                break;
            }
        }
    }

    @Override
    public final void invoke(final Object o) {
        x_2.c_2 listener = (x_2.c_2) o;
        o_2 mediaItem = (o_2) owner;
        listener.T(index, mediaItem);
    }

    @Override
    public final void l(final f0_2.d_2 connectionRequest) {
        final w0_2 stub = (w0_2) owner;
        stub.f.t.r0(androidx.media3.session.j.s(index));
    }
}
