package com.oplus.melody.common.util;

import android.text.TextUtils;

import com.oplus.melody.model.db.ZenModeInformationEntity;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;

import java.util.function.Predicate;

/**
 * Filters by kind. Kind 1 keeps a zen mode scene (ZenModeInfoDO) that the repository already
 * holds an entity of (same resId), i.e. one to update.
 */
public final class SwitchPredicate implements Predicate<Object> {
    public final int kind;
    public final Object target;

    public SwitchPredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(Object obj) {
        switch (this.kind) {
            default: {
                ZenModeInfoDO info = (ZenModeInfoDO) obj;
                if (info == null) {
                    return false;
                }
                for (ZenModeInformationEntity entity : ((ZenModeRepository2) this.target).infoEntities) {
                    if (entity != null && TextUtils.equals(entity.getResId(), info.getResId())) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
