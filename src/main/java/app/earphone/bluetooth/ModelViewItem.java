/*
 * Shows the earphone 3D model view inside the device detail screen and keeps it in step with the
 * view model's model source. The owning screen builds the item, calls observeData() to subscribe
 * to source updates, and calls start() and stop() with its own lifecycle. Each source update is
 * checked against the view model's product id and colour before the view uses it. Every method
 * tolerates a layout that has no model view, because each one checks mModelView for null first.
 */
package app.earphone.bluetooth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.debug.messages.MessageSupplier;
import app.detail.ConnectionStateListener;

import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import melody.task.ConnectStateTask;

public class ModelViewItem extends ConnectionStateListener {

    private MelodyDetailModelView mModelView;
    public static final String ITEM_NAME = "modelview";

    private static final String TAG = "ModelViewItem";

    public ModelViewItem(LifecycleOwner lifecycleOwner, Context context, DetailMainViewModel detailMainViewModel, View view) {
        this.mModelView = null;
        this.mContext = context;
        this.mViewModel = detailMainViewModel;
        this.mLifecycleOwner = lifecycleOwner;
        // The lookup can return null when the layout lacks this view. Later code treats null as
        // "no model view" instead of failing.
        this.mModelView = (MelodyDetailModelView) view.findViewById(R.id.epos_model_view);
        MelodyDetailModelView melodyDetailModelView = this.mModelView;
        if (melodyDetailModelView != null) {
            melodyDetailModelView.setViewModel(this.mViewModel);
        }
    }

    public static void dispatchSourceChanged(ModelViewItem item, ConnectStateTask connectStateTask) {
        item.onSourceChanged(connectStateTask);
    }

    private void onSourceChanged(ConnectStateTask connectStateTask) {
        try {
            // A source is applied only when it matches both the current product id and colour, so
            // a stale update for another device or colour is not shown.
            if (this.mModelView != null && connectStateTask != null && TextUtils.equals(connectStateTask.getProductId(), super.mViewModel.productId) && connectStateTask.getColorId() == super.mViewModel.productColor) {
                this.mModelView.setSource(connectStateTask);
                return;
            }
            // On a mismatch or a null source, the view's source is cleared rather than left on the
            // old model. The warning logs the device name masked.
            LogUtil2.warn(TAG, "onSourceChanged, pId: " + super.mViewModel.productId + ", name: " + LogUtil2.mask(super.mViewModel.deviceName) + ", source: " + LogUtil2.toLogString(connectStateTask) + ", mModelView: " + this.mModelView);
            if (this.mModelView != null) {
                this.mModelView.setSource(null);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "onSourceChanged, error: ", e);
        }
    }

    @Override
    public View getItemView() {
        return this.mModelView;
    }

    public void observeData() {
        // The observer is tied to the lifecycle owner, so updates stop when that owner is
        // destroyed.
        super.mViewModel.sourceHolder.observe(this.mLifecycleOwner, new SourceObserver(0, this));
    }

    public void start() {
        MelodyDetailModelView melodyDetailModelView = this.mModelView;
        if (melodyDetailModelView != null) {
            melodyDetailModelView.started = true;
            LogUtil2.debugLazy("MelodyDetailModelView", new MessageSupplier(11, melodyDetailModelView));
            // With no source yet but a saved path, the model loads from that path, and the cover
            // and hint are hidden (8 is View.GONE). Otherwise the cover stays visible (0 is
            // View.VISIBLE).
            if (melodyDetailModelView.source == null && !TextUtils.isEmpty(melodyDetailModelView.pendingPath)) {
                melodyDetailModelView.loadFromPath(melodyDetailModelView.pendingPath);
                melodyDetailModelView.coverView.setVisibility(8);
                melodyDetailModelView.hintView.setVisibility(8);
                return;
            }
            melodyDetailModelView.coverView.setVisibility(0);
        }
    }

    public void stop() {
        MelodyDetailModelView melodyDetailModelView = this.mModelView;
        if (melodyDetailModelView != null) {
            melodyDetailModelView.onStop();
        }
    }
}
