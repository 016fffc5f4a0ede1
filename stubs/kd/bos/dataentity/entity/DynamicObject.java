/*
 * Stand-in for the host platform's data row: an entity name and its property values. It remembers
 * which properties were set since it was created or loaded, so a save only writes those.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObjectType getDataEntityType() {
        return new DynamicObjectType(entityName);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
        changed.add(name);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = values.get(name);
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public long getLong(String name) {
        Object value = values.get(name);
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = values.get(name);
        return value instanceof Boolean ? (Boolean) value : "true".equals(value) || "1".equals(value);
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    /** An entry collection not yet held is created empty and kept, without counting as set. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, DynamicObjectCollection::new);
    }

    /** Names of the properties this row holds. */
    public Set<String> getPropertyNames() {
        return values.keySet();
    }

    /** Names of the properties set since creation or load. */
    public Set<String> getChangedProperties() {
        return changed;
    }

    /** Puts a value as loaded from the store, not counting as set. */
    public void putLoaded(String name, Object value) {
        values.put(name, value);
    }

    /** Forgets which properties were set, for this row and its entries. */
    public void clearChanged() {
        changed.clear();
        for (Object value : values.values()) {
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(DynamicObject::clearChanged);
            }
        }
    }

    /**
     * A deep copy holding the id and the named header properties (all when names is null). Entry
     * collections come whole when named or when a name starts with the collection name and a dot;
     * referenced rows come whole.
     */
    public DynamicObject copy(Collection<String> names) {
        DynamicObject copy = new DynamicObject(entityName);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String name = entry.getKey();
            if (names == null || "id".equals(name) || names.contains(name)
                    || (entry.getValue() instanceof DynamicObjectCollection && names.stream().anyMatch(n -> n.startsWith(name + ".")))) {
                copy.values.put(name, copyValue(entry.getValue()));
            }
        }
        return copy;
    }

    public static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy(null);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(source.getEntityName());
            source.forEach(row -> copy.add(row.copy(null)));
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Entry collections held by this row. */
    public List<DynamicObjectCollection> getCollections() {
        List<DynamicObjectCollection> collections = new ArrayList<>();
        for (Object value : values.values()) {
            if (value instanceof DynamicObjectCollection) {
                collections.add((DynamicObjectCollection) value);
            }
        }
        return collections;
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
