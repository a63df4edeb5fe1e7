package app.func


/**
 * 三 参数 函数 接口
 */
fun interface ThreeArgFunction<P1, P2, P3, R> : Function<R> {
    /**
     * invoke takes Throwable, Any? and Any? and returns Any?, whatever P1, P2, P3 and R are.
     */
    operator fun invoke(p1: Throwable, p2: Any?, p3: Any?): Any?
}
