/*
 * Creates an empty object of the entity only to reach its entity type, then joins that type's
 * property list with commas.
 */
package kd.imc.bdm.common.util;

import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 实体属性工具
 */
public class PropertieUtil {

    /**
     * 实体的全部属性，逗号分隔
     */
    public static String getAllPropertiesSplitByComma(String entity) {
        return String.join(",", BusinessDataServiceHelper.newDynamicObject(entity).getDataEntityType().getProperties());
    }
}
