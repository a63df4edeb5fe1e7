package app.usecase

/**
 * The type under which the resource use case is bound in the dependency container.
 */
interface ResourceUseCase
