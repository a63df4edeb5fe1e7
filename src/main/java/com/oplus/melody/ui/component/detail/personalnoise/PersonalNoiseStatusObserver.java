/*
 * An Observer that forwards changes to PersonalNoiseItem. Kind 0 passes an EarStatusDTO to
 * onEarStatusChanged, and any other kind passes a ConnectionStateSnapshot to
 * onConnectionStateChanged. A value that does not match the kind fails with ClassCastException.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.lifecycle.Observer;

import app.detail.ConnectionStateSnapshot;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public final class PersonalNoiseStatusObserver implements Observer {
    public final int kind;
    public final PersonalNoiseItem item;

    public PersonalNoiseStatusObserver(PersonalNoiseItem personalNoiseItem, int kind) {
        this.kind = kind;
        this.item = personalNoiseItem;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        PersonalNoiseItem personalNoiseItem = this.item;
        switch (kind) {
            case 0:
                PersonalNoiseItem.onEarStatusChanged(personalNoiseItem, (EarStatusDTO) obj);
                return;
            default:
                PersonalNoiseItem.onConnectionStateChanged(personalNoiseItem, (ConnectionStateSnapshot) obj);
                return;
        }
    }
}
