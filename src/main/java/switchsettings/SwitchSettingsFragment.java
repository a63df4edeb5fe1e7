package switchsettings;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.ui.base.PreferenceListFragment;

/**
 * A settings screen with one feature switch and a preference that depends on it: the dependent
 * preference shows only while the feature is supported and the switch is on. The support answer
 * arrives later and is kept in featureSupported.
 */
public class SwitchSettingsFragment extends PreferenceListFragment {
    public boolean featureSupported;
    public TwoStatePreference switchPreference;
    public Preference dependentPreference;
}
