/*
 * Receives playback feedback as CommandStatus events and integer status codes.
 */
package app.guide.sound;

import app.guide.CommandStatus;

public abstract class PlaybackCallback {
    public abstract void onEvent(CommandStatus event);
    public abstract void onStatus(int status);
}
