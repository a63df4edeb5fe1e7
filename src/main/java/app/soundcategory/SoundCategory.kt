package app.soundcategory

data class SoundCategory(@JvmField val resId: Int = 0, val name: String? = null, val items: List<SoundItem2?>? = null) {
    /**
     * Logs carry the VO-suffixed label rather than the data class name.
     */
    /** The category's id: its position among the listed categories. */
    val id: Int
        get() = resId

    override fun toString(): String = "SoundCategoryVO(resId=$resId, name=$name, items=$items)"
}
