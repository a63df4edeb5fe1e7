package app.command;

import java.util.Collections;
import java.util.Set;

/**
 * Command groups of the earphone protocol that need a particular link. Commands of group 0x03xx
 * always go over the GATT link; overGattCommands names the single commands (key & 0x7fff) that
 * do so as well. The code names no such single command, so the set is empty.
 */
public final class CommandTables {
    public static final Set<Integer> overGattCommands = Collections.emptySet();

    private CommandTables() {
    }
}
