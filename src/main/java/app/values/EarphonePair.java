/*
 * Holds two wear-check results: the first goes to the ValueHolder constructor, and the second
 * stays in secondValue.
 */
package app.values;

import app.base.ValueHolder;

import com.oplus.melody.model.repository.earphone.WearCheckStatus;

public final class EarphonePair extends ValueHolder<WearCheckStatus> {

    public final WearCheckStatus secondValue;

    public EarphonePair(WearCheckStatus wearCheckStatus, WearCheckStatus wearCheckStatus2) {
        super(wearCheckStatus);
        this.secondValue = wearCheckStatus2;
    }

}
