/*
 * Handles a Boolean result for one carousel category id. When the result is true, it logs, gets
 * the address list the carousel repository returns for that id, and calls setEquipmentCarousel(-1,
 * address) for each address. It chains a success step and a failure handler onto each returned
 * future. The Boolean is returned unchanged, so false simply passes through.
 */
package carousel.dress.ui;

import app.callback2.MessageSupplier;
import app.dress.ErrorHandlerFunction;
import app.tasks.CapsuleShowingFunction;

import carousel.EquipmentCarouselRepository;

import com.oplus.melody.app.discovery.DiscoveryLogSupplier;
import com.oplus.melody.common.util.LogUtil2;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

/**
 * 处理轮播装扮操作结果的回调，成功时重新设置使用该轮播的设备
 */
public final class CarouselDressFetchCallback implements kotlin.jvm.functions.Function1 {
    public final int categoryId;

    public CarouselDressFetchCallback(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean network = (Boolean) obj;
        // Unboxing throws NullPointerException if the callback receives null.
        if (network.booleanValue()) {
            int categoryId = this.categoryId;
            LogUtil2.debug("CarouselDressListViewModel", new DiscoveryLogSupplier(categoryId, 20));
            Object repo = EquipmentCarouselRepository.instance;
            EquipmentCarouselRepository repository = EquipmentCarouselRepository.EquipmentCarouselRepositoryHolder.getInstance();
            
            ArrayList macAddressList = repository.getMacAddressesByCarousel(categoryId);
            LogUtil2.debug("CarouselDressListViewModel", new MessageSupplier(macAddressList, categoryId, 11));
            
            for (Object macAddress : macAddressList) {
                String macStr = (String) macAddress;
                
                Object repo2 = EquipmentCarouselRepository.instance;
                repository = EquipmentCarouselRepository.EquipmentCarouselRepositoryHolder.getInstance();
                // The futures are not awaited, so invoke returns before any of them completes.
                CompletableFuture future = repository.setEquipmentCarousel(-1, macStr);
                ConnectStateTask connectStateTask = new ConnectStateTask(macStr, 0);
                // On success, thenApply runs ErrorHandlerFunction with this address's
                // ConnectStateTask. exceptionally catches a failure of either the set call or that
                // step and passes it to CapsuleShowingFunction for the same address.
                future.thenApply(new ErrorHandlerFunction(12, connectStateTask))
                        .exceptionally(new CapsuleShowingFunction(macStr, 5));
            }
        }
        return network;
    }
}
