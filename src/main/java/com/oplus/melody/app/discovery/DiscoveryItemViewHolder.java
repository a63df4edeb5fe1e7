/*
 * Holds the image view of one discovery feature row and sets its icon from the row's type code.
 * bindTypeIcon maps the type string to a drawable id. It then either loads the supplied resource
 * with that id as a fallback, or shows the drawable directly when no resource is given.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.melody.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

public final class DiscoveryItemViewHolder extends RecyclerView.ViewHolder {
    public final MelodyCompatImageView imageView;

    public DiscoveryItemViewHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.item_discovery_feature_image);
    }

    public final void bindTypeIcon(MelodyResourceDO iconResource, DiscoveryResult product, DiscoveryRecycleItemVO itemVO) {
        // Icon for the item type; also the placeholder while the resource loads
        int resId = 2131232071;
        String type = itemVO.getType();
        // 65535 is the char start value meaning no match, so an unknown type falls through the
        // second switch and keeps the default id.
        char typeIndex = 65535;
        // The switch tests hashCode first and then equals, so another string with the same hash
        // still gets no match.
        switch (type.hashCode()) {
            case 78:
                if (type.equals("N")) {
                    typeIndex = 0;
                    break;
                }
                break;
            case 83:
                if (type.equals("S")) {
                    typeIndex = 1;
                    break;
                }
                break;
            case 2498:
                if (type.equals("O1")) {
                    typeIndex = 2;
                    break;
                }
                break;
            case 2499:
                if (type.equals("O2")) {
                    typeIndex = 3;
                    break;
                }
                break;
            case 2653:
                if (type.equals("T1")) {
                    typeIndex = 4;
                    break;
                }
                break;
            case 2654:
                if (type.equals("T2")) {
                    typeIndex = 5;
                    break;
                }
                break;
        }
        // T1 and T2 get indices 4 and 5 but have no case here, so they keep the default id, like
        // unmatched types. O1 and O2 share one id.
        switch (typeIndex) {
            case 0:
                resId = 2131232214;
                break;
            case 1:
                resId = 2131231949;
                break;
            case 2:
            case 3:
                resId = 2131232073;
                break;
        }
        if (iconResource != null) {
            this.imageView.loadResource(iconResource, product.getRootPath(), resId, false);
        } else {
            this.imageView.setImageResource(resId);
        }
    }
}
