/*
 * Runtime marker on a method whose request needs encryption, carrying a version string that
 * defaults to "V1".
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
public @interface AcNeedEncrypt {

    String version() default "V1";
}
