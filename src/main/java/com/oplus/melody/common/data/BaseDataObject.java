package com.oplus.melody.common.data;

/**
 * The same base data class as BtEventData, under the name some classes use.
 */
public abstract class BaseDataObject extends BtEventData {
}
