package app.async

import java.lang.reflect.Method

/**
 * Reflection over a class and, optionally, one instance of it. Arguments are given as
 * [TypedValue2] pairs so that the parameter types of the method or constructor are exact.
 */
class ClassRef @JvmOverloads constructor(@JvmField val clazz: Class<*>, @JvmField val target: Any? = null) {

    /**
     * Calls the constructor that takes the given types. Returns null, rather than throwing, when
     * no such constructor exists or it fails.
     */
    fun newInstance(vararg args: TypedValue2<*>): Any? = try {
        val ctor = clazz.getDeclaredConstructor(*types(args))
        ctor.isAccessible = true
        ctor.newInstance(*values(args))
    } catch (e: Exception) {
        null
    }

    /**
     * Calls the named method on the target (or statically when there is none). Null when the class
     * has no such method (a platform without the vendor's hidden method); throws when the call fails.
     */
    fun invoke(name: String, vararg args: TypedValue2<*>): Any? {
        val method = try {
            findMethod(clazz, name, types(args))
        } catch (e: NoSuchMethodException) {
            return null
        }
        return method.invoke(target, *values(args))
    }

    fun invokeWithArgs(name: String, args: Array<TypedValue2<*>>): Any? = invoke(name, *args)

    fun invokeStatic(name: String, vararg args: TypedValue2<*>): Any? =
        findMethod(clazz, name, types(args)).invoke(null, *values(args))

    fun call(name: String, vararg args: TypedValue2<*>): Any? = invoke(name, *args)

    fun callMethod(name: String, vararg args: TypedValue2<*>): Any? = invoke(name, *args)

    /** The Boolean the named no-argument method returns; null for another result. */
    fun invokeBoolean(name: String): Boolean? = invoke(name) as? Boolean

    /** The result of the target's getType(). */
    fun getType(): Any? = invoke("getType")

    companion object {
        @JvmStatic
        fun forName(name: String): ClassRef = ClassRef(Class.forName(name))

        /** Like forName, but null when no class of that name is there. */
        @JvmStatic
        fun find(name: String): ClassRef? = try {
            forName(name)
        } catch (e: ClassNotFoundException) {
            null
        }

        @JvmStatic
        fun wrap(obj: Any): ClassRef = ClassRef(obj.javaClass, obj)

        /** A Class is taken as the class itself; any other value as an instance to call on. */
        @JvmStatic
        fun from(obj: Any): ClassRef = if (obj is Class<*>) ClassRef(obj) else wrap(obj)

        private fun types(args: Array<out TypedValue2<*>>): Array<Class<*>> = Array(args.size) { args[it].type }

        private fun values(args: Array<out TypedValue2<*>>): Array<Any?> = Array(args.size) { args[it].value }

        /** Looks up the method in the class and then in its superclasses, public or not. */
        private fun findMethod(cls: Class<*>, name: String, types: Array<Class<*>>): Method {
            try {
                return cls.getMethod(name, *types)
            } catch (e: NoSuchMethodException) {
                var c: Class<*>? = cls
                while (c != null) {
                    try {
                        val m = c.getDeclaredMethod(name, *types)
                        m.isAccessible = true
                        return m
                    } catch (ignored: NoSuchMethodException) {
                        c = c.superclass
                    }
                }
                throw e
            }
        }
    }
}
