/*
 * Builds one carousel dress row for a product and colour and upserts it. addCarouselDress runs
 * this as a Supplier on a common-pool thread. When no name is given, it fills a numbered default
 * name from the rows already stored for that colour and product. It then logs and returns the row
 * id that the DAO reports.
 */
package carousel

import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.repository.earphone.CarouselDressLog
import java.util.function.Supplier

internal class CarouselDressInserter(
    private val repository: CarouselDressRepositoryImpl,
    private val productId: String,
    private val colorId: Int,
    private val name: String,
    private val carouselType: Int,
    private val themeIdList: List<String>
) : Supplier<Int> {
    override fun get(): Int {
        val dao = repository.dao

        // 获取当前产品的轮播栏数量
        val existingDresses = dao?.getDressesByIdAndPid(this.colorId, this.productId) ?: emptyList()

        // 如果名称为空，根据轮播栏数量动态生成
        val finalName = if (name.isEmpty()) {
            // Example: with two stored rows for this colour and product, the format string gets
            // "3".
            AppContext.context.getString(
                R.string.melody_ui_personal_dress_default_carousel_name,
                (existingDresses.size + 1).toString()
            )
        } else {
            name
        }

        val entity = CarouselDressEntity(
            productId = this.productId,
            colorId = this.colorId,
            name = finalName,
            carouselType = this.carouselType,
            themeIdList = this.themeIdList
        )
        // With no DAO nothing is written and the result is -1, which addCarouselDress's future
        // then carries.
        val newRowId: Number = repository.dao?.upsert(entity) ?: -1
        LogUtil2.d(
            CarouselDressRepositoryImpl.TAG,
            CarouselDressLog(newRowId, finalName, this.productId, this.colorId)
        )
        return newRowId.toInt()
    }
}
