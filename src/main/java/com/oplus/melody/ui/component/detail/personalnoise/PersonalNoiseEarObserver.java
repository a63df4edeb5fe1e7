/*
 * An Observer that forwards changes to PersonalNoiseItem. Kind 0 passes an Integer state to
 * onStateChanged, and any other kind passes an EarphoneNoiseEvent to onNoiseEventChanged. Because
 * the kind is fixed at construction, one class can serve both subscriptions.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent;

public final class PersonalNoiseEarObserver implements Observer {
    public final int kind;
    public final PersonalNoiseItem item;

    public PersonalNoiseEarObserver(PersonalNoiseItem personalNoiseItem, int kind) {
        this.kind = kind;
        this.item = personalNoiseItem;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        PersonalNoiseItem personalNoiseItem = this.item;
        switch (kind) {
            case 0:
                PersonalNoiseItem.onStateChanged(personalNoiseItem, (Integer) obj);
                return;
            default:
                PersonalNoiseItem.onNoiseEventChanged(personalNoiseItem, (EarphoneNoiseEvent) obj);
                return;
        }
    }
}
