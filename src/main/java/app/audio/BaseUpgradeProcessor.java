/*
 * Abstract processor base; subclasses must handle each dispatched incoming packet.
 */
package app.audio;

import app.sections.ProcessorBase;

import io.packet.Packet;

public abstract class BaseUpgradeProcessor extends ProcessorBase {
    public abstract void dispatchEvent(Packet packet);
}
