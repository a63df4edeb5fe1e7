/*
 * An ear control fragment that reports control type 0 for every instance.
 */
package app.control;

import com.oplus.melody.ui.component.control.BaseEarControlFragment;

public class DefaultControlItem extends BaseEarControlFragment {
    @Override

    public final int getControlType() {
        return 0;
    }
}
