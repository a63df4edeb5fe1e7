/*
 * Builds CustomEqFragment log messages lazily, so the string is only built if the logger asks for
 * it; type 0 reports a dropped list update and any other type reports a mode click.
 */
package app.equalizer2;

import java.util.function.Supplier;

public final class EqLogSupplier implements Supplier {
    public final int type;
    public final CustomEqFragment fragment;
    public final int value;

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onCustomDataChanged mClickRecommendType:" + this.fragment.clickRecommendType + " selectId:" + this.value + " return";
            default:
                CustomEqFragment customEqFragment = this.fragment;
                return "click select eqModeType:" + this.value + " mEqModeType:" + customEqFragment.eqModeType;
        }
    }

    /**
     * The value comes before the type code here, so a call such as (fragment, eqId, 0) passes the
     * id as the value.
     */
    public EqLogSupplier(CustomEqFragment customEqFragment, int value, int type) {
        this.type = type;
        this.fragment = customEqFragment;
        this.value = value;
    }
}
