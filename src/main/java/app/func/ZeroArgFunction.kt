package app.func

import base.FunctionBase

/**
 * 零 参数 函数 接口
 */
fun interface ZeroArgFunction<R> : FunctionBase<R> {
    /**
     * It has one abstract method, so a lambda can implement it.
     */
    operator fun invoke(): R
}
