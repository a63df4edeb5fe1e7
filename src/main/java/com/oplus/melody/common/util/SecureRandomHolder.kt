package com.oplus.melody.common.util

import java.security.SecureRandom

/** 线程安全的单例的SecureRandom生成器 */
object SecureRandomHolder {
    /**
     * JvmField exposes RANDOM to Java callers as a static field, without a getter.
     */
    @JvmField
    val RANDOM = SecureRandom()

    /** The same generator under the name some Java callers read. */
    @JvmField
    val random: SecureRandom = RANDOM
}
