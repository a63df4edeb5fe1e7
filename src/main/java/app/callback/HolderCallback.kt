package app.callback

import android.view.View
import app.dress.PersonalDressAdapter
import com.bumptech.glide.Glide
import java.io.File

/** Shows the default cover file in a dress row (kind 29); a missing file leaves the row as it is. */
class HolderCallback(val kind: Int, val holder: PersonalDressAdapter.PersonalDressViewHolder) : (File?) -> Any? {
    override fun invoke(file: File?): Any? {
        if (file != null && file.exists()) {
            holder.coverImage.visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(file).into(holder.coverImage)
        }
        return Unit
    }
}
