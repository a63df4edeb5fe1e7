package app.func


/**
 * 四 参数 函数 接口
 */
interface FourArgFunction<P1, P2, P3, P4, R> : Function<R>
