/*
 * Copies three values from an earphone DTO at construction: the MAC address, whether the
 * connection state equals 2, and whether getVelriVioStatus equals 1. Because the fields are final,
 * later changes to the DTO are not reflected.
 */
package velrivio;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class EarphoneSnapshot extends BtEventData {
   private final String mAddress;

   private final boolean mConnected;

   private final boolean mHiResOn;

   public EarphoneSnapshot(EarphoneDTO dto) {
      this.mAddress = dto.getMacAddress();
      this.mConnected = dto.getConnectionState() == 2;
      this.mHiResOn = dto.getVelriVioStatus() == 1;
   }

   public String getAddress() {
      return this.mAddress;
   }

   public boolean isVelriVioOn() {
      return this.mHiResOn;
   }

   public boolean isConnected() {
      return this.mConnected;
   }
}
