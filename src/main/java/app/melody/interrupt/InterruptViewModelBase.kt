/*
 * Abstract repository registered with code 33000. It exposes interrupt info as live data and a way
 * to clear it. Its shared instance sits in a synchronized lazy built by factory 7.
 */
package app.melody.interrupt

import androidx.lifecycle.LiveData
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository
import com.oplus.melody.model.repository.interrupt.InterruptInfoDTO

abstract class InterruptViewModelBase: BaseRepository(33000)
{

	companion object
	{
		// Created on first access by the factory.
		@JvmField
		val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED, RepositoryFactory(7))
	}

	abstract val interruptInfo : LiveData<InterruptInfoDTO>
	abstract fun clearInterruptInfo()

}
