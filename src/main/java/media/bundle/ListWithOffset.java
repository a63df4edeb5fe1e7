/*
 * Pairs a long offset with an N_2 list built from a caller's list through x_2.y and the shared
 * SERIALIZER. It also offers a DEFAULT instance and short field-name constants.
 */
package media.bundle;

import S3.K;
import S3.N_2;
import S3.h_2;
import S3.x_2;

import androidx.media3.session.t_2;

import androidx.media3.common.util.Util;

import java.util.List;

public final class ListWithOffset {
    public static final h_2 SERIALIZER;
    public static final ListWithOffset DEFAULT;
    public static final String FIELD_ITEMS;
    public static final String FIELD_OFFSET;
    public final N_2 items;
    public final long offset;

    static {
        K ordering = K.a;
        t_2 keyFunction = new t_2(26);
        // Throws NullPointerException here if K.a is null, before SERIALIZER is built.
        ordering.getClass();
        SERIALIZER = new h_2<>(keyFunction, ordering);
        x_2.b_2 emptyIterator = x_2.b;
        // Shared instance with offset 0 and the N_2.e list.
        DEFAULT = new ListWithOffset(0L, N_2.e);
        String utilInit = Util.DEVICE_DEBUG_INFO;
        // Base-36 digits give "0" for items and "1" for offset.
        FIELD_ITEMS = Integer.toString(0, 36);
        FIELD_OFFSET = Integer.toString(1, 36);
    }

    public ListWithOffset(long j_2, List list) {
        this.items = x_2.y(SERIALIZER, (List) list);
        this.offset = j_2;
    }
}
