/*
 * Stand-in for the host platform's query service.
 */
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static boolean exists(String entity, QFilter[] filters) {
        return !InMemoryStore.query(entity, "id", filters).isEmpty();
    }
}
