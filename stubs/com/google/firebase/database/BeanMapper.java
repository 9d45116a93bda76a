// Part of the Realtime Database stand-in (not a library class): turns values into the stored tree
// and the tree back into plain values or beans.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BeanMapper {
    private BeanMapper() {
    }

    /** Integer-looking keys first (by value), then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long ia = index(a);
            Long ib = index(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Long index(String key) {
        if (key.isEmpty() || key.length() > 10 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) return null;
        }
        return Long.parseLong(key);
    }

    // ---- value -> tree ----

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                DatabaseReference.split(new ArrayList<String>(), (String) e.getKey());
                putChild(map, (String) e.getKey(), toTree(e.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            Map<String, Object> map = new LinkedHashMap<>();
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(i++), toTree(item));
            }
            return map.isEmpty() ? null : map;
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        return beanToTree(value);
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object beanToTree(Object bean) {
        Class<?> type = bean.getClass();
        Map<String, Object> map = new LinkedHashMap<>();
        boolean anyProperty = false;
        try {
            for (Method m : type.getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    anyProperty = true;
                    putChild(map, name, toTree(m.invoke(bean)));
                }
            }
            for (Field f : type.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !map.containsKey(f.getName())) {
                    anyProperty = true;
                    putChild(map, f.getName(), toTree(f.get(bean)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + type.getName(), e);
        }
        if (!anyProperty) {
            throw new DatabaseException("No properties to serialize found on class " + type.getName());
        }
        return map.isEmpty() ? null : map;
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    // ---- tree -> value ----

    /** Plain copy; a map whose keys are 0..n (mostly present) comes back as a List. */
    static Object plain(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<?, ?> map = (Map<?, ?>) tree;
        long max = -1;
        boolean allIndexes = true;
        for (Object k : map.keySet()) {
            Long i = index((String) k);
            if (i == null) {
                allIndexes = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (allIndexes && max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            copy.put((String) e.getKey(), plain(e.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Type type) {
        if (tree == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return plain(tree);
        }
        if (raw == String.class) {
            if (tree instanceof Map) throw cannotConvert(tree, raw);
            return String.valueOf(tree); // numbers and booleans are taken as their text
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (tree instanceof Boolean) return tree;
            throw cannotConvert(tree, raw);
        }
        if (Number.class.isAssignableFrom(raw) || (raw.isPrimitive() && raw != char.class)) {
            if (!(tree instanceof Number)) throw cannotConvert(tree, raw);
            Number n = (Number) tree;
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Double.class || raw == double.class || raw == Number.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            throw cannotConvert(tree, raw);
        }
        if (raw.isEnum()) {
            if (!(tree instanceof String)) throw cannotConvert(tree, raw);
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(tree)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + tree + "\"");
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(tree instanceof Map)) throw cannotConvert(tree, raw);
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
                map.put((String) e.getKey(), convert(e.getValue(), valueType));
            }
            return map;
        }
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            if (!(tree instanceof Map)) throw cannotConvert(tree, raw);
            Type itemType = typeArgument(type, 0);
            Map<?, ?> map = (Map<?, ?>) tree;
            List<String> keys = new ArrayList<>();
            for (Object k : map.keySet()) keys.add((String) k);
            keys.sort(KEY_ORDER);
            List<Object> list = new ArrayList<>();
            for (String k : keys) list.add(convert(map.get(k), itemType));
            return list;
        }
        if (!(tree instanceof Map)) {
            throw cannotConvert(tree, raw);
        }
        return treeToBean((Map<?, ?>) tree, raw);
    }

    private static Object treeToBean(Map<?, ?> tree, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create " + type.getName(), e);
        }
        for (Map.Entry<?, ?> e : tree.entrySet()) {
            String name = (String) e.getKey();
            try {
                Method setter = findSetter(type, name);
                if (setter != null) {
                    Type paramType = setter.getGenericParameterTypes()[0];
                    Object value = convert(e.getValue(), paramType);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                    continue;
                }
                Field field = findPublicField(type, name);
                if (field != null) {
                    Object value = convert(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
                // No setter or field: the key is ignored, as the real one does (with a warning).
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Could not set " + name + " on " + type.getName(), ex);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(setterName) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Field findPublicField(Class<?> type, String name) {
        for (Field f : type.getFields()) {
            int mod = f.getModifiers();
            if (f.getName().equals(name) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                return f;
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static DatabaseException cannotConvert(Object tree, Class<?> target) {
        return new DatabaseException("Failed to convert value of type " + tree.getClass().getName()
                + " to " + target.getName());
    }
}
