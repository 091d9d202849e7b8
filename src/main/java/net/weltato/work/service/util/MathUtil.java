package net.weltato.work.service.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and percentages for statistics.
 */
public class MathUtil {

    /**
     * The value rounded half up to the given number of decimals.
     */
    public static double formatDigit(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0d;
        }
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * num as a percentage of total, rounded half up to the given decimals, without trailing zeros
     * and with a percent sign: 1 of 3 at scale 2 gives "33.33%", 2 of 5 gives "40%". A total of 0
     * gives "0%".
     */
    public static String accuracy(double num, double total, int scale) {
        if (total == 0 || Double.isNaN(num) || Double.isNaN(total)) {
            return "0%";
        }
        BigDecimal rate = new BigDecimal(Double.toString(num)).multiply(BigDecimal.valueOf(100))
                .divide(new BigDecimal(Double.toString(total)), scale, RoundingMode.HALF_UP);
        rate = rate.stripTrailingZeros();
        if (rate.scale() < 0) {
            rate = rate.setScale(0);
        }
        return rate.toPlainString() + "%";
    }
}
