/*
 * Provides three service-related strings. Each one is decoded from a Base64 literal into UTF-8
 * text the first time it is read, and lazy keeps the result for later reads. @JvmStatic lets Java
 * code reach them as static getters.
 */
package com.oplus.flashbacksdk

import android.util.Base64
import java.nio.charset.StandardCharsets

object ViewsConfiguration {

    @JvmStatic
    val SERVICE_PKG: String by lazy {
        String(Base64.decode("Y29tLmFuZHJvaWQuc3lzdGVtdWk=",
            Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    @JvmStatic
    val SERVICE_ACTION: String by lazy {
        String(Base64.decode(
            "b3BsdXMuaW50ZW50LmFjdGlvbi5GTEFTSF9WSUVXU19TRVJWSUNF",
            Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    @JvmStatic
    val SERVICE_COMPONENT_NAME: String by lazy {
        String(Base64.decode(
            "Y29tLm9wbHVzLmZsYXNoYmFjay5zZXJ2aWNlLkZsYXNoVmlld3NTZXJ2aWNl",
            Base64.DEFAULT), StandardCharsets.UTF_8)
    }
}
