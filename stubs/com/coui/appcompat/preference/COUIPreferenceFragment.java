// Stand-in for the COUI preference fragment COUIPreferenceFragment (COUI UI library, not served): a plain androidx PreferenceFragmentCompat.
package com.coui.appcompat.preference;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class COUIPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
