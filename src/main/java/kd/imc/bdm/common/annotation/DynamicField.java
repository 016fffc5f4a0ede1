/*
 * Runtime-retained field annotation that DynamicObjectUtil reads by reflection; fields without it
 * are skipped, and on List fields its value names the entry collection to convert.
 */
package kd.imc.bdm.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求对象字段对应的单据属性名，用于 DynamicObjectUtil.dynamicObject2Bean
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DynamicField {

    String value();
}
