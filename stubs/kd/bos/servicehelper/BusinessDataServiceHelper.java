/*
 * Stand-in for the host platform's business data service: new rows and loads from the store.
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }

    /** The matching rows with the id and the comma-separated properties. */
    public static DynamicObject[] load(String entity, String selectors, QFilter[] filters) {
        return InMemoryStore.query(entity, selectors, filters).toArray(new DynamicObject[0]);
    }

    /** The first matching row, or null. */
    public static DynamicObject loadSingle(String entity, String selectors, QFilter[] filters) {
        List<DynamicObject> rows = InMemoryStore.query(entity, selectors, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        return loadSingle(entity, null, filters);
    }

    /** The matching rows by id; null filters match every row. */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String selectors, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        InMemoryStore.query(entity, selectors, filters).forEach(row -> rows.put(row.getPkValue(), row));
        return rows;
    }
}
