/*
 * Converts platform objects into plain values. It reads a long id, and it fills request beans from
 * annotated fields by reflection. dynamicObject2Bean and convert call each other, so List fields
 * recurse into one bean per entry row.
 */
package kd.imc.bdm.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.annotation.DynamicField;

/**
 * 单据对象工具
 */
public class DynamicObjectUtil {

    /**
     * 取长整型值：单据取主键，数字与字符串按值，空为0
     */
    public static long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            // A bill is reduced to its primary key and converted again by the same rules.
            return getDynamicObjectLongValue(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            // Decimal numbers are truncated, so 3.9 becomes 3.
            return ((Number) value).longValue();
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return 0L;
        }
        // Surrounding spaces are trimmed, so " 42 " gives 42; non-numeric text such as "12a"
        // throws NumberFormatException.
        return Long.parseLong(value.toString().trim());
    }

    /**
     * 按字段上的 DynamicField 把单据属性转成对象，List 字段取同名分录逐行转换；单据无值的字段保持为空
     */
    public static <T> T dynamicObject2Bean(Class<T> beanClass, DynamicObject object) {
        try {
            // The bean class needs a no-argument constructor; reflection failures are rethrown as
            // IllegalStateException carrying the class name.
            T bean = beanClass.getDeclaredConstructor().newInstance();
            // Superclasses are walked up to Object, so annotated fields inherited from a parent
            // request class are filled too.
            for (Class<?> type = beanClass; type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    DynamicField dynamicField = field.getAnnotation(DynamicField.class);
                    // A null property leaves the field at its default, usually null.
                    if (dynamicField == null || object.get(dynamicField.value()) == null) {
                        continue;
                    }
                    // Needed because the request fields are private.
                    field.setAccessible(true);
                    field.set(bean, convert(field, object, dynamicField.value()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(beanClass.getName(), e);
        }
    }

    private static Object convert(Field field, DynamicObject object, String name) {
        Class<?> type = field.getType();
        if (List.class.isAssignableFrom(type)) {
            // The element class comes from the field's first generic type argument, so the field
            // must be declared with one, such as List<ElectInvoiceUpladDeducItem>.
            Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            List<Object> items = new ArrayList<>();
            for (DynamicObject row : object.getDynamicObjectCollection(name)) {
                items.add(dynamicObject2Bean(itemClass, row));
            }
            return items;
        }
        // BigDecimal, Integer and Date fields use the typed getters; every other field type gets
        // text.
        if (type == BigDecimal.class) {
            return object.getBigDecimal(name);
        }
        if (type == Integer.class) {
            return object.getInt(name);
        }
        if (type == Date.class) {
            return object.getDate(name);
        }
        Object value = object.get(name);
        // Decimals go through toPlainString, so 1E+3 becomes "1000" rather than exponent notation.
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : object.getString(name);
    }
}
