/*
 * Analyses one knowledge point, shared by the navigation and third-party variants. Callers fill
 * questionIds and wrongQuestionIds, then call computeErrorRate before knowledgeGrading, because
 * grading reads errorRate. countWrongQuestionDistribution maps wrong ids to question numbers, and
 * compareTo orders analyses worst first when report lists are sorted.
 */
package net.weltato.work.dto.identify;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * 知识点分析：某个知识点关联的试题、错题、错题率、错题题号分布及掌握等级
 *
 * @param <N> 知识点类型
 */
@Data
public abstract class KnowledgeAnalysis<N> implements Serializable, Comparable<KnowledgeAnalysis<?>> {

    private static final long serialVersionUID = 1L;

    /**
     * 掌握等级：掌握
     */
    public static final int GRADE_GOOD = 1;

    /**
     * 掌握等级：一般
     */
    public static final int GRADE_NORMAL = 2;

    /**
     * 掌握等级：薄弱
     */
    public static final int GRADE_WEAK = 3;

    /**
     * 知识点
     */
    private N nodeDto;

    /**
     * 关联的试题id
     */
    private Set<Long> questionIds;

    /**
     * 关联的错题id
     */
    private Set<Long> wrongQuestionIds;

    /**
     * 试题数量
     */
    private int questionNumber;

    /**
     * 错题数量
     */
    private int wrongQuestionNumber;

    /**
     * 错题率（百分比，保留一位小数）
     */
    private double errorRate;

    /**
     * 错题的题号分布（升序）
     */
    private List<Integer> wrongQuestionNos = new ArrayList<>();

    /**
     * 掌握等级，见 GRADE_*
     */
    private int grade;

    /**
     * 计算试题数、错题数和错题率
     */
    public void computeErrorRate() {
        // The counts come from set sizes, so a duplicate id is never counted twice and a null set
        // counts as zero.
        this.questionNumber = questionIds == null ? 0 : questionIds.size();
        this.wrongQuestionNumber = wrongQuestionIds == null ? 0 : wrongQuestionIds.size();
        // With no questions the rate is 0, which avoids dividing by zero even if wrong ids exist.
        if (questionNumber <= 0) {
            this.errorRate = 0;
            return;
        }
        // Keeps one decimal place, rounded half up. For example, 3 wrong of 8 gives 300 / 8 =
        // 37.5, and 1 wrong of 3 gives 33.3.
        this.errorRate = BigDecimal.valueOf(wrongQuestionNumber * 100L)
                .divide(BigDecimal.valueOf(questionNumber), 1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 统计错题的题号分布
     *
     * @param questionNumberRelate 试题id : 题号
     */
    public void countWrongQuestionDistribution(Map<Long, Integer> questionNumberRelate) {
        List<Integer> nos = new ArrayList<>();
        if (wrongQuestionIds != null && questionNumberRelate != null) {
            for (Long wrongQuestionId : wrongQuestionIds) {
                // Ids missing from the map are skipped, so the list can be shorter than
                // wrongQuestionNumber.
                Integer no = questionNumberRelate.get(wrongQuestionId);
                if (no != null) {
                    nos.add(no);
                }
            }
        }
        // Sorts ascending because the iteration order of the set is not specified.
        Collections.sort(nos);
        this.wrongQuestionNos = nos;
    }

    /**
     * 按错题率给知识点定掌握等级：60%及以上薄弱，30%及以上一般，其余掌握
     */
    public void knowledgeGrading() {
        // The boundaries are inclusive: 60.0 is weak and 59.9 is normal; 30.0 is normal and 29.9
        // is good.
        if (errorRate >= 60) {
            this.grade = GRADE_WEAK;
        } else if (errorRate >= 30) {
            this.grade = GRADE_NORMAL;
        } else {
            this.grade = GRADE_GOOD;
        }
    }

    /**
     * 错题率高的在前，错题率相同时错题多的在前，再按试题多的在前
     */
    @Override
    public int compareTo(KnowledgeAnalysis<?> o) {
        // The arguments are swapped to sort in descending order, so with rates of 50.0 and 20.0
        // the 50.0 analysis comes first.
        int result = Double.compare(o.getErrorRate(), this.errorRate);
        if (result != 0) {
            return result;
        }
        // The same descending order applies to ties, so for equal rates 4 wrong questions come
        // before 2.
        result = Integer.compare(o.getWrongQuestionNumber(), this.wrongQuestionNumber);
        if (result != 0) {
            return result;
        }
        // The last tie-break is the question count in descending order; equal values in all three
        // fields compare as 0.
        return Integer.compare(o.getQuestionNumber(), this.questionNumber);
    }
}
