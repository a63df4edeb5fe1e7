/*
 * Parses a JSON byte blob into a List<HearingEnhancementEntity> and rejects any other input type
 * with an exception.
 */
package com.oplus.melody.model.repository.hearingenhance;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.List;
import java.util.function.Function;

import app.async.ErrorFactory;

public final class ByteArrayListParser implements Function {

    public final HearingEnhancementRepositoryClientImpl repository;

    public ByteArrayListParser(HearingEnhancementRepositoryClientImpl repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object input) {
        if (input instanceof byte[]) {
            return (List<HearingEnhancementEntity>) JsonUtils.parseJsonBlob((byte[]) input, new TypeToken<List<HearingEnhancementEntity>>() {
            }.getType());
        }
        // The message names the input's class; a null input fails the instanceof test and then
        // throws NullPointerException at getClass() before the message is built.
        throw ErrorFactory.createException(0, "Unknown value type " + String.valueOf(input.getClass()));
    }

}
