/*
 * Stand-in for the host platform's save service: new rows get ids, stored rows take the
 * properties set since they were loaded, entry rows merged by id.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.InMemoryStore;

public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            InMemoryStore.save(object, true);
        }
        return objects;
    }

    /** Writes a row only when it is already stored. */
    public static void update(DynamicObject object) {
        InMemoryStore.save(object, false);
    }
}
