/*
 * Lists configuration entries as type and key pairs, and ImcConfigUtil.getValue uses each pair to
 * look up a stored value. Both entries share the type sim_writeback_config and differ only by key.
 */
package kd.imc.bdm.common.enums;

/**
 * 配置项：配置类型与配置键
 */
public enum CacheKeyEnum {

    /**
     * 作废时不回写原始单的来源系统，逗号分隔
     */
    SIM_WRITEBACK_CONFIG_CANCEL("sim_writeback_config", "no_writeback_cancel"),
    /**
     * 红冲时不回写原始单的来源系统，逗号分隔
     */
    SIM_WRITEBACK_CONFIG_REDPUSH("sim_writeback_config", "no_writeback_redpush");

    private final String type;
    private final String key;

    CacheKeyEnum(String type, String key) {
        this.type = type;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }
}
