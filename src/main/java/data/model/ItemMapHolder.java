/*
 * Mutable holder whose single public field maps string keys to DeviceState values.
 */
package data.model;

import app.devicecard.DeviceState;

import java.util.Map;

/**
 * 概述：持有一个map类型item对象
 */
public final class ItemMapHolder {

    public Map<String, DeviceState> items;
}
