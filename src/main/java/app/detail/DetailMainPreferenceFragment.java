/*
 * Preference list fragment for the device detail page: it loads its preferences from an XML
 * resource and builds a RecyclerView. Whether that list scrolls vertically depends on the
 * in_scrollview argument. Hidden-state changes and destruction are forwarded to each item that
 * implements DetailPageLifecycle. Items are found two levels deep, in top-level PreferenceCategory
 * groups and their direct children, so items outside a category or nested deeper are not notified.
 * PreferenceFactory passes viewModel into each item's constructor.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;
import com.oplus.melody.common.util.ActivityUtils;
import com.oplus.melody.ui.base.PreferenceListFragment;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import app.control.NoiseTypePreferenceLogSupplier;
import app.control.PreferenceLogSupplier;

import com.oplus.melody.common.util.LogUtil2;

import java.util.Arrays;
import java.util.List;

public class DetailMainPreferenceFragment extends PreferenceListFragment {
    public DetailMainViewModel viewModel;
    /**
     * Fixed-size list from Arrays.asList holding twelve group keys; elements can be replaced, but
     * adding or removing throws UnsupportedOperationException.
     */
    public static final List<String> tabKeys = Arrays.asList("product", "battery", "noise", "devices", "sound", "ai", "game", "other", "earphone", "about", "disconnect", "guide");
    /** The group keys of the page, under the name the log suppliers use. */
    public static final List<String> PREFERENCE_KEYS = tabKeys;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        this.addPreferencesFromResource(2132017169);
    }

    @Override
    public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        boolean canScroll;
        COUIPercentWidthRecyclerView recyclerView = (COUIPercentWidthRecyclerView)inflater.inflate(2131493278, parent, false);
        // With no item animator, list changes are applied without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setIsParentChildHierarchy(ActivityUtils.isFoldableDevice(this.requireActivity()));
        // Scrolling is off only when arguments exist and in_scrollview is true, leaving scrolling
        // to an outer scroll view; with no arguments the list scrolls itself.
        if (this.getArguments() != null && this.getArguments().getBoolean("in_scrollview")) {
            canScroll = false;
        } else {
            canScroll = true;
        }
        this.getActivity();
        recyclerView.setLayoutManager(new NonScrollLayoutManager(canScroll));
        return recyclerView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the inherited needListenBluetoothSwitchStatus flag after the base class's
        // onCreate has run.
        this.needListenBluetoothSwitchStatus = false;
    }

    @Override
    public final void onHiddenChanged(boolean isHidden) {
        // Only direct PreferenceCategory children of the screen are scanned; each lifecycle item
        // gets the same isHidden value and one lazy debug line.
        int groupCount = getPreferenceScreen().getPreferenceCount();
        for(int i=0; i<groupCount; i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if(preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory)preference;
                int pref_size = category.getPreferenceCount();
                for(int i_pref=0;i_pref<pref_size;i_pref++) {
                    Preference pref = category.getPreference(i_pref);
                    if(pref instanceof DetailPageLifecycle) {
                        DetailPageLifecycle lifecycle = (DetailPageLifecycle) pref;
                        lifecycle.onHiddenChanged(isHidden);
                        LogUtil2.debugLazy("DetailMainPreferenceFragment", new PreferenceLogSupplier(2, pref));
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The base class is destroyed first; then every lifecycle item found the same way as in
        // onHiddenChanged gets onDestroy.
        super.onDestroy();
        int groupCount = getPreferenceScreen().getPreferenceCount();
        for(int i=0; i<groupCount; i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if(preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory)preference;
                int pref_size = category.getPreferenceCount();
                for(int i_pref=0;i_pref<pref_size;i_pref++) {
                    Preference pref = category.getPreference(i_pref);
                    if(pref instanceof DetailPageLifecycle) {
                        DetailPageLifecycle lifecycle = (DetailPageLifecycle) pref;
                        lifecycle.onDestroy();
                        LogUtil2.debugLazy("DetailMainPreferenceFragment", new NoiseTypePreferenceLogSupplier(1, pref));
                    }
                }
            }
        }
    }
}
