/*
 * Single-method callback that hands an EarStatusDTO to its implementer.
 */
package app.finddevice;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public interface EarStatusListener {

    void onEarStatusChanged(EarStatusDTO earStatusDTO);
}
