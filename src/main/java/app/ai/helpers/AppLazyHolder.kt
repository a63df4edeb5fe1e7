/*
 * Holds one value built by ComponentFactory(20) on first access and then reused.
 */
package app.ai.helpers

import app.commands.ComponentFactory

/**
 * 懒加载实例持有者。
 */
object AppLazyHolder {

    val value by lazy(ComponentFactory(20))
}
