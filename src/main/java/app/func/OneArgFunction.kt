package app.func


/**
 * 一 参数 函数 接口
 */
fun interface OneArgFunction<P1, R> : Function<R> {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    operator fun invoke(p1: P1): R
}
