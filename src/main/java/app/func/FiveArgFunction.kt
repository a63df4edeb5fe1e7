package app.func


/**
 * 五 参数 函数 接口
 */
interface FiveArgFunction<P1, P2, P3, P4, P5, R> : Function<R>
