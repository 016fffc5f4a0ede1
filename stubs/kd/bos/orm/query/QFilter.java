/*
 * Stand-in for the host platform's query filter: conditions joined by and, evaluated against the
 * stored rows. A row value that is a row compares by its id, numbers compare by value, and null
 * and "" are the same.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        if (!"=".equals(cp) && !"!=".equals(cp)) {
            throw new IllegalArgumentException("unsupported compare: " + cp);
        }
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean matches(DynamicObject row) {
        for (Object[] condition : conditions) {
            boolean equal = same(row.get((String) condition[0]), condition[2]);
            if (equal != "=".equals(condition[1])) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object left, Object right) {
        left = normalize(left);
        right = normalize(right);
        if (left instanceof BigDecimal && right instanceof BigDecimal) {
            return ((BigDecimal) left).compareTo((BigDecimal) right) == 0;
        }
        return Objects.equals(left, right);
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        return "".equals(value) ? null : value;
    }
}
