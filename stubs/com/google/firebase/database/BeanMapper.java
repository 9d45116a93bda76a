// Part of the Realtime Database stand-in (not a library class): turns the values the app stores
// (String, Boolean, numbers, maps, flat beans) into the stored tree, and the tree back into a bean.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

final class BeanMapper {
    private BeanMapper() {
    }

    // ---- value -> tree ----

    /** Leaves stay as they are; maps and beans (public getX() getters) become maps; null stays null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    String key = (String) e.getKey();
                    DatabaseReference.split(new ArrayList<String>(), key); // rejects keys with . # $ [ ]
                    putChild(map, key, toTree(e.getValue()));
                }
            } else {
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (name.startsWith("get") && name.length() > 3 && m.getParameterTypes().length == 0
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        putChild(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(m.invoke(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    // ---- tree -> value ----

    /**
     * The node as type: a leaf of that type as it is, a number as Long or Double, a map as a bean
     * (no-arg constructor, then a setX(..) per stored key; keys without a setter are ignored).
     */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Class<?> type) {
        if (tree == null || type.isInstance(tree)) {
            return tree;
        }
        if (tree instanceof Number && (type == Long.class || type == long.class)) {
            return ((Number) tree).longValue();
        }
        if (tree instanceof Number && (type == Double.class || type == double.class)) {
            return ((Number) tree).doubleValue();
        }
        boolean leafType = type.isPrimitive() || type == String.class || type == Boolean.class
                || Number.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
        if (!(tree instanceof Map) || leafType) {
            throw new DatabaseException("Failed to convert value of type " + tree.getClass().getName()
                    + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
                String name = (String) e.getKey();
                Method setter = findSetter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String setterName) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }
}
