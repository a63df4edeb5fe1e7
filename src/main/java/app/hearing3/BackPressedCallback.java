/*
 * Back-press handler for the hearing enhancement list that turns the list fragment's toolbar mode
 * off and refreshes its list state instead of the default back navigation.
 */
package app.hearing3;

import androidx.activity.OnBackPressedCallback;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final HearingEnhancementListFragment fragment;

    public BackPressedCallback(HearingEnhancementListFragment hearingEnhancementListFragment) {
        // Starts disabled, so back presses pass through until something enables it.
        super(false);
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        HearingEnhancementListFragment hearingEnhancementListFragment = this.fragment;
        hearingEnhancementListFragment.setToolbarMode(false);
        hearingEnhancementListFragment.refreshListState();
    }
}
