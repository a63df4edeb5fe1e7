package app.service

/**
 * The type under which the application's context-bound service is bound in the dependency container.
 */
interface AppService
