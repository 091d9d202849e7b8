// Stand-in for the maker's framework library (com.we.core): looks enum constants up by key or value.
package com.we.core.common.util;

import com.we.core.common.enums.IEnum;

import java.lang.reflect.Method;

/**
 * Keys and values are read through IEnum; an enum that does not implement it is read through its
 * key()/getKey()/intKey()/getIntKey() and value()/getValue()/getName() methods.
 */
public class EnumUtil {

    /** The constant whose key (compared as text, so 3 and "3" match) equals the given key; null if none. */
    public static <E extends Enum<E>> E get(Class<E> enumClass, Object key) {
        if (key == null) {
            return null;
        }
        String text = String.valueOf(key);
        for (E e : enumClass.getEnumConstants()) {
            if (e instanceof IEnum) {
                IEnum ie = (IEnum) e;
                if (text.equals(ie.key()) || text.equals(String.valueOf(ie.intKey()))) {
                    return e;
                }
            } else if (text.equals(String.valueOf(read(e, "key", "getKey", "intKey", "getIntKey")))) {
                return e;
            }
        }
        return null;
    }

    /** The value of the constant with the given key; null if none. */
    public static <E extends Enum<E>> String getValue(Class<E> enumClass, Object key) {
        E e = get(enumClass, key);
        return e == null ? null : valueOf(e);
    }

    /** The constant whose value equals the given text; null if none. */
    public static <E extends Enum<E>> E getByEnumValue(Class<E> enumClass, String value) {
        if (value == null) {
            return null;
        }
        for (E e : enumClass.getEnumConstants()) {
            if (value.equals(valueOf(e))) {
                return e;
            }
        }
        return null;
    }

    private static String valueOf(Enum<?> e) {
        if (e instanceof IEnum) {
            return ((IEnum) e).value();
        }
        Object v = read(e, "value", "getValue", "getName");
        return v == null ? null : String.valueOf(v);
    }

    private static Object read(Enum<?> e, String... methodNames) {
        for (String name : methodNames) {
            try {
                Method m = e.getDeclaringClass().getMethod(name);
                return m.invoke(e);
            } catch (NoSuchMethodException ignored) {
                // try the next name
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return null;
    }
}
