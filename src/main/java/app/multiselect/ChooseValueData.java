package app.multiselect;

import app.base.ValueHolder;

import kotlin.Pair;

import java.util.List;

/**
 * Keeps the chosen string list together with its Integer/String pair.
 */
public final class ChooseValueData extends ValueHolder<List<String>> {
    public final Pair<Integer, String> converter;

    public ChooseValueData(List<String> list, Pair<Integer, String> categoryVersionPair) {
        super(list);
        this.converter = categoryVersionPair;
    }

    /** The chosen string list. */
    public List<String> getOptions() {
        return this.value;
    }

    /** The Integer/String pair chosen with the list; null when nothing is selected. */
    public Pair<Integer, String> getSelected() {
        return this.converter;
    }
}
