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

    /**
     * The commands each bit of the remote capability answer enables, by bit number (67 bits). The
     * tree names no other grouping, so bit n stands for the query command 0x0100 + n and the set
     * command 0x0400 + n: e.g. bit 0x1c enables 0x011c (284) and 0x041c (1052); buildTable adds the
     * sets the code pairs with another query.
     */
    public static final int[][] table = buildTable(67);

    private static int[][] buildTable(int bits) {
        int[][] rows = new int[bits][];
        for (int bit = 0; bit < bits; bit++) {
            rows[bit] = new int[]{256 + bit, 1024 + bit};
        }
        // The code names sets whose query has another number: the query's bit enables them too
        // (getAISummaryType 0x012e with setAISummaryType 0x0425, getAITranslationAppStatus 0x0131
        // with setTranslationAppStatus 0x0428, getCurrentNoiseReductionMode 0x010c with
        // setCurrentNoiseReduction 0x0404).
        rows[0x0c] = new int[]{0x010c, 0x040c, 0x0404};
        rows[0x2e] = new int[]{0x012e, 0x042e, 0x0425};
        rows[0x31] = new int[]{0x0131, 0x0431, 0x0428};
        // getHeadsetSpatialType 0x012a with setHeadsetSpatialType 0x0422; its bit also stands for the
        // earphone's own spatial audio, the function 0xef03 (61187) that the detail page's spatial
        // audio row asks for (a chosen grouping).
        rows[0x2a] = new int[]{0x012a, 0x042a, 0x0422, 0xef03};
        // getGameSoundInfo 0x012b with setGameStatus 0x0420 (the game sound type).
        rows[0x2b] = new int[]{0x012b, 0x042b, 0x0420};
        // The diagnostic commands (switchDebugStatus 0x0f00, sendDiagnosticCommand 0x0f03,
        // setDebugFeatureInfo 0x0f04) have no query: bit 0x39, whose commands the code names for
        // nothing else, enables them.
        rows[0x39] = new int[]{0x0139, 0x0439, 0x0f00, 0x0f03, 0x0f04};
        return rows;
    }

    private CommandTables() {
    }
}
