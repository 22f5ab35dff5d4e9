// Stand-in for Realm's io.realm.RealmQuery (the real library needs its native library and Gradle
// bytecode transformer, neither of which runs on the JVM): filters and sorts by field name via reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E> {
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    final Realm realm;
    final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    // Applied in call order as stable sorts, so the last sort() called is the main key
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return filter(fieldName, v -> same(v, value, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return filter(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return filter(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return filter(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return filter(fieldName, v -> {
            for (String value : values) {
                if (same(v, value, Case.SENSITIVE)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return filter(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    // '*' matches any run of characters, '?' any one character
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(),
                casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL : Pattern.DOTALL);
        return filter(fieldName, v -> v instanceof String && pattern.matcher((String) v).matches());
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> byField = (a, b) -> compare(value(a, fieldName), value(b, fieldName));
        sorts.add(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz);
        copy.filters.addAll(filters);
        copy.sorts.addAll(sorts);
        return new RealmResults<>(copy);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        List<Object> table = realm.tables.get(clazz);
        if (table != null) {
            for (Object object : table) {
                if (filters.stream().allMatch(f -> f.test(object))) {
                    rows.add((E) object);
                }
            }
        }
        for (Comparator<Object> sort : sorts) {
            rows.sort(sort);
        }
        return rows;
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        filters.add(object -> test.test(value(object, fieldName)));
        return this;
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    private static boolean same(Object v, Object value, Case casing) {
        if (v instanceof Number && value instanceof Number) {
            return ((Number) v).doubleValue() == ((Number) value).doubleValue();
        }
        if (v instanceof String && value instanceof String && casing == Case.INSENSITIVE) {
            return ((String) v).equalsIgnoreCase((String) value);
        }
        return Objects.equals(v, value);
    }

    // Nulls first; numbers by value, strings by String.compareTo (so "10" < "9")
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static Object value(Object object, String fieldName) {
        Map<String, Field> fields = FIELDS.computeIfAbsent(object.getClass(), c -> new HashMap<>());
        Field field = fields.get(fieldName);
        for (Class<?> c = object.getClass(); field == null && c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.put(fieldName, field);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // A wrong field name throws only here, when a stored object is tested or sorted, so a
        // query over an empty table never fails; the library throws as soon as the condition is
        // added.
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.");
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
