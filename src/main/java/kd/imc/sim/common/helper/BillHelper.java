/*
 * Tells whether a source bill is a red-info bill from its billproperties value; null gives false.
 */
package kd.imc.sim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 原始单判断
 */
public class BillHelper {

    /**
     * 是否红字信息单据（业务属性为 -1）
     */
    public static boolean isRedInfo(DynamicObject bill) {
        return "-1".equals(bill.getString("billproperties"));
    }
}
