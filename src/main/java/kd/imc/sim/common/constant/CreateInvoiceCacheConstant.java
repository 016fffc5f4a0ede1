/*
 * Collects the string keys for cached invoice-issuing state. Separate keys distinguish rows as
 * loaded from rows under invoice management, for goods, withholding, freight and travel lines.
 * Further keys cover the batch, entry mode, device, seller tax number, bill selection and red-info
 * parameters. Every key string is distinct, so entries never overwrite one another.
 */
package kd.imc.sim.common.constant;

public class CreateInvoiceCacheConstant {

    /**发票批量FID*/
    public static final String CACHE_KEY_BATCH_FID = "invoiceBatchFid";
    /**批次单号*/
    public static final String CACHE_KEY_BATCH_ORDER_NO = "batchOrderNo";
    /**数据加载 - 商品行*/
    public static final String CACHE_KEY_LOAD_ITEM = "loadItems";
    /**数据加载 - 代扣行*/
    public static final String CACHE_KEY_LOAD_DEDUC_ITEM = "loadDeducItems";
    /**数据加载 - 运费行*/
    public static final String CACHE_KEY_LOAD_FREIGHT_ITEM = "loadFreightItems";
    /**数据加载 - 差旅行*/
    public static final String CACHE_KEY_LOAD_TRAVELER_ITEM = "loadTravelerItems";
    /**数据加载 - 是否全电的标识*/
    public static final String CACHE_KEY_LOAD_TAX_FLAG = "loadTaxFlag";
    /**发票管理 - 商品行*/
    public static final String CACHE_KEY_INVOICE_ITEM = "issueItemData";
    /**发票管理 - 代扣行*/
    public static final String CACHE_KEY_DEDUC_ITEM = "issueDeducItem";
    /**发票管理 - 运费行*/
    public static final String CACHE_KEY_FREIGHT_ITEM = "freightItem";
    /**发票管理 - 差旅行*/
    public static final String CACHE_KEY_TRAVELER_ITEM = "travelerItem";
    /**体现是操作开票的入口，是新增开票还是编辑开票还是补开/编辑填开*/
    public static final String CACHE_KEY_EDIT_TYPE = "editType";
    /**是否批量保存的标识*/
    public static final String CACHE_KEY_BATCH_SAVE = "batchSave";
    /**体现是操作开票的入口，是新增开票填充参数缓存*/
    public static final String CACHE_KEY_EQUIPMENT_NO = "equipment_no";
    /**体现是操作开票的入口，是新增开票填充参数缓存*/
    public static final String CACHE_KEY_SELLER_TAX_NO = "seller_tax_no";
    /**
     * The stored key string is spelled differently from the constant name, so readers and writers
     * of this entry must both use the constant.
     */
    public static final String CACHE_KEY_SELECT_BILL_ISSUETYPE = "select_bill_issyetype";
    public static final String CACHE_KEY_SELECT_BILL_NEXT_PARAM = "select_bill_next_param";

    /**
     * These keys are snake_case, like the three before them, while the earlier keys are camelCase.
     * Any code that looks a key up by its literal string has to match the exact style.
     */
    public static final String CACHE_KEY_REDINFO_INVOICE_PARAM = "redinfo_invoice_param";
    public static final String CACHE_KEY_REDINFO_DB_PARAM = "redinfo_db_param";

}
