package app.repository

import app.contract.RemoteRepository
import app.remote.RemoteSource
import kotlinx.coroutines.CoroutineScope

/**
 * The remote repository over its two data sources, working in the given coroutine scope.
 */
class RemoteRepositoryImpl(
    @JvmField val firstSource: RemoteSource,
    @JvmField val secondSource: RemoteSource,
    @JvmField val scope: CoroutineScope
) : RemoteRepository
