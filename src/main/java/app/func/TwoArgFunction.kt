package app.func


/**
 * 二 参数 函数 接口
 */
fun interface TwoArgFunction : Function<Any?> {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    operator fun invoke(p1: Any?, p2: Any?): Any?
}
