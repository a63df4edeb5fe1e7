package app.data

import androidx.lifecycle.MutableLiveData
import com.oplus.melody.model.db.HearingEnhancementEntity

/**
 * Live list of the hearing enhancement records of one device; it starts empty and entries are
 * removed from it in place.
 */
class HearingState : MutableLiveData<MutableList<HearingEnhancementEntity>>(ArrayList())
