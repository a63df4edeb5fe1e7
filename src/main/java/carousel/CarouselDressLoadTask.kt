package carousel

import androidx.lifecycle.MutableLiveData

/**
 * Reads the stored carousels of a product and colour off the main thread and posts them, as DTOs,
 * to the live data handed out for them (kind 3; an empty list when there is no database).
 */
internal class CarouselDressLoadTask(
    val repository: CarouselDressRepositoryImpl,
    val productId: String,
    val colorId: Int,
    val liveData: MutableLiveData<Any?>,
    val kind: Int
) : Runnable {

    override fun run() {
        val dresses = repository.dao?.getDressesByIdAndPid(colorId, productId)?.map { repository.toDto(it) } ?: emptyList()
        liveData.postValue(dresses)
    }
}
