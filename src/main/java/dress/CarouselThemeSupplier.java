/*
 * Renders a log line about the carousel theme that was chosen. The carousel's id and start time
 * and the dress's carousel type are read when get runs, and three values fixed at construction are
 * appended after them.
 */
package dress;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO;
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO;

import java.util.function.Supplier;

public final class CarouselThemeSupplier implements Supplier {
    public final EquipmentCarouselDTO carousel;
    public final CarouselDressDTO dress;
    public final int carouselThemeIndex;
    public final int currentThemeIndex;
    public final String themeId;

    @Override // java.util.function.Supplier
    public final Object get() {
        // Both DTOs must be non-null when get runs. Their values are read at that moment, so
        // changes made after construction appear in the message.
        EquipmentCarouselDTO equipmentCarouselDTO = this.carousel;
        int carouselId = equipmentCarouselDTO.getCarouselId();
        int carouselType = this.dress.getCarouselType();
        long carouselStartTime = equipmentCarouselDTO.getCarouselStartTime();
        // buildIntMessage returns a StringBuilder holding carouselId and carouselType with the
        // three labels, and the start time follows the last label. For example, id 3, type 1,
        // start 1000, indices 2 and 0 and theme "t1" end with "carouselStartTime=1000
        // carouselThemeIndex=2 currentThemeIndex=0 themeId=t1".
        return DataMapper.buildIntMessage(carouselId, carouselType,
                "getCurrentPopThemeWithCarousel: use carousel theme carouselId=", " carouselType=",
                " carouselStartTime=").append(carouselStartTime).append(" carouselThemeIndex=").append(this.carouselThemeIndex)
                .append(" currentThemeIndex=").append(this.currentThemeIndex).append(" themeId=").append(this.themeId).toString();
    }

    public CarouselThemeSupplier(EquipmentCarouselDTO equipmentCarouselDTO, CarouselDressDTO carouselDressDTO, int carouselThemeIndex, int currentThemeIndex, String themeId) {
        this.carousel = equipmentCarouselDTO;
        this.dress = carouselDressDTO;
        this.carouselThemeIndex = carouselThemeIndex;
        this.currentThemeIndex = currentThemeIndex;
        this.themeId = themeId;
    }
}
