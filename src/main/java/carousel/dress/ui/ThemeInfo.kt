package carousel.dress.ui

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO

/**
 * One dress theme in the carousel selection list, with its download and selection state.
 */
data class ThemeInfo(
    @JvmField val id: String,
    @JvmField val name: String?,
    @JvmField val coverUrl: String?,
    @JvmField val dressData: PersonalDressDTO.PersonalDressData?,
    @JvmField val isDownloaded: Boolean,
    @JvmField val isSelected: Boolean,
    @JvmField val downloadProgress: Int
) {
    /** The theme id under the name that the logs and the drag list use. */
    @JvmField
    val themeId: String = id

    @JvmField
    val key: String = id

    @JvmField
    val downloaded: Boolean = isDownloaded

    val title: String?
        get() = name
}
