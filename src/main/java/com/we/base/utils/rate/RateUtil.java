package com.we.base.utils.rate;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 比率换算：rate 为 0 到 1 的比值，结果为百分数（四舍五入）；不是数（如 0/0）时为 0
 */
public class RateUtil {

    private RateUtil() {
    }

    /**
     * The percentage as a whole number: 0.375 gives 38.0.
     */
    public static double getHundredRate(double rate) {
        return round(rate * 100, 0);
    }

    /**
     * The percentage as a whole number: 0.375 gives 38.
     */
    public static int getIntHundredRate(double rate) {
        return (int) round(rate * 100, 0);
    }

    /**
     * The percentage with two decimals: 0.37512 gives 37.51.
     */
    public static double getHundred2UnitRate(double rate) {
        return round(rate * 100, 2);
    }

    /**
     * The value with two decimals: 82.3456 gives 82.35.
     */
    public static double getHundred2Unit(double value) {
        return round(value, 2);
    }

    /**
     * The value with four decimals: 0.123456 gives 0.1235.
     */
    public static double getHundred4Unit(double value) {
        return round(value, 4);
    }

    private static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
