package app.contract

/** Marks a class whose instances hand out instances of other types (SharedUtils builds them by kind). */
interface InstanceProvider
