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

    /** The strings to choose from. */
    public List<String> getOptions() {
        return this.value;
    }

    /** The chosen entry: its Integer key (the control type) and its text; null when nothing is chosen. */
    public Pair<Integer, String> getSelected() {
        return this.converter;
    }
}
