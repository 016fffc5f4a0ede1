/*
 * Reads one text value from imc_config by type and key, either given directly or through a
 * CacheKeyEnum pair.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 系统配置（imc_config）取值
 */
public class ImcConfigUtil {

    /**
     * 按配置类型与配置键取值，未配置时为空
     */
    public static String getValue(String type, String key) {
        // Loads only the value field where both type and key match; with no row the result is
        // null.
        DynamicObject config = BusinessDataServiceHelper.loadSingle("imc_config", "value",
                new QFilter("type", "=", type).and("key", "=", key).toArray());
        return config == null ? null : config.getString("value");
    }

    /**
     * For example, SIM_WRITEBACK_CONFIG_CANCEL looks up type sim_writeback_config with key
     * no_writeback_cancel.
     */
    public static String getValue(CacheKeyEnum cacheKey) {
        return getValue(cacheKey.getType(), cacheKey.getKey());
    }
}
