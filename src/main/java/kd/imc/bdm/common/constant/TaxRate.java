/*
 * Tax rates held as exact decimals; ONE_PERCENT is 0.01, built from a string, so it has scale 2.
 */
package kd.imc.bdm.common.constant;

import java.math.BigDecimal;

/**
 * 税率
 */
public enum TaxRate {

    ONE_PERCENT(new BigDecimal("0.01"));

    private final BigDecimal numValue;

    TaxRate(BigDecimal numValue) {
        this.numValue = numValue;
    }

    public BigDecimal getNumValue() {
        return numValue;
    }
}
