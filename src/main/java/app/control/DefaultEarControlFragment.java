/*
 * A concrete ear control fragment that only reports control type 1 to its base class.
 */
package app.control;

import com.oplus.melody.ui.component.control.BaseEarControlFragment;

public class DefaultEarControlFragment extends BaseEarControlFragment {
    @Override // com.oplus.melody.ui.component.control.BaseEarControlFragment
    public final int getControlType() {
        return 1;
    }
}
