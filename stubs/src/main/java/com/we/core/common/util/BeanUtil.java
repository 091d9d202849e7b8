// Stand-in for the maker's framework library (com.we.core): bean property copying and bean/map conversion.
package com.we.core.common.util;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.ResolvableType;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeanUtil {

    private static final DefaultConversionService CONVERSION = new DefaultConversionService();
    /** marks a value that cannot go into the target property */
    private static final Object NO_VALUE = new Object();

    static {
        CONVERSION.addConverter(Date.class, String.class, d -> DateUtil.Date2String(d, DateUtil.FORMAT_FULL));
        CONVERSION.addConverter(String.class, Date.class, s -> toDate(s));
    }

    /**
     * Copies each readable property of the source (or each entry of a source map) to the writable
     * property of the same name on the target. A value is copied when the types fit; a list of beans
     * goes into a list of another bean type element by element; numbers, text, booleans and enums
     * are converted among themselves where possible, a date to text as "yyyy-MM-dd HH:mm:ss" and text
     * ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") to a date; other mismatches are skipped. Nulls are copied, except into primitive properties. A null
     * source leaves the target unchanged.
     */
    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        if (source instanceof Map) {
            fill(target, (Map<?, ?>) source);
            return;
        }
        for (PropertyDescriptor targetPd : BeanUtils.getPropertyDescriptors(target.getClass())) {
            Method writeMethod = targetPd.getWriteMethod();
            if (writeMethod == null) {
                continue;
            }
            PropertyDescriptor sourcePd = BeanUtils.getPropertyDescriptor(source.getClass(), targetPd.getName());
            if (sourcePd == null || sourcePd.getReadMethod() == null) {
                continue;
            }
            Method readMethod = sourcePd.getReadMethod();
            try {
                Object value = boxed(readMethod.invoke(source));
                Class<?> targetClass = writeMethod.getParameterTypes()[0];
                if (value == null) {
                    if (!targetClass.isPrimitive()) {
                        writeMethod.invoke(target, (Object) null);
                    }
                    continue;
                }
                ResolvableType sourceType = ResolvableType.forMethodReturnType(readMethod);
                ResolvableType targetType = ResolvableType.forMethodParameter(writeMethod, 0);
                Object converted = convert(value, sourceType, targetType, targetClass);
                if (converted != NO_VALUE) {
                    writeMethod.invoke(target, converted);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a property that cannot be read, converted or written is left as it was
            }
        }
    }

    /** The readable properties of the bean (except getClass) by name; null for null. */
    public static Map<String, Object> obj2Map(Object obj) {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        BeanWrapper wrapper = new BeanWrapperImpl(obj);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
                map.put(pd.getName(), wrapper.getPropertyValue(pd.getName()));
            }
        }
        return map;
    }

    /** A new bean of the class filled from the map entries whose keys name its properties. */
    public static <T> T map2Object(Map<?, ?> map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        T bean = BeanUtils.instantiateClass(clazz);
        fill(bean, map);
        return bean;
    }

    private static void fill(Object bean, Map<?, ?> map) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        wrapper.setConversionService(CONVERSION);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            if (!wrapper.isWritableProperty(name)) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null && wrapper.getPropertyType(name) != null && wrapper.getPropertyType(name).isPrimitive()) {
                continue;
            }
            try {
                wrapper.setPropertyValue(name, value);
            } catch (RuntimeException e) {
                // an entry that does not convert to the property type is skipped
            }
        }
    }

    private static Object convert(Object value, ResolvableType sourceType, ResolvableType targetType, Class<?> targetClass) {
        boolean assignable = sourceType.hasUnresolvableGenerics() || targetType.hasUnresolvableGenerics()
                ? ClassUtils.isAssignableValue(targetClass, value)
                : targetType.isAssignableFrom(sourceType);
        if (assignable) {
            return value;
        }
        if (value instanceof Collection && List.class.isAssignableFrom(targetClass)
                && targetClass.isAssignableFrom(ArrayList.class)) {
            Class<?> elementClass = targetType.asCollection().resolveGeneric(0);
            if (elementClass != null && !BeanUtils.isSimpleValueType(elementClass)) {
                List<Object> list = new ArrayList<>();
                for (Object item : (Collection<?>) value) {
                    list.add(toBean(item, elementClass));
                }
                return list;
            }
        }
        if (!isPlain(ClassUtils.resolvePrimitiveIfNecessary(targetClass)) || !isPlain(value.getClass())) {
            return NO_VALUE;
        }
        TypeDescriptor from = TypeDescriptor.valueOf(value.getClass());
        TypeDescriptor to = TypeDescriptor.valueOf(targetClass);
        if (CONVERSION.canConvert(from, to)) {
            return CONVERSION.convert(value, from, to);
        }
        return NO_VALUE;
    }

    /** The value boxed as Java's autoboxing boxes it (valueOf: small numbers are the shared instances). */
    private static Object boxed(Object v) {
        if (v instanceof Integer) {
            return Integer.valueOf((Integer) v);
        }
        if (v instanceof Long) {
            return Long.valueOf((Long) v);
        }
        if (v instanceof Short) {
            return Short.valueOf((Short) v);
        }
        if (v instanceof Byte) {
            return Byte.valueOf((Byte) v);
        }
        if (v instanceof Character) {
            return Character.valueOf((Character) v);
        }
        if (v instanceof Boolean) {
            return Boolean.valueOf((Boolean) v);
        }
        return v;
    }

    /** Numbers, text, booleans, characters and enums convert among themselves, dates to and from text; beans do not. */
    private static boolean isPlain(Class<?> clazz) {
        return Number.class.isAssignableFrom(clazz) || CharSequence.class.isAssignableFrom(clazz)
                || clazz == Boolean.class || clazz == Character.class || clazz.isEnum() || Date.class.isAssignableFrom(clazz);
    }

    private static Date toDate(String text) {
        Date date = DateUtil.string2Date(text, DateUtil.FORMAT_FULL);
        date = date == null ? DateUtil.string2Date(text) : date;
        if (date == null) {
            throw new IllegalArgumentException("not a date: " + text);
        }
        return date;
    }

    private static Object toBean(Object item, Class<?> clazz) {
        if (item == null || clazz.isInstance(item)) {
            return item;
        }
        Object bean = BeanUtils.instantiateClass(clazz);
        copyProperties(item, bean);
        return bean;
    }
}
