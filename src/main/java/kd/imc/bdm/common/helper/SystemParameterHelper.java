/*
 * Reads one boolean organisation parameter from bdm_parameter by organisation id and key. Only the
 * value field is loaded, and a missing row gives false.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 组织级系统参数（bdm_parameter）
 */
public class SystemParameterHelper {

    /**
     * 组织的布尔参数，未设置为 false
     */
    public static boolean getBdmParameterBoolean(long orgId, String key) {
        DynamicObject parameter = BusinessDataServiceHelper.loadSingle("bdm_parameter", "value",
                new QFilter("orgid", "=", orgId).and("number", "=", key).toArray());
        return parameter != null && parameter.getBoolean("value");
    }
}
