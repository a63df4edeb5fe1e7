/*
 * A Consumer that receives a FragmentManager and uses it to show a dialog for the bound
 * PersonalNoiseItem. The kind fixed at construction picks the dialog: 0 calls showExistDialog, and
 * any other value calls showReductionDialog.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.fragment.app.FragmentManager;

import java.util.function.Consumer;

public final class FragmentManagerConsumer implements Consumer {
    public final int kind;
    public final PersonalNoiseItem item;

    public FragmentManagerConsumer(PersonalNoiseItem personalNoiseItem, int kind) {
        this.kind = kind;
        this.item = personalNoiseItem;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        PersonalNoiseItem personalNoiseItem = this.item;
        // If the argument is not a FragmentManager, this cast throws ClassCastException.
        FragmentManager fragmentManager = (FragmentManager) obj;
        switch (kind) {
            case 0:
                PersonalNoiseItem.showExistDialog(personalNoiseItem, fragmentManager);
                return;
            default:
                PersonalNoiseItem.showReductionDialog(personalNoiseItem, fragmentManager);
                return;
        }
    }
}
