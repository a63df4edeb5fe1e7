/*
 * Maps an EarphoneDTO to a new EarphoneSnapshot as a ValueMapper; any other input type throws
 * ClassCastException. logConcat writes prefix followed by text as a warning under the given tag.
 */
package com.oplus.melody.app.discovery;

import app.mapper2.EarphoneSnapshot;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import mapping.ValueMapper;

public final class DeviceInfoMapper implements ValueMapper {
    public static void logConcat(final String prefix, final String text, final String tag) {
        LogUtil2.warn(tag, new StringBuilder(prefix).append(text).toString());
    }

    @Override
    public Object apply(final Object obj){
        return new EarphoneSnapshot((EarphoneDTO) obj);
    }
}
