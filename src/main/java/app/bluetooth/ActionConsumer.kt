package app.bluetooth

/** The consumer that callers name ActionConsumer: the kind switch of [CallbackDispatcher]. */
typealias ActionConsumer = CallbackDispatcher
