package com.oplus.melody.app.discovery;

import android.view.View;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

import visibility.ViewVisibilityUtils;

import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Function;

/**
 * kind fixes the target type: 0 DiscoveryStepTask, 1 LinkedList of views, 2
 * DiscoveryConnectingState, 3 DiscoveryViewState, other kinds a String used in an error log.
 */
public final class DiscoveryStateFunction2 implements Function<Object, Object> {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Always kind 1, so the list must hold only Views.
     */
    public DiscoveryStateFunction2(int value, LinkedList target) {
        this.kind = 1;
        this.value = value;
        this.target = target;
    }

    public DiscoveryStateFunction2(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int value = this.value;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Integer num = (Integer) input;
                // The input is not used; the result depends only on value and the target's views.
                return ViewVisibilityUtils.animateVisibility(value, 8, ((DiscoveryStepTask) target).stepView);
            case 1:
                Integer count = (Integer) input;
                LinkedList linkedList = (LinkedList) target;
                // Passes the list's current contents as an array; an empty list passes no views.
                return ViewVisibilityUtils.animateVisibility(value, 8, (View[]) linkedList.toArray(new View[linkedList.size()]));
            case 2:
                DiscoveryConnectingState discoveryConnectingState = (DiscoveryConnectingState) target;
                MelodyCompatTextView textView = discoveryConnectingState.subtitleView;
                MelodyCompatButton button = discoveryConnectingState.secondaryButton;
                return ViewVisibilityUtils.animateVisibility(value, 0, discoveryConnectingState.contentView, textView, button);
            case 3:
                DiscoveryViewState discoveryViewState = (DiscoveryViewState) target;
                MelodyCompatButton primaryButton = discoveryViewState.primaryButton;
                MelodyCompatButton secondaryButton = discoveryViewState.secondaryButton;
                MelodyCompatButton actionButton = discoveryViewState.actionButton;
                return ViewVisibilityUtils.animateVisibility(value, 0, discoveryViewState.contentView, discoveryViewState.detailView, actionButton, primaryButton, secondaryButton);
            default:
                // Input must be a non-null Throwable. Its cause is logged, not the throwable
                // itself, and the failure becomes Optional.empty instead of being rethrown.
                Throwable throwable = (Throwable) input;
                LogUtil.error("HearingEnhancementViewModel", "requestControlSource failed " + ((String) target) + "_" + value, throwable.getCause());
                return Optional.empty();
        }
    }
}
