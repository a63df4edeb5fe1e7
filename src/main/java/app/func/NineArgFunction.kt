package app.func


/**
 * 九 参数 函数 接口
 */
interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R>
