/*
 * A null currency counts as local; any other code, including a null one, counts as foreign unless
 * it is exactly "CNY".
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 币种判断
 */
public class CurrencyHelper {

    /**
     * 是否外币：有币种且编码不是人民币
     */
    public static boolean isFrom(DynamicObject currency) {
        return currency != null && !"CNY".equals(currency.getString("number"));
    }
}
