/*
 * Declares the carousel dress repository: synchronous and LiveData reads of a carousel's dresses
 * by id and product, plus an existence check, theme change, delete and insert that each return a
 * CompletableFuture. It is built on BaseRepository with 34000, and the implementation's
 * handleMessage answers codes 34001 to 34007 except 34006. One shared instance is made lazily
 * through RepositoryFactory(13).
 */
package carousel

import androidx.lifecycle.LiveData
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import java.util.concurrent.CompletableFuture

/**
 * 轮播栏装饰仓库
 */
abstract class CarouselDressRepository : BaseRepository(34000) {

    abstract fun getCarouselDresses(carouselId: Int, productId: String): List<CarouselDressDTO>

    abstract fun observeCarouselDresses(carouselId: Int, productId: String): LiveData<List<CarouselDressDTO>>

    abstract fun hasCarouselDress(carouselId: Int): CompletableFuture<Boolean>

    abstract fun setCarouselTheme(carouselId: Int, productId: String, themeId: String): CompletableFuture<*>

    /** Deletes a carousel of the product; the future tells whether a row was deleted. */
    abstract fun deleteCarouselDress(carouselId: Int, productId: String): CompletableFuture<Boolean>

    /**
     * In the implementation the future resolves to the upserted row id, or -1 when there is no
     * DAO.
     */
    abstract fun addCarouselDress(
        productId: String,
        colorId: Int,
        name: String,
        carouselType: Int,
        themeIdList: List<String>
    ): CompletableFuture<Int>

    /**
     * Reads the same lazy value as the companion's getInstance, so both return one instance.
     */
    object CarouselDressRepositoryHolder {
        @JvmStatic
        fun getInstance(): CarouselDressRepository {
            return CarouselDressRepository.instance.value
        }
    }

    companion object {
        /**
         * SYNCHRONIZED runs the factory at most once when threads race on first access; a factory
         * result of another type fails the cast with ClassCastException.
         */
        val instance: Lazy<CarouselDressRepository> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RepositoryFactory(13).invoke() as CarouselDressRepository }

        /** The same lazy instance, as Java callers read it. */
        @JvmField
        val sLazyInstance: Lazy<CarouselDressRepository> = instance

        @JvmStatic
        fun getInstance(): CarouselDressRepository = instance.value
    }
}
