/*
 * Adapts two HiQualityAudioItem static handlers to a one-argument function: kind 0 casts the
 * argument to DeviceInfo2 for handleDeviceInfo, and any other kind casts it to Integer for
 * handleIntValue, returning the handler's result.
 */
package app.mapper2;

import app.func.OneArgFunction;

import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

import meltetec.DeviceInfo2;

public final class HiQualityFunctionHandler implements OneArgFunction {
    public final HiQualityAudioItem item;
    public final int kind;

    public HiQualityFunctionHandler(final HiQualityAudioItem hiQualityAudioItem, final int kind) {
        this.kind = kind;
        this.item = hiQualityAudioItem;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (kind) {
            case 0:
                return HiQualityAudioItem.handleDeviceInfo(item, (DeviceInfo2) o);
            default:
                return HiQualityAudioItem.handleIntValue(item, (Integer) o);
        }
    }
}
