package app.reflect;

import java.lang.reflect.Method;

/** Calls of methods that the public SDK hides, by reflection. */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * Calls the public method of target named name with args (their runtime classes pick the
     * method); failures are thrown to the caller.
     */
    public static Object invoke(Object target, String name, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = target.getClass().getMethod(name, types);
        return method.invoke(target, args);
    }
}
