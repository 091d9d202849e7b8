/*
 * Maps an average degree to an evaluation. getEvaluation walks the constants in declaration order
 * and keeps the last one whose lowest bound the average reaches. Because the bounds rise 0, 2, 3,
 * 4, that is the highest level met, so the constants must stay declared in rising order of lowest.
 */
package net.weltato.work.enums.statistic;

import com.we.core.common.enums.IEnum;

/**
 * 学生学情报告的总评，由完成、自查、错题三项程度（0..5）的平均值得出
 */
public enum StudentEvaluationEnum implements IEnum {

    IMPROVE(1, "待提高", 0),
    PASS(2, "合格", 2),
    GOOD(3, "良好", 3),
    EXCELLENT(4, "优秀", 4);

    private int key;
    private String value;
    /**
     * 平均程度不低于此值才能得到该评价
     */
    private double lowest;

    StudentEvaluationEnum(int key, String value, double lowest) {
        this.key = key;
        this.value = value;
        this.lowest = lowest;
    }

    /**
     * 平均程度对应的评价：低于 2 待提高，[2,3) 合格，[3,4) 良好，4 及以上优秀
     */
    public static StudentEvaluationEnum getEvaluation(double avg) {
        // Starting from IMPROVE means an average below 0, or NaN, which fails every >= test, still
        // gets a result.
        StudentEvaluationEnum result = IMPROVE;
        for (StudentEvaluationEnum e : values()) {
            // For example, 3.4 passes 0, 2 and 3 but not 4, giving GOOD; exactly 2.0 gives PASS.
            if (avg >= e.lowest) {
                result = e;
            }
        }
        return result;
    }

    @Override
    public String key() {
        // The key as text, for example "3" for GOOD.
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        return key;
    }
}
