package app.usecase

/**
 * The type under which the configuration use case is bound in the dependency container.
 */
interface ConfigUseCase
