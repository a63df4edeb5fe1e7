/*
 * A ValueHolder of Integer that boxes the int given at construction.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import app.base.ValueHolder;

public final class PersonalNoiseValue extends ValueHolder<Integer> {
    public PersonalNoiseValue(int value) {
        super(Integer.valueOf(value));
    }
}
