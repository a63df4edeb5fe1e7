/*
 * Presents the failed-connection step of the discovery dialog. show turns the primary button into
 * a retry button and sets the title from the loaded resource or a default error string. It then
 * shakes the title and vibrates, both for 230 ms, records a Bluetooth connect failure as the
 * dialog result, and chains onto the base show. hide chains the base hide with its own follow-up.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.R;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import dialog.DialogResult;

import java.util.concurrent.CompletableFuture;

public final class DiscoveryErrorState extends DiscoveryDialogPresenter {
    public MelodyCompatButton retryButton;
    /**
     * Created once per state and reattached to the primary button on every show; the action view
     * gets a separate kind 1 listener.
     */
    public final DiscoveryRetryClickListener retryClickListener = new DiscoveryRetryClickListener(this, 0);

    public DiscoveryErrorState(DiscoveryDialogActivity discoveryDialogActivity, int stateId) {
        super(discoveryDialogActivity, stateId);
    }

    @Override
    public final ConnectedState resolveState(DiscoveryStates discoveryStates) {
        return discoveryStates.getErrorState();
    }

    @Override
    public final CompletableFuture<Integer> show(int state, DiscoveryResult viewState) {
        this.retryButton = this.primaryButton;
        this.retryButton.setText(R.string.melody_ui_retry);
        this.retryButton.setOnClickListener(this.retryClickListener);

        this.actionView.setOnClickListener(new DiscoveryRetryClickListener(this, 1));
        // The resource text is used only if loading has already finished and the text is
        // non-empty; otherwise the default connect error string is shown.
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) getResourceFuture().getNow(null);
        TextView textView = this.titleView;
        if (melodyResourceDO == null || TextUtils.isEmpty(melodyResourceDO.getText())) {
            textView.setText(R.string.discovery_connect_error);
        } else {
            textView.setText(melodyResourceDO.getText());
        }

        // The keyframes 0, 25, 24, -7, 4, -4, 3, 0 shift the title sideways in shrinking swings
        // within 230 ms and end back at its resting position.
        ObjectAnimator duration = ObjectAnimator.ofPropertyValuesHolder(textView, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0f, 25.0f, 24.0f, -7.0f, 4.0f, -4.0f, 3.0f, 0.0f)).setDuration(230);
        duration.start();

        ((Vibrator) this.activity.getSystemService("vibrator")).vibrate(VibrationEffect.createOneShot(230L, -1));
        // Setting the result before the base show means it is in place before any chained
        // follow-up runs.
        this.result = DialogResult.FAIL_BY_BLUETOOTH_CONNECT;

        return super.show(state, viewState).thenCompose(new DispatchFunction(2, this));
    }

    @Override
    public final CompletableFuture<Integer> hide(int state) {
        return super.hide(state).thenCompose(new MessengerCompletionFunction(this, state, 1));
    }
}
