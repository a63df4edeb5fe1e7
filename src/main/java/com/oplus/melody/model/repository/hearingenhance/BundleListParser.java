/*
 * Turns a Bundle that holds a JSON byte blob under the key "value" into a List<Integer>, or null
 * when that key has no byte array.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;

import java.util.List;
import java.util.function.Function;

public final class BundleListParser implements Function {

    public final HearingEnhancementRepositoryClientImpl repository;

    public BundleListParser(HearingEnhancementRepositoryClientImpl repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object input) {
        byte[] bytes = ((Bundle) input).getByteArray("value");
        if (bytes != null) {
            // The anonymous TypeToken subclass keeps the List<Integer> type at runtime, which a
            // class literal cannot express.
            return (List<Integer>) JsonUtils.parseJsonBlob(bytes, new TypeToken<List<Integer>>() {
            }.getType());
        }
        return null;
    }

}
