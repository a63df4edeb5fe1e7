package app.func


/**
 * 七 参数 函数 接口
 */
interface SevenArgFunction<P1, P2, P3, P4, P5, P6, P7, R> : Function<R>
