package app.func


/**
 * 零 参数 函数 接口
 */
fun interface ZeroArgFunction : Function<Any?> {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    operator fun invoke(): Any?
}
