package app.usecase

import app.contract.RemoteRepository

/**
 * The remote use case of one kind, over the remote repository it is built with.
 */
class RemoteUseCase(@JvmField val kind: Int, @JvmField val repository: RemoteRepository)
