/*
 * Maps each front-end system code to a description and the fully qualified name of the class that
 * handles that system's data. The constructor prefixes every short class name with implPackage.
 * getInterfaceByCode finds a constant by its code. Many codes share one implementation class, such
 * as the Opera hotels or the Gala systems. As a result, the implementation name alone cannot
 * identify a system.
 */
package kd.imc.sim.common.constant;

public enum BillCenterSystemEnum {

    /**
     * Every code in this list is unique. This matters because getInterfaceByCode returns the first
     * match, so a repeated code would hide any later constant with the same code.
     */
    SYSTEM_OPERA("Opera", "Opera", "OperaDataImpl"),
    SYSTEM_OPERA_GZCLXJH("GZCLXJH", "Opera示例一号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_CHIMEL("CHIMEL", "Opera示例二号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_PANDAH("PANDAH", "Opera示例三号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_HQBH("HQBH", "Opera示例四号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_PH("PH", "Opera示例五号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_CH("CH", "Opera示例六号宾馆", "OperaDataImpl"),
    SYSTEM_OPERA_YH("YH", "Opera示例七号寓所", "OperaDataImpl"),
    SYSTEM_OPERA_MSH("MSH", "Opera示例八号宾馆", "OperaDataImpl"),
    SYSTEM_HERO_GZCLXJH1("GZCLXJH1", "Hero示例一号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_HERO_PANDAH1("PANDAH1", "Hero示例三号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_HERO_MSH1("MSH1", "Hero示例八号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_GOURMET_CHIMEL1("CHIMEL1", "Gourmate示例二号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_GOURMET_HQBH1("HQBH1", "Gourmate示例四号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_GOURMET_PH1("PH1", "Gourmate示例五号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_GOURMET_CH1("CH1", "Gourmate示例六号宾馆", "HeroGourmetSysDataImpl"),
    SYSTEM_FU_JI("CLFJ", "CLFJ富基零售", "FuJiSysDataImpl"),
    SYSTEM_GALA_PW("GALA-PW", "环企票务", "GalaSysDataImpl"),
	  SYSTEM_GALA_GZPW("GZPW", "GZPW环企票务", "GalaSysDataImpl"),
	  SYSTEM_GALA_ZHPW("ZHPW", "ZHPW环企票务", "GalaSysDataImpl"),
    SYSTEM_GALA_CY("GALA-CY", "环企餐饮", "GalaSysDataImpl"),
    SYSTEM_GALA_GZCY("GZCY", "GZCY环企餐饮", "GalaSysDataImpl"),
    SYSTEM_GALA_ZHCY("ZHCY", "ZHCY环企餐饮", "GalaSysDataImpl"),
    SYSTEM_GALA_QYCY("QYCY", "QYCY清远餐饮", "GalaSysDataImpl"),
    SYSTEM_FU_SHI_IMAGE("FuShiImage", "富士影像系统", "FuShiImageDataImpl"),
    SYSTEM_JIE_SHUN("JieShun", "捷顺停车", "JieShunDataImpl"),
    SYSTEM_JIE_SHUN_GZPK("GZPK", "GZPK捷顺停车", "JieShunDataImpl"),
    SYSTEM_JIE_SHUN_ZHPK("ZHPK", "ZHPK捷顺停车", "JieShunDataImpl"),
    SYSTEM_CENTER_ELECTRONICS_9999("9999", "9999中台", "CenterElectronicsDataImpl"),
    /**
     * DaoKong and DKGZ carry the same description, so desc cannot tell these two systems apart,
     * only code can.
     */
    SYSTEM_DAO_KONG("DaoKong", "道控系统-广州", "DaoKongDataImpl"),
    SYSTEM_DAO_KONG_GZ("DKGZ", "道控系统-广州", "DaoKongDataImpl"),
    SYSTEM_DAO_KONG_ZH("DKZH", "道控系统-珠海", "DaoKongDataImpl"),
    SYSTEM_DAO_KONG_QY("DKQY", "道控系统-清远", "DaoKongDataImpl"),
    SYSTEM_NEW_TAX("QYPW", "新票务系统", "NewTaxSysDataImpl");

    /**
     * 前置系统编码
     */
    private String code;
    /**
     * 描述
     */
    private String desc;
    /**
     * 实现处理类
     */
    private String impl;

    /**
     * The trailing dot makes plain concatenation produce a qualified name. The constructor can
     * read this field only because it is a compile-time constant. Java rejects references to
     * non-constant static fields from an enum constructor.
     */
    public static final String implPackage = "kd.imc.sim.billcenter.sys.impl.";

    BillCenterSystemEnum(String code, String desc, String impl) {
        this.code = code;
        this.desc = desc;
        // For example, GalaSysDataImpl is stored as
        // kd.imc.sim.billcenter.sys.impl.GalaSysDataImpl.
        this.impl = implPackage + impl;
    }

    /**
     * Linear scan in declaration order over a fresh values() array. The match is exact and
     * case-sensitive, so "opera" finds nothing. An unknown or null code returns null instead of
     * throwing, because equals is called on the constant's own non-null code, so callers must
     * check for null.
     */
    public static BillCenterSystemEnum getInterfaceByCode(String code) {
        for (BillCenterSystemEnum apiCode : values()) {
            if (apiCode.getCode().equals(code)) {
                return apiCode;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the prefixed, fully qualified name, not the short name given to the constructor.
     */
    public String getImpl() {
        return impl;
    }
}
