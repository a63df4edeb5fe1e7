package methods

/** Names the AIDL method behind a binder transaction code, for the Tingle verification log. */
object MethodResolver {
    /**
     * Looks for the TRANSACTION_<name> constant equal to [code] in the interface's generated Stub
     * ("<descriptor>$Stub"); "unknown" when the Stub isn't on the class path or holds no such code.
     */
    @JvmStatic
    fun resolve(code: Int, descriptor: String?): String {
        if (descriptor.isNullOrEmpty()) {
            return "unknown"
        }
        return try {
            val stub = Class.forName("$descriptor\$Stub")
            stub.declaredFields.firstOrNull { field ->
                field.name.startsWith("TRANSACTION_") && field.type == Int::class.javaPrimitiveType &&
                    java.lang.reflect.Modifier.isStatic(field.modifiers) &&
                    field.also { it.isAccessible = true }.getInt(null) == code
            }?.name?.removePrefix("TRANSACTION_") ?: "unknown"
        } catch (e: ClassNotFoundException) {
            "unknown"
        } catch (e: ReflectiveOperationException) {
            "unknown"
        } catch (e: SecurityException) {
            "unknown"
        }
    }
}
