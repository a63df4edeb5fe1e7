package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent;

/**
 * Kind 0 expects an Integer state for onStateChanged. Every other kind expects an
 * EarphoneNoiseEvent.
 */
public final class PersonalNoiseEarObserver implements Observer {
    public final int kind;
    public final PersonalNoiseItem item;

    public PersonalNoiseEarObserver(PersonalNoiseItem personalNoiseItem, int i10) {
        this.kind = i10;
        this.item = personalNoiseItem;
    }

    @Override
    public final void onChanged(Object obj) {
        int i10 = this.kind;
        PersonalNoiseItem personalNoiseItem = this.item;
        switch (i10) {
            case 0:
                PersonalNoiseItem.onStateChanged(personalNoiseItem, (Integer) obj);
                return;
            default:
                PersonalNoiseItem.onNoiseEventChanged(personalNoiseItem, (EarphoneNoiseEvent) obj);
                return;
        }
    }
}
