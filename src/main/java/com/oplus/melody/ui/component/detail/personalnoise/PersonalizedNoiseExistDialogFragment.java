package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The dialog shown when a personalized noise result already exists. It follows the earphone's ear
 * status (PersonalNoiseDialogObserver kind 0): mBothInEar tells whether both earbuds are worn, which
 * a new detection needs.
 */
public class PersonalizedNoiseExistDialogFragment extends AppCompatDialogFragment {
    public boolean mBothInEar;
}
