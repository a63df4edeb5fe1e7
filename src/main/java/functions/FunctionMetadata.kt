/*
 * Adds suspend, inline, external, operator and infix flags to a function description built on both
 * FunctionBase types.
 */
package functions

interface FunctionMetadata<out R>:base.FunctionBase<R>, FunctionBase<R>{
    public override val isSuspend: Boolean
    public val isInline: Boolean
    public val isExternal: Boolean
    public val isOperator: Boolean
    public val isInfix: Boolean
}
