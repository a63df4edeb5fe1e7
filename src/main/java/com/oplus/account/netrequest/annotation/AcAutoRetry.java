/*
 * Runtime marker for methods whose requests should be retried automatically, defaulting to three
 * retries with a retry interval of 5000.
 */
package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface AcAutoRetry {

    int maxRetryCount() default 3;

    long retryInterval() default 5000L;


}
