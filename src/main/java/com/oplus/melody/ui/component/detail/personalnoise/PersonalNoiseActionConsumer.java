/*
 * A Consumer that forwards its argument to one of four static PersonalNoiseItem handlers, chosen
 * by the kind fixed at construction. Kind 0 goes to applyAddressStatus, 1 to showStatusDialog and
 * 2 to applyNoiseEvent; any other kind goes to checkAddressStatus. Each branch casts the argument
 * to the type its handler needs, so the kind must match what is passed in, or a ClassCastException
 * follows.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import androidx.fragment.app.FragmentManager;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent;

import java.util.function.Consumer;

public final class PersonalNoiseActionConsumer implements Consumer {
    public final int kind;
    public final PersonalNoiseItem item;

    public PersonalNoiseActionConsumer(PersonalNoiseItem personalNoiseItem, int kind) {
        this.kind = kind;
        this.item = personalNoiseItem;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        PersonalNoiseItem personalNoiseItem = this.item;
        switch (kind) {
            case 0:
                PersonalNoiseItem.applyAddressStatus(personalNoiseItem, (EarphoneAddressStatus) obj);
                return;
            case 1:
                PersonalNoiseItem.showStatusDialog(personalNoiseItem, (FragmentManager) obj);
                return;
            case 2:
                PersonalNoiseItem.applyNoiseEvent(personalNoiseItem, (EarphoneNoiseEvent) obj);
                return;
            // Reached for every kind other than 0 to 2, such as 3.
            default:
                PersonalNoiseItem.checkAddressStatus(personalNoiseItem, (EarphoneAddressStatus) obj);
                return;
        }
    }
}
