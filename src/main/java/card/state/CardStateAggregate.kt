/*
 * Logs each card event, then dispatches it to the holder's state machine, creating the machine if
 * this is its first access.
 */
package card.state

import com.oplus.cardwidget.util.Logger

class CardStateAggregate : CardStateHolder<CardEvent>() {
    /**
     * 处理事件，事件状态分发
     */
    fun processEvent(event: CardEvent) {
        Logger.i("State.CardStateEventAggregate", "CardEvent process event=$event,eventStore=null")
        System.currentTimeMillis()
        cardState.value.dispatch(event)
    }
}
