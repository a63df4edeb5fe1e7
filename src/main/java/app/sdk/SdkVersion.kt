package app.sdk

/**
 * The Android API level of the running platform.
 */
object SdkVersion {
	object Holder {
		/**
		 * Read from android.os.Build.VERSION.SDK_INT by reflection; null where that class or field
		 * is missing.
		 */
		@JvmField
		val sdkVersion: Int? = try {
			Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
		} catch (e: Throwable) {
			null
		}
	}
}
