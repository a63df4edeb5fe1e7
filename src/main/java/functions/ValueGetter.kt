/*
 * A property that can also be called as a one-argument function, reading its value from a target.
 */
package functions

import app.func.OneArgFunction

interface ValueGetter<in T, V>:PropertyBase<V>, OneArgFunction{
    fun get(target: T):V;
}
