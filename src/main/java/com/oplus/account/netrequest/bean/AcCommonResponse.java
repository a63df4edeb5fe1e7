/*
 * Gson-mapped reply envelope: a numeric business code, a payload of type T, and an error whose
 * details are of type E.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

public final class AcCommonResponse<T, E> {

    //@formatter:off
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public T data;

    @SerializedName("error")
    public AcResponseError<E> error;

    //@formatter:on

}
