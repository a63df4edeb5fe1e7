package app.random

import app.fallback.FallbackRandom
import app.sdk.SdkVersion
import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

/**
 * Provides functionality for generating pseudo-random numbers.
 */
public abstract class RandomSource {
	companion object {
		/**
		 * [ThreadLocalRandomSource] below API level 34, otherwise (also when the level is unknown) [FallbackRandom].
		 */
		@JvmField
		val instance: RandomBase =
		if ((SdkVersion.Holder.sdkVersion ?: 34) < 34) ThreadLocalRandomSource() else FallbackRandom()
		
		/**
		 * Shared instance; it is serialized through [SerializationProxy.ProxyInstance], which resolves back to it.
		 */
		@JvmField
		val default: SerializationProxy = SerializationProxy()
	}
	
	class SerializationProxy : RandomSource(), Serializable {
		
		/**
		 * Reached only when a stream holds this class directly instead of the proxy, and such a
		 * stream is rejected.
		 */
		@Suppress("UNUSED_PARAMETER")
		@Throws(InvalidObjectException::class)
		private fun readObject(input: ObjectInputStream) {
			throw InvalidObjectException("Deserialization is supported via proxy only")
		}
		
		/**
		 * Every instance is written as the single ProxyInstance, so no state of its own reaches
		 * the stream.
		 */
		private fun writeReplace(): Any = ProxyInstance.INSTANCE
		
		class ProxyInstance : Serializable {
			
			/**
			 * Reading any ProxyInstance yields the shared default rather than a fresh object.
			 */
			private fun readResolve(): Any = default
			
			companion object {
				
				private const val serialVersionUID = 0L
				
				@JvmField
				val INSTANCE = ProxyInstance()
			}
		}
	}
}
