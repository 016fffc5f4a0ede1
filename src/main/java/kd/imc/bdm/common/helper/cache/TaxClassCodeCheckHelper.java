/*
 * Looks up a tax classification code by number through the platform's cached load, fetching only
 * number and simplename.
 */
package kd.imc.bdm.common.helper.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税收分类编码（bdm_lqpt_spbm）
 */
public class TaxClassCodeCheckHelper {

    /**
     * 按编码取税收分类编码，含简称
     */
    public static DynamicObject geTaxCode(String code) {
        // The cached load returns a map; the first value is taken, and null is returned when no
        // row has that number.
        return BusinessDataServiceHelper.loadFromCache("bdm_lqpt_spbm", "number, simplename",
                new QFilter("number", "=", code).toArray()).values().stream().findFirst().orElse(null);
    }
}
