package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Icepick runtime: saves and restores a target's @State fields through the
 * injector class "<class name>$$Icepick" of the target's class or its nearest superclass that has
 * one. Targets without an injector are left alone; a null state restores nothing.
 */
public class Icepick {
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    public static void saveInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injector(target.getClass());
        if (injector != null && state != null)
            injector.save(target, state);
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injector(target.getClass());
        if (injector != null && state != null)
            injector.restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Injector.Object<Object> injector(Class<?> cls) {
        if (INJECTORS.containsKey(cls))
            return INJECTORS.get(cls);
        Injector.Object<Object> injector = null;
        for (Class<?> c = cls; c != null && injector == null; c = c.getSuperclass()) {
            try {
                injector = (Injector.Object<Object>) Class.forName(c.getName() + "$$Icepick", true, c.getClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                // no injector at this level: try the superclass
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Icepick: cannot create the injector of " + c.getName(), e);
            }
        }
        INJECTORS.put(cls, injector);
        return injector;
    }
}
