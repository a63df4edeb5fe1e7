/*
 * Keeps a process-wide registry keyed by class. single stores a lazily built shared instance,
 * while factory stores a builder that runs with fresh arguments on each injectFactory call.
 * Registration must come before injection. injectSingle on an unregistered class yields a holder
 * whose value is null, while injectFactory on one fails the cast.
 */
package com.oplus.channel.client.utils

import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass

object ClientDI {

    /**
     * Each entry is a Lazy, so a provider runs only when the value is first read.
     */
    val singleInstanceMap = ConcurrentHashMap<KClass<*>, Lazy<*>>()
    val factoryInstanceMap = ConcurrentHashMap<KClass<*>, Function1<List<Any?>, *>>()

    /**
     * Single instance injection
     */
    inline fun <reified T> injectSingle(): Lazy<T> {
        // Falls back to an empty, never-initialized holder when nothing was registered
        return (singleInstanceMap[T::class] ?: object : Lazy<T?> {
            override val value: T?
                get() = null

            override fun isInitialized(): Boolean {
                return false
            }
        }) as Lazy<T>
    }

    /**
     * Prototype mode injection
     */
    inline fun <reified T> injectFactory(vararg args: Any?): T {
        val factoryProvider = factoryInstanceMap[T::class]
                as (List<Any?>) -> T
        val list = args.toList()
        return factoryProvider.invoke(list)
    }

    inline fun <reified T> single(noinline provider: () -> T) {
        if (singleInstanceMap.containsKey(T::class)) {
            onError("Single ${T::class} is already exist")
        }
        // The default lazy is synchronized, so the provider runs at most once even if threads read
        // it at the same time.
        singleInstanceMap[T::class] = lazy { provider.invoke() }
    }

    inline fun <reified T> factory(noinline provider: (List<Any?>) -> T) {
        if (factoryInstanceMap.containsKey(T::class)) {
            onError("Single ${T::class} is already exist")
        }
        factoryInstanceMap[T::class] = provider
    }

    inline fun <reified T> unLoadSingle() {
        singleInstanceMap.remove(T::class)
    }

    inline fun <reified T> unLoadFactory() {
        factoryInstanceMap.remove(T::class)
    }

    fun destroy() {
        factoryInstanceMap.clear()
        singleInstanceMap.clear()
    }

    fun onError(message: String) {
        if (isAppDebugChannelClient()) {
            // error throws IllegalStateException, which aborts a duplicate registration. Otherwise
            // the message is only logged and the new entry replaces the old.
            error(message)
        }
        LogUtil.e("ClientDI", message + "onError, ")
    }

    /**
     * An index past the list's end or an argument of another type throws instead of returning.
     */
    inline fun <reified T> List<Any?>.params(index: Int): T = this[index] as T

}
