/*
 * Binds a list of guide cards to a RecyclerView, one inflated card layout per entry.
 * onCreateViewHolder inflates the layout, and CardViewHolder looks up its four views once;
 * onBindViewHolder then fills them from the card at that position. The items list is read afresh
 * for every count and binding, so the adapter reflects whatever list is assigned at that moment,
 * and a null list yields no items.
 */
package app.melody.guide

import com.oplus.melody.R
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.melody.ui.widget.MelodyAnimationLayout

class AnimationCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var items: List<AnimationCard>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = holder as CardViewHolder
        val list: List<AnimationCard>? = items
        // A null list or a position past its end leaves the holder unchanged, keeping whatever the
        // recycled holder last showed.
        if (list != null) {
            if (list.size > position) {
                var w = list[position].webpAnimation
                val isEmpty = TextUtils.isEmpty(w)
                val melodyAnimationLayout: MelodyAnimationLayout = cardHolder.animationLayout
                val appCompatImageView: AppCompatImageView = cardHolder.imageView
                // A non-empty webp path wins: the image view is shown and loaded by Glide, and the
                // animation layout is hidden; an empty or null path falls back to the animation.
                // Visibility 8 is GONE and 0 is VISIBLE.
                if (!isEmpty) {
                    melodyAnimationLayout.visibility = 8
                    appCompatImageView.visibility = 0
                    com.bumptech.glide.Glide.with(appCompatImageView.context).load(w).into(appCompatImageView)
                } else {
                    melodyAnimationLayout.visibility = 0
                    appCompatImageView.visibility = 8
                    melodyAnimationLayout.loadAnimation(list[position].animation, list[position].animationRootPath)
                }
                w = list[position].title
                cardHolder.titleView.setText(w)
                w = list[position].summary
                cardHolder.summaryView.setText(w)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.melody_ui_matrix_animation_card_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        var itemCount: Int
        val list: List<AnimationCard>? = items
        if (list != null) {
            itemCount = list.size
        } else {
            itemCount = 0
        }
        return itemCount
    }

    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val animationLayout: MelodyAnimationLayout
        val imageView: AppCompatImageView
        val titleView: TextView
        val summaryView: TextView

        init {
            // Each lookup is forced non-null, so a layout missing any of these ids throws when the
            // holder is built.
            this.animationLayout = view.findViewById<MelodyAnimationLayout>(R.id.animation_layout)!!
            this.imageView = view.findViewById<AppCompatImageView>(R.id.image_view)!!
            this.titleView = view.findViewById<TextView>(R.id.title)!!
            this.summaryView = view.findViewById<TextView>(R.id.summary)!!
        }
    }
}
