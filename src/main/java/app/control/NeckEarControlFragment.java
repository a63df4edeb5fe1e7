package app.control;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks3.MultiActionConsumer;
import app.settings.resource.DeviceState;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;
import com.oplus.melody.ui.component.control.EarAnimationView;

/**
 * Ear control page of a neckband earphone: one picture of the product above the key controls,
 * which act on both ears.
 */
public class NeckEarControlFragment extends BaseEarControlFragment {
    /** The product's control resource, whose root path the picture resolves against. */
    public DeviceState resourceLoader;
    public EarAnimationView animation;

    @Override
    public int getControlType() {
        return getEarType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animation = new EarAnimationView(view.getContext());
        animation.setAlpha(0f);
        ((ViewGroup) view).addView(animation, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewModel.controlSourceState.observe(getViewLifecycleOwner(), state -> {
            resourceLoader = state;
            if (state != null) {
                new MultiActionConsumer(2, this, state.getDetailImageRes()).accept(null, null);
            }
        });
        mViewModel.requestControlSource(mColorId, mProductId);
    }
}
