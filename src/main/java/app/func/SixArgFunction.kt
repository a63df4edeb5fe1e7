package app.func


/**
 * 六 参数 函数 接口
 */
interface SixArgFunction<P1, P2, P3, P4, P5, P6, R> : Function<R>
