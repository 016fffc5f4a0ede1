/*
 * Holds one receivable line's share of an invoicing run as three amounts plus an optional standard
 * flag, with getters and setters only.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 应收单明细回调关系：本次开票影响的原币金额、税额、价税合计
 */
public class FiBotpCallBackArBillItemVo {

    /**
     * 是否标准关系，为空视为标准
     */
    private Boolean standard;
    /**
     * The three amounts start at zero, so a caller can add to them without first setting them.
     */
    private BigDecimal influenceFromAmount = BigDecimal.ZERO;
    private BigDecimal influenceFromTax = BigDecimal.ZERO;
    private BigDecimal influenceFromTaxAmount = BigDecimal.ZERO;

    /**
     * Returns the wrapper as stored, which is null until it is set, because no default is given.
     */
    public Boolean isStandard() {
        return standard;
    }

    public void setStandard(Boolean standard) {
        this.standard = standard;
    }

    public BigDecimal getInfluenceFromAmount() {
        return influenceFromAmount;
    }

    public void setInfluenceFromAmount(BigDecimal influenceFromAmount) {
        this.influenceFromAmount = influenceFromAmount;
    }

    public BigDecimal getInfluenceFromTax() {
        return influenceFromTax;
    }

    public void setInfluenceFromTax(BigDecimal influenceFromTax) {
        this.influenceFromTax = influenceFromTax;
    }

    public BigDecimal getInfluenceFromTaxAmount() {
        return influenceFromTaxAmount;
    }

    public void setInfluenceFromTaxAmount(BigDecimal influenceFromTaxAmount) {
        this.influenceFromTaxAmount = influenceFromTaxAmount;
    }
}
