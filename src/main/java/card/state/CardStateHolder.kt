/*
 * Kotlin's default lazy builds one machine per holder, even under concurrent first access.
 */
package card.state

/**
 * 持有卡片状态机，首次使用时创建
 */
abstract class CardStateHolder<E : CardStateBase> {
    val cardState: Lazy<CardStateMachine<E>> =
        lazy {
            CardStateMachine()
        }
}
