package app.func


/**
 * 十 参数 函数 接口
 */
interface TenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : Function<R>
