/*
 * Builds, on demand, log text for the end of a remote scene list request. Type 0 gives the tag and
 * the number of scenes received. Any other type gives the tag and the theme identifiers of every
 * received entry.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.model.net.data.PersonalDressInfoDO;

import com.oplus.melody.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final /* synthetic */ class SceneListRemoteLog implements Supplier {
    public final /* synthetic */ int type;
    public final /* synthetic */ String tag;
    public final /* synthetic */ List dressInfos;

    public SceneListRemoteLog(int type, String tag, List dressInfos) {
        this.type = type;
        this.tag = tag;
        this.dressInfos = dressInfos;
    }

    @Override
    public final Object get() {
        return switch (this.type) {
            // This branch dereferences the list, so it must be non-null.
            case 0 -> "getSceneListV2 REMOTE END " + this.tag + " size=" + this.dressInfos.size();
            default -> {
                List<PersonalDressInfoDO> list = this.dressInfos;
                ArrayList identifiers = null;
                // A null list is logged as "null". Otherwise the output looks like "tag end [a,
                // b]", with one identifier per entry in list order.
                if (list != null) {
                    ArrayList collected = new ArrayList(CollectionUtils.sizeOrDefault(list));
                    for (PersonalDressInfoDO dressInfo : list) {
                        collected.add(dressInfo.getThemeIdentifier());
                    }
                    identifiers = collected;
                }
                yield this.tag + " end " + identifiers;
            }
        };
    }
}
