/*
 * Turns an AsyncRequester into a Function: apply casts its argument and requests the stored
 * device's id with the stored tag and the flag true, returning requestAsync's result.
 */
package com.oplus.melody.app.discovery;

import meltetec.AsyncRequester;

import java.util.function.Function;

public final class DeviceActionFunction implements Function {
    public final DiscoveryTalbeRix device;
    public final String tag;
    public DeviceActionFunction(DiscoveryTalbeRix device,String str){
        this.device = device;
        this.tag = str;
    }
    @Override
    public final Object apply(Object obj) {
        return ((AsyncRequester) obj).requestAsync(device.getId(), tag, true);
    }
}
