/*
 * Tests one element against a stored target, with the kind choosing how both are cast and what
 * makes them match: zen-mode resource ids, MAC addresses, feature types, a subscriber's consumer,
 * device availability, or a wrapped lambda. Kind 4 builds a kind-5 filter for each of its checks,
 * so those two cases work as a pair and must keep matching types.
 */
package app.callbacks;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.model.db.ZenModeInformationEntity;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import app.async.EventBus;
import carousel.dress.ui.CarouselLambda;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class CaseFilter implements Predicate {
    public final int kind;
    public final Object target;

    public CaseFilter(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            // Any kind outside 1-7 treats target as a CarouselLambda whose Boolean result is
            // unboxed, so a null result throws.
            default: {
                return ((Boolean) ((CarouselLambda) this.target).invoke(object)).booleanValue();
            }
            case 7: {
                Consumer consumer = ((EventBus.Subscriber) object).consumer;
                // A subscriber with no consumer always matches; otherwise its consumer must equal
                // the target.
                return consumer == null || consumer.equals((Consumer) this.target);
            }
            case 6: {
                ZenModeInformationEntity repository = (ZenModeInformationEntity) object;
                // TextUtils.equals lets two null resource ids count as equal; only a null element
                // is rejected outright.
                return repository != null
                        && TextUtils.equals(repository.getResId(), ((ZenModeInfoDO) this.target).getResId());
            }
            case 5: {
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) object;
                return zenModeInfoDO != null
                        && zenModeInfoDO.getResId().equals(((ZenModeInformationEntity) this.target).getResId());
            }
            case 4: {
                ZenModeInformationEntity repository = (ZenModeInformationEntity) object;
                // Keeps the entity only when no ZenModeInfoDO in the target list shares its
                // resource id, since each list element is tested by a kind-5 filter whose target
                // is this entity.
                return !((List) this.target).stream().anyMatch(new CaseFilter(5, repository));
            }
            case 3: {
                String name = (String) object;
                // The target must be the application object, and the element is a name handed to
                // DeviceUtils.isAvailable.
                return DeviceUtils.isAvailable((MelodyApplication) this.target, name);
            }
            case 2: {
                String string = ((DeviceInfo) object).getMacAddress();
                String string2 = ((DeviceInfo) this.target).getMacAddress();
                return TextUtils.equals(string, string2);
            }
            case 1: {
                FeatureSwitchInfo info = (FeatureSwitchInfo) object;
                // Only the second slot of the target Pair is read, and it must hold
                // FeatureSwitchInfo entries.
                List list = (List) ((Pair) this.target).second;
                if (list == null || info == null) {
                    return false;
                }
                // Returns true at the first entry with the same feature type: with types [3, 7]
                // and an element of type 7, the loop returns on the second entry.
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (((FeatureSwitchInfo) iterator.next()).getFeatureType() != info.getFeatureType()) continue;
                    return true;
                }
                return false;
            }
        }
    }
}
