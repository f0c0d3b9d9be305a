/*
 * Thin wrappers that create BigDecimal values and multiply by a decimal string, so amount
 * arithmetic stays exact in decimal.
 */
package gallavo.mpos.util;

import java.math.BigDecimal;

/**
 * 金额计算
 */
public class Arith {

    public static BigDecimal newBigDecimal(int value) {
        return new BigDecimal(value);
    }

    public static BigDecimal newBigDecimal(String value) {
        return new BigDecimal(value);
    }

    public static BigDecimal newZeroBigDecimal() {
        return BigDecimal.ZERO;
    }

    public static BigDecimal mulBig(BigDecimal value, String multiplier) {
        // The product's scale is the sum of both scales, with no rounding: 1.5 times "0.85" gives
        // 1.275.
        return value.multiply(new BigDecimal(multiplier));
    }
}
