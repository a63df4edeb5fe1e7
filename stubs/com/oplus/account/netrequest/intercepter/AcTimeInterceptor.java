// Stand-in for the account network SDK's AcTimeInterceptor (vendor SDK, not served): keeps the clock offset the server's Date header shows.
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class AcTimeInterceptor implements Interceptor {
    /** Server time minus local time, in ms, from the last response that carried a Date header. */
    private static volatile long serverOffsetMillis;

    /** The current time as the server sees it (local time until a response has been seen). */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + serverOffsetMillis;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String date = response.header("Date");
        if (date != null) {
            try {
                long server = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
                serverOffsetMillis = server - System.currentTimeMillis();
            } catch (DateTimeParseException e) {
                // A malformed Date header leaves the last offset in place.
            }
        }
        return response;
    }
}
