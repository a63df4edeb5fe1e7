/*
 * Derives the spine health feature state for the current earphone. whitelistStatus is a filtered
 * view of all earphones from EarphoneRepository2. getConnectedEarphone applies a second predicate
 * to its current value, and the name and state methods build on that. The state also depends on
 * matching the product id and name against WhitelistRepository.
 */
package app.earphone.model;

import app.callbacks3.EarphonePredicate;

import app.control.PredicateFilter;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.Optional;

import app.async.LiveDataHelper;
import app.mapper.ResultMapper;
import app.devicecard4.WhitelistRepository;

public final class WhitelistStatusProvider {

    public final androidx.lifecycle.MediatorLiveData<EarphoneDTO> whitelistStatus =
            LiveDataHelper.filter( EarphoneRepository2.getInstance().getEarphoneLiveDataAll(), new PredicateFilter( 2 ));

    /**
     * Returns null when the LiveData has no value or the predicate rejects it.
     */
    public final EarphoneDTO getConnectedEarphone() {
        return (EarphoneDTO) Optional.ofNullable(
                this.whitelistStatus.getValue() ).filter( new EarphonePredicate( 2 ) ).orElse( null );
    }

    public final String getEarphoneName() {
        return (String) Optional.ofNullable( getConnectedEarphone() ).map( new ResultMapper( 28) ).orElse( null );
    }

    /**
     * Returns 2 with no earphone, 1 when whitelisted and capability 294 is present, 4 when only
     * whitelisted, and 3 otherwise.
     */
    public final int getSpineHealthState() {
        EarphoneDTO connectedEarphone = this.getConnectedEarphone();
        if (connectedEarphone == null) {
            // 未連接著
            return 2;
        }

        WhitelistConfigDTO matchConfig = WhitelistRepository.getInstance().matchConfig(connectedEarphone.getProductId(), connectedEarphone.getName());
        // Counts as whitelisted only if the config and its function block both exist and
        // spineHealth equals 1; any null means not whitelisted.
        boolean isWhitelistForeverByProdId = matchConfig != null && matchConfig.getFunction() != null && matchConfig.getFunction().getSpineHealth() == 1;
        if (isWhitelistForeverByProdId && EarphoneUtils.hasCapability(294, connectedEarphone.getEarCapability())) {
            // 是白名單且配置有 294 功能
            return 1;
        }

        if (isWhitelistForeverByProdId) {
            // 是白名單
            return 4;
        }

        // 是非白名單的商品
        return 3;
    }

    /**
     * Holds one shared instance, created when InstanceHolder is first initialized.
     */
    public static final class InstanceHolder {
        public static final WhitelistStatusProvider INSTANCE = new WhitelistStatusProvider();
    }

}
