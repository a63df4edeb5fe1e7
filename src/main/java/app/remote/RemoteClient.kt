package app.remote

/**
 * The type under which the two remote clients (primaryClient, secondaryClient) are bound in the dependency container.
 */
interface RemoteClient
