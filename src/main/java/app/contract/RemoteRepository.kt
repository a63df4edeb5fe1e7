package app.contract

/**
 * The type under which the remote data repository is bound in the dependency container.
 */
interface RemoteRepository
