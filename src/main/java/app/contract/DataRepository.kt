package app.contract

/**
 * The type under which the local data repository is bound in the dependency container.
 */
interface DataRepository
