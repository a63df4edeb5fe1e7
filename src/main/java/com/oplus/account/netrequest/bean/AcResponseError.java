/*
 * Error part of a reply envelope: a message plus error data of type E.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

public final class AcResponseError<E> {

    //@formatter:off
    @SerializedName("message")
    public String message;

    @SerializedName("errorData")
    public E errorData;
    //@formatter:on

}
