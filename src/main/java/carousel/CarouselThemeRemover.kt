package carousel

/**
 * A theme of a product and colour went away (its custom dress was deleted): every stored carousel
 * of that product and colour drops it from its theme list.
 */
internal class CarouselThemeRemover(
    val repository: CarouselDressRepositoryImpl,
    val productId: String,
    val colorId: Int,
    val themeId: String
) : Runnable {

    override fun run() {
        val dao = repository.dao ?: return
        for (entity in dao.getDressesByIdAndPid(colorId, productId).orEmpty()) {
            val themes = entity.themeIdList ?: continue
            if (themes.contains(themeId)) {
                entity.themeIdList = themes.filter { it != themeId }
                dao.update(entity)
            }
        }
    }
}
