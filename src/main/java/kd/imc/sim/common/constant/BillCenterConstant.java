/*
 * Holds string constants for the bill center: entity identifiers, operation-type codes written as
 * numeric strings from "-1" to "7", and field keys for bill data. There is no behaviour here, and
 * each value only matters as an exact string. Renaming a constant is harmless, but editing a value
 * changes what every user of that constant stores or matches.
 */
package kd.imc.sim.common.constant;

/**
 * 开票管理-票据中心单据
 */
public class BillCenterConstant {

    public static final String WORKHOTEL_FORMID="sim_bill_center_process";
    public static final String SIM_BILL_LOG = "sim_bill_log";
    public static final String SIM_FRONT_SYSTEM_CFG = "sim_front_system_cfg";
    public static final String SIM_SYSTEM_SOURCE_ORG = "system_source_org";
    public static final String SIM_SOURCE_TARGET_ORG_REL = "sim_source_targe_org_rel";
    public static final String SIM_CLASS_MAPPING_CFG = "sim_class_mapping_cfg";
    public static final String SIM_PAY_TYPE_CFG = "sim_pay_type";
    public static final String SIM_ISOMERISM_BILL_DATA = "sim_isomerism_bill_data";
    public static final String SIM_ISOMERISM_ITEM_DATA = "sim_isomerism_item_data";
    public static final String SIM_ISOMERISM_PAY_DATA = "sim_isomerism_pay_data";
    /**
     * The value is the bare word invoice, not a sim_-prefixed identifier like the ones above it.
     */
    public static final String SIM_ISOMERISM_INVOICE_DATA = "invoice";


    //取消开票
    public static final String CANCEL_INVOICE_OP_TYPE = "-1";
    //未操作过开票
    public static final String UN_OPEN_INVOICE_OP_TYPE = "0";
    //全额开票
    public static final String FULLY_INVOICED_OP_TYPE = "1";
    //部分开票
    public static final String PARTIAL_INVOICING_OP_TYPE = "2";
    //全额红冲
    public static final String FULLY_RED_FLUSH_OP_TYPE = "3";
    //部分红冲
    public static final String PARTIAL_RED_FLUSH_OP_TYPE = "4";
    //重复开票全额
    public static final String REPEAT_INVOICE_FULLY_OP_TYPE = "5";
    //重复开票部分
    public static final String REPEAT_INVOICE_PARTIAL_OP_TYPE = "6";
    //处理开票结果
    public static final String PROCESS_OPEN_INVOICE_OP_TYPE = "7";

    /**
     * Each key below is a distinct camelCase string, so no two bill fields share a key. Matching
     * is on the exact value, including case.
     */
    public static final String BILL_SYSTEM_CODE_KEY = "systemCode";// 系统
    public static final String BILL_TAX_RATE_KEY = "taxRate";// 税率
    public static final String BILL_PRODUCT_CODE_KEY = "productCode"; //物料
    public static final String BILL_ORG_CODE_KEY = "orgCode"; //组织
    public static final String BILL_PAY_CODE_KEY = "payCode"; //支付方式 可以使用描述
    public static final String BILL_SALE_ORG_KEY = "saleOrg"; //所属主体
    public static final String BILL_APPROVAL_CODE_KEY = "approvalCode"; //审批
    public static final String BILL_DISABLE_CODE_KEY = "disableCode"; //作废
    /**
     * The constant name ends in DATA_KEY, but the value ends in Code. Refer to the constant rather
     * than a string built from its name.
     */
    public static final String BILL_EXCEPTION_DATA_KEY = "exceptionDataCode"; //异常
    public static final String BILL_ITEM_TYPE_KEY = "itemType"; //行项类型
	public static final String BILL_NO_TYPE_KEY = "billNo"; // 单据编号
	public static final String BILL_DB_TYPE_KEY = "dbUser"; // 单据dbuser
	public static final String BILL_PUSHED_TYPE_KEY = "billPush"; // 单据是否推送

}
