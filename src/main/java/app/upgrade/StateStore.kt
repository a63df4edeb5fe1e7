package app.upgrade

/** The state store that StateHolder pairs with its enabled flag; callers use it only as a type. */
class StateStore
