package app.func


/**
 * 二 参数 函数 接口
 */
fun interface TwoArgFunction<P1, P2, R> : Function<R> {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    operator fun invoke(p1: P1, p2: P2): R
}
