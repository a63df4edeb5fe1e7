/*
 * Gson bean for the init host-config reply, mapping JSON country to region, countryDomainMapping
 * to hostUrlMap, plus a refresh interval.
 */
package com.oplus.account.netrequest.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class AcGetInitHostResponse {

    //@formatter:off
    @SerializedName("country")
    public String region;

    //@formatter:off
    @SerializedName("countryDomainMapping")
    public Map<String, String> hostUrlMap;

    @SerializedName("refreshInterval")
    public long refreshInterval;
    //@formatter:on

}
