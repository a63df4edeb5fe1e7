package equalizer;

import com.oplus.melody.common.data.BtEventData;

import app.equalizer.EqRepository;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The connection state of the earphone with the recommended equalizer mode type it uses.
 */
public class RecommendEqData extends BtEventData {
    private final int mConnectionState;
    private final int mType;

    public RecommendEqData(EarphoneDTO earphone) {
        this.mConnectionState = earphone.getConnectionState();
        this.mType = EqRepository.getInstance().getEqualizerMode(earphone.getMacAddress());
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public int getType() {
        return mType;
    }
}
