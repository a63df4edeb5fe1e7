/*
 * Produces one of several log messages, chosen by kind, from three shared slots: a number, a text
 * and a payload whose type depends on the kind. The typed constructors fix kinds 2 to 5, while the
 * general constructor lets the caller pick any kind and is the only way to reach kinds 0, 1 and 6.
 * get casts the slots to the types its chosen kind expects. Kind 5 is not a message: it deletes
 * stored rows and returns their count.
 */
package melody.task;

import app.devicecard.DeviceIntentSupplier;
import app.equalizer.EqData;
import app.settings.resource.ModelResources;
import app.text.BuilderUtil;

import carousel.CarouselDressRepositoryImpl;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.CarouselDressDao;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int kind;
    public final Object payload;
    public final Object text;
    public final int number;

    /**
     * Kind 3: the address is masked before it is logged.
     */
    public MessageSupplier(long[] lastMillis, int number, String address) {
        this.kind = 3;
        this.payload = lastMillis;
        this.number = number;
        this.text = address;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        Object text = this.text;
        int number = this.number;
        Object payload = this.payload;
        // An unknown kind fails only when get runs, not at construction.
        switch (kind) {
            case 0:
                return "downloadSource.fetchResource ok, pid: " + ((String) text) + ", cId: " + number + ", source: " + ((ModelResources) payload);
            case 1:
                return "requestAllSource.getDetailSource, productId: " + ((String) text) + ", colorId: " + number + ", sourceDTO: " + ((SourceInfo) payload);
            case 2:
                // The text ends with "adr : ", and the builder is then passed to BuilderUtil
                // together with the address.
                StringBuilder builder = new StringBuilder("setEqInfo action : ").append(number)
                        .append(", eqInfo : ").append((EqData) payload).append("adr : ");
                return BuilderUtil.appendAndBuild((String) text, builder);
            case 3:
                // number is a 1-based position in lastMillis: number 2 reads lastMillis[1], and
                // number 0 would throw an index exception.
                return "reachedPopCloseLimit false lastMillis=" + ((long[]) payload)[number - 1] + " mac=" + LogUtil2.maskAddress((String) text);
            case 4:
                return "handleOpenBeacon: start tag=" + number + ", name=" + LogUtil2.maskName((String) text) + ", address=" + LogUtil2.maskAddress(((ScanDeviceInfo) payload).getAddress());
            case 5:
                int count;
                CarouselDressDao carouselDressDao = ((CarouselDressRepositoryImpl) payload).carouselDressDao;
                String pid = (String) text;
                int id = number;
                // With no DAO the delete is skipped, and a count of 0 is both logged and returned
                // as an Integer.
                if (carouselDressDao != null) {
                    count = carouselDressDao.deleteByIdAndPid(id, pid);
                } else {
                    count = 0;
                }
                LogUtil2.logLazy("CarouselDressRepositoryServerImpl", new DeviceIntentSupplier(pid, id, count, 6));
                return count;
            case 6:
                return "requestBoxImage.updateValue " + ((String) text) + " colorId=" + number + ", boxUri:" + ((String) payload);
            default:
                throw new IllegalArgumentException("MessageSupplier kind " + kind);
        }
    }

    /**
     * Kind 4: the logged address comes from scanDeviceInfo, and the name is masked separately.
     */
    public MessageSupplier(int number, ScanDeviceInfo scanDeviceInfo, String name) {
        this.kind = 4;
        this.number = number;
        this.text = name;
        this.payload = scanDeviceInfo;
    }

    public MessageSupplier(int number, EqData eqData, String address) {
        this.kind = 2;
        this.number = number;
        this.payload = eqData;
        this.text = address;
    }

    public MessageSupplier(CarouselDressRepositoryImpl carouselDressRepositoryImpl, String pid, int id) {
        this.kind = 5;
        this.payload = carouselDressRepositoryImpl;
        this.text = pid;
        this.number = id;
    }

    /**
     * The caller picks kind directly, so payload's type must match that kind's cast.
     */
    public MessageSupplier(int number, int kind, Object payload, String text) {
        this.kind = kind;
        this.text = text;
        this.number = number;
        this.payload = payload;
    }
}
