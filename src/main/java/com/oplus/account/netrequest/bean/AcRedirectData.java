/*
 * Gson bean for the error data of a code-301 reply: a country code and its country-to-domain
 * mapping.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class AcRedirectData {

    //@formatter:off
    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("countryDomainMapping")
    public Map<String, String> countryDomainMapping;

    //@formatter:on

}
