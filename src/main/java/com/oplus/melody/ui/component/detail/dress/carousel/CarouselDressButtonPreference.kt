/*
 * Binds a card-list button row, forcing its minimum height from a dimension resource and
 * re-invalidating the row outline for two group positions.
 */
package com.oplus.melody.ui.component.detail.dress.carousel

import android.content.Context
import androidx.preference.PreferenceViewHolder
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.preference.COUIButtonPreference

class CarouselDressButtonPreference(context: Context) : COUIButtonPreference(context) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.setMinimumHeight(context.getResources().getDimensionPixelSize(2131166994))
        val positionInGroup = COUICardListHelper.getPositionInGroup(this)
        // Only group positions 3 and 4 get invalidateOutline, which makes the view recompute its
        // outline after binding; every other position skips it.
        if (positionInGroup == 3 || positionInGroup == 4) {
            holder.itemView.invalidateOutline()
        }
    }
}
