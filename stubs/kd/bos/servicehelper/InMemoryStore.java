/*
 * Stand-in for the host platform's database: the rows of each entity, kept in memory by id.
 * Rows go in and out as copies, so a caller's object changes the store only when it is saved.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class InMemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    /** Empties every entity, for a fresh start. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    static synchronized List<DynamicObject> query(String entity, String selectors, QFilter[] filters) {
        Collection<String> names = selectors == null ? null
                : Arrays.stream(selectors.split(",")).map(String::trim).collect(Collectors.toList());
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.matches(row))) {
                result.add(row.copy(names));
            }
        }
        return result;
    }

    public static synchronized Set<String> propertyNames(String entity) {
        Set<String> names = new LinkedHashSet<>();
        table(entity).values().forEach(row -> names.addAll(row.getPropertyNames()));
        return names;
    }

    public static synchronized DynamicObject find(String entity, Object id) {
        return id instanceof Number ? table(entity).get(((Number) id).longValue()) : null;
    }

    /** Inserts a row without an id, or writes the set properties of one already stored. */
    public static synchronized void save(DynamicObject object, boolean insert) {
        DynamicObject stored = find(object.getDataEntityType().getName(), object.getPkValue());
        if (stored == null && !insert) {
            return;
        }
        assignIds(object);
        if (stored == null) {
            table(object.getDataEntityType().getName()).put((Long) object.getPkValue(), object.copy(null));
        } else {
            merge(object, stored);
        }
        object.clearChanged();
    }

    private static void assignIds(DynamicObject object) {
        if (!(object.getPkValue() instanceof Number) || ((Number) object.getPkValue()).longValue() == 0L) {
            object.putLoaded("id", IDS.incrementAndGet());
        } else {
            object.putLoaded("id", ((Number) object.getPkValue()).longValue());
        }
        object.getCollections().forEach(entries -> entries.forEach(InMemoryStore::assignIds));
    }

    private static void merge(DynamicObject source, DynamicObject stored) {
        for (String name : source.getChangedProperties()) {
            stored.putLoaded(name, DynamicObject.copyValue(source.get(name)));
        }
        for (String name : source.getPropertyNames()) {
            Object value = source.get(name);
            if (!(value instanceof DynamicObjectCollection) || source.getChangedProperties().contains(name)) {
                continue;
            }
            DynamicObjectCollection storedEntries = stored.getDynamicObjectCollection(name);
            for (DynamicObject entry : (DynamicObjectCollection) value) {
                DynamicObject storedEntry = storedEntries.stream()
                        .filter(e -> entry.getPkValue().equals(e.getPkValue())).findFirst().orElse(null);
                if (storedEntry == null) {
                    storedEntries.add(entry.copy(null));
                } else {
                    merge(entry, storedEntry);
                }
            }
        }
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }
}
