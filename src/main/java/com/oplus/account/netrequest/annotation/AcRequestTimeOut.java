/*
 * Runtime marker carrying a method's own connect, write and read timeout values, each defaulting
 * to 10000.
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
public @interface AcRequestTimeOut {

    int connectTimeOut() default 10000;

    int writeTimeOut() default 10000;

    int readTimeOut() default 10000;
}
