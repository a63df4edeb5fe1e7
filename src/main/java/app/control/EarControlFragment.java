/*
 * Ear control page split into left and right tabs, with the selected tab kept in currentTab. View
 * creation adds a header of two ear pictures and two checkable chips above the base layout. It
 * then observes the control resource, storing it and loading both pictures from it, and only then
 * requests that resource. Switching tabs flips the chips and pictures, fades the leaving picture
 * out with a callback for the entering one, and replays the held ear control state.
 */
package app.control;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.callbacks2.ChipCheckListener;
import app.settings.resource.DeviceState;
import com.coui.appcompat.chip.COUIChip;
import com.oplus.melody.R;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;
import com.oplus.melody.ui.component.control.EarAnimationView;

/**
 * Ear control page of earbuds: a left and a right tab, each with the ear's picture, and the key
 * controls of the selected ear below.
 */
public class EarControlFragment extends BaseEarControlFragment {
    /** The selected tab: 0 left ear, 1 right ear. */
    public int currentTab;
    /** The product's control resource, whose root path the ear pictures resolve against. */
    public DeviceState resourceLoader;
    public EarAnimationView leftAnimation;
    public EarAnimationView rightAnimation;
    public COUIChip leftChip;
    public COUIChip rightChip;

    /**
     * getControlType and getEarType both return currentTab, so the base page sees the control type
     * and the ear change together on every tab switch.
     */
    @Override
    public int getControlType() {
        return currentTab;
    }

    @Override
    public int getEarType() {
        return currentTab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header goes in at child index 0 so it sits above the base page's own views; the cast
        // assumes the root view is a ViewGroup.
        LinearLayout header = new LinearLayout(view.getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        LinearLayout images = new LinearLayout(view.getContext());
        leftAnimation = new EarAnimationView(view.getContext());
        rightAnimation = new EarAnimationView(view.getContext());
        // Zero width with weight 1 shares the row between both pictures; a picture set to GONE
        // takes no space, so the visible one gets the whole row.
        images.addView(leftAnimation, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        images.addView(rightAnimation, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(images);
        LinearLayout tabs = new LinearLayout(view.getContext());
        leftChip = new COUIChip(view.getContext());
        leftChip.setText(R.string.hearing_guide_left_ear);
        leftChip.setCheckable(true);
        rightChip = new COUIChip(view.getContext());
        rightChip.setText(R.string.hearing_guide_right_ear);
        rightChip.setCheckable(true);
        tabs.addView(leftChip);
        tabs.addView(rightChip);
        header.addView(tabs);
        ((ViewGroup) view).addView(header, 0);
        // The first state comes from currentTab, which is 0 unless set before view creation, so
        // the left ear shows first.
        leftChip.setChecked(currentTab == 0);
        rightChip.setChecked(currentTab == 1);
        rightAnimation.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        leftAnimation.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        leftChip.setOnCheckedChangeListener(new ChipCheckListener(1, this));
        rightChip.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        // A null state is stored as well, which later makes selectTab skip the picture reload. The
        // observer is attached before the request so the reply is not missed.
        mViewModel.controlSourceState.observe(getViewLifecycleOwner(), state -> {
            resourceLoader = state;
            if (state != null) {
                leftAnimation.loadResource(state.getLeftImageRes(), state.getRootPath());
                rightAnimation.loadResource(state.getRightImageRes(), state.getRootPath());
            }
        });
        mViewModel.requestControlSource(mColorId, mProductId);
    }

    public void selectLeftTab() {
        LogUtil2.debugLazy("EarControlFragment", new EarTabLogSupplier(this, 1));
        selectTab(0);
    }

    public void selectRightTab() {
        LogUtil2.debugLazy("EarControlFragment", new EarTabLogSupplier(this, 0));
        selectTab(1);
    }

    /**
     * Makes tab the selected one: its chip checked, its ear picture faded in (loaded anew from the
     * control resource once the other one has faded out) and the controls laid out for its ear.
     */
    private void selectTab(int tab) {
        // Selecting the tab already shown returns early, so no fade or control refresh repeats.
        if (currentTab == tab) {
            return;
        }
        currentTab = tab;
        leftChip.setChecked(tab == 0);
        rightChip.setChecked(tab == 1);
        rightAnimation.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        leftAnimation.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        // Without a resource yet, only chips and visibility change; the pictures load once the
        // observer receives one.
        if (resourceLoader != null) {
            if (tab == 0) {
                ViewAnimations.fadeOut(rightAnimation).whenComplete(new ResultConsumer(this, resourceLoader.getLeftImageRes(), 0));
            } else {
                ViewAnimations.fadeOut(leftAnimation).whenComplete(new app.callbacks3.MultiActionConsumer(1, this, resourceLoader.getRightImageRes()));
            }
        }
        // Controls are laid out again for the new ear by dispatching the held ear control state;
        // with no value held, they wait for its next change.
        if (mEarControlState != null && mEarControlState.getValue() != null) {
            new app.observer.ChangeDispatcher(2, this).onChanged(mEarControlState.getValue());
        }
    }
}
