package app.func


/**
 * 一 参数 函数 接口
 */
fun interface OneArgFunction : (Any?) -> Any? {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    override operator fun invoke(p1: Any?): Any?
}
