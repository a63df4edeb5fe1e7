package app.config

/**
 * The type under which a configuration object is bound in the dependency container.
 */
interface ConfigObject
