package app.remote

/**
 * The type under which a remote data source is bound in the dependency container.
 */
interface RemoteSource
