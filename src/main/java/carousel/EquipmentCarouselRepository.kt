package carousel

import androidx.lifecycle.LiveData
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import java.util.concurrent.CompletableFuture

abstract class EquipmentCarouselRepository : BaseRepository(35000) {
    /**
     * Returns the same lazily created instance held by the companion, so holder and companion
     * callers share one repository.
     */
    object EquipmentCarouselRepositoryHolder {
        @JvmStatic
        fun getInstance(): EquipmentCarouselRepository = EquipmentCarouselRepository.instance.value
    }

    /**
     * 获取使用指定轮播栏的设备Mac地址
     */
    abstract fun getMacAddressesByCarousel(carouselId: Int): java.util.ArrayList<String>

    /**
     * 获取设备使用的轮播栏
     */
    abstract fun getEquipmentCarousel(macAddress: String): EquipmentCarouselDTO?

    /**
     * 观察设备使用的轮播栏
     */
    abstract fun observeEquipmentCarousel(macAddress: String): LiveData<EquipmentCarouselDTO?>

    /**
     * 设置设备使用的轮播栏
     *
     * @param carouselId 轮播栏ID
     * @param macAddress 设备Mac地址
     * @return 异步设置任务
     */
    abstract fun setEquipmentCarousel(carouselId: Int, macAddress: String): CompletableFuture<*>

    /**
     * 保存设备使用的轮播栏
     *
     * @param timestamp 时间戳
     * @param macAddress 设备Mac地址
     * @param carouselId 轮播栏ID
     * @param carouselType 轮播栏类型
     * @return 异步保存任务结果
     */
    abstract fun saveEquipmentCarousel(
        timestamp: Long,
        macAddress: String,
        carouselId: Int,
        carouselType: Int
    ): CompletableFuture<Boolean>

    companion object {
        // Created once on first access; SYNCHRONIZED mode makes concurrent first calls receive the
        // same instance.
        @JvmField
        val instance: Lazy<EquipmentCarouselRepository> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RepositoryFactory(14).invoke() as EquipmentCarouselRepository }

        /** The same lazy instance, as Java callers read it. */
        @JvmField
        val sLazyInstance: Lazy<EquipmentCarouselRepository> = instance

        @JvmStatic
        fun getInstance(): EquipmentCarouselRepository = instance.value
    }
}
