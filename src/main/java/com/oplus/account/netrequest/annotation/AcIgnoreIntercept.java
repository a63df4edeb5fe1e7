/*
 * Runtime marker on a method naming the OkHttp Interceptor classes to skip for its request; the
 * default empty array names none.
 */
package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface AcIgnoreIntercept {

    Class<? extends Interceptor>[] value() default {};
}
