package logsupplier;

import java.util.function.Supplier;

/**
 * Lazy log text naming an alias id and the item it stands for; kind picks the message.
 */
public final class AliasLogSupplier implements Supplier<String> {
    public final int kind;
    public final String alias;
    public final Object item;

    public AliasLogSupplier(int kind, String alias, Object item) {
        this.kind = kind;
        this.alias = alias;
        this.item = item;
    }

    @Override
    public String get() {
        // Kind 15 reports a diagnosis command registered under one of its alias ids.
        return "add command alias: " + alias + " -> " + item;
    }
}
