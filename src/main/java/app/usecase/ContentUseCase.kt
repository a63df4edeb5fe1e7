package app.usecase

/**
 * The type under which the content use case is bound in the dependency container.
 */
interface ContentUseCase
