/*
 * Updates a stored carousel dress record when get() runs and returns a Boolean. It reads the
 * entity by id through the repository's DAO, overwrites its name, carousel type and theme id list,
 * writes it back and logs the DAO's update count. The result is true only when that count is
 * positive. A missing DAO or a missing record gives false, and a missing record is also logged as
 * a warning.
 */
package carousel;

import app.firmware.upgrade.CommandLogSupplier;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.CarouselDressDao;
import com.oplus.melody.model.db.CarouselDressEntity;

import java.util.List;
import java.util.function.Supplier;

/**
 * 更新轮播装扮数据
 */
public final class CarouselDressUpdater implements Supplier {
    public final CarouselDressRepositoryImpl repository;
    public final int dressId;
    public final String name;
    public final int carouselType;
    public final Object themeIds;

    public CarouselDressUpdater(CarouselDressRepositoryImpl repository, int dressId, String name, int carouselType, List themeIds) {
        this.repository = repository;
        this.dressId = dressId;
        this.name = name;
        this.carouselType = carouselType;
        this.themeIds = themeIds;
    }

    @Override
    public final Object get() {
        int dressId = this.dressId;
        boolean result = false;
        
        CarouselDressRepositoryImpl repository = this.repository;
        CarouselDressDao dao2 = repository.carouselDressDao;
        CarouselDressEntity carouselDressEntity = null;
        if (dao2 != null) {
            carouselDressEntity = dao2.getDressById(dressId);
        }
        
        if (carouselDressEntity != null) {
            carouselDressEntity.setName(name);
            carouselDressEntity.setCarouselType(carouselType);
            carouselDressEntity.setThemeIdList((List) themeIds);
            
            // The DAO field is read again instead of reusing dao2. If it is null here,
            // updateResult stays 0 and false is returned, though the entity was already changed in
            // memory.
            CarouselDressDao dao4 = repository.carouselDressDao;
            int updateResult = 0;
            if (dao4 != null) {
                updateResult = dao4.update(carouselDressEntity);
            }
            CommandLogSupplier commandLogSupplier = new CommandLogSupplier(dressId, updateResult, 7);
            LogUtil2.debug("CarouselDressRepositoryServerImpl", commandLogSupplier);
            
            // An update count of 1 gives true. A count of 0, including the no-DAO case, gives
            // false.
            if (updateResult > 0) {
                result = true;
            }
        } else {
            String message = "updateCarouselDress id:" + dressId + " not found";
            LogUtil2.warn("CarouselDressRepositoryServerImpl", message);
        }
        
        return result;
    }
}
