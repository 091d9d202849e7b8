/*
 * Constants and pure static helpers for exercises: cache key names and prefixes, default values,
 * and an adaptive difficulty scheme. Difficulty stays within 1 to 5 and moves in 0.2 steps
 * according to answer accuracy. getEfficiency separately scores a correct answer by how its time
 * compares with the suggested time. All methods are stateless, so call order does not matter.
 */
package net.weltato.business.exercise.constant;

public class ExerciseConstant {

    public static final Long ZERO = 0L;

    public static final int DEFAULT_QUESTION_NUMBER = 5;
    /*练习类型：作业*/
    public static final int EXERCISE_TYPE_WORK = 1;
    /*作业的提交状态*/
    public static final int EXERCISE_DEFAUTL_SUBMITSTATUS = 0;
    /*练习习题类型*/
    public static final String CACHEKEY_TYPE = "exerciseGroup";
    /*同步课程*/
    public static final String CACHEKEY_TERMS = "cachekeyTerms";
    /*年级下所有的科目*/
    public static final String CACHEKEY_PREFIX_TERMSUBJECT = "cachekeyTermsubject";
    /*默认年级下的所有科目*/
    public static final String CACHEKEY_PREFIX_TERMSUBJECT_DEFAULT = "cachekeyTermsubjectdefault";
    /*年级版本*/
    public static final String CACHE_PREFIX_EDITION = "cachekey-edition";
    /*默认版本 */
    public static final String CACHE_PREFIX_EDITION_DEFAULT = "cachekey-edition-default";
    public static final String CACHE_PREFIX_BOOK = "cachekey-book-";
    /*课本目录前缀*/
    public static final String CACHE_PREFIX_BOOKCONTENT = "cachekey-bookcontent-";
    /*能力点一级知识点*/
    public static final String CACHE_TOP_KNOWLEDGE = "cachekey-topknowledge-";
    /*能力点子知识点*/
    public static final String CACHE_CHILD_KNOWLEDGE = "cachekey-child-knowledge-";
    /*缓存导航标题：科目 */
    public static final String CACHEKEY_PREFIX_NAVIGATION_SUBJECT = "cachekeyPrefixNavigationSubject";
    /*缓存导航标题：课本 */
    public static final String CACHEKEY_PREFIX_BOOKINFO = "cachekeyPrefixBookInfo";
    /* 缓存导航标题 ：能力点 */
    public static final String CACHEKEY_PREFIX_KNOWLEDGE = "cachekeyPrefixKnowledge";
    /* 缓存导航标题：导航内容 */
    public static final String CACHEKEY_PREFIX_NAVIGATION_HISTORY = "cachekeyPrefixNavigation";


    /**
     * 默认的作业实时难度
     */
    public static final float DEFAULT_EXERCISE_DIFF = 3;

    /**
     * 最大难度值
     */
    private final static float MAX_DIFF = 5;
    /**
     * 最小难度值
     */
    private final static float MIN_DIFF = 1;

    /**
     * Amount getNextDiff adds or removes per call; five consecutive steps move difficulty by one
     * whole level.
     */
    private final static float DIFF_STEP = 0.2f;

    /**
     * 正确率达到80%，则属于过于简单，难度升级
     */
    private final static float DIFF_INCREMENT_LEVEL_FOR_ACCURACY = 0.8f;
    /**
     * 错题率超过40%，则属于难度过大，难度降级
     */
    private final static float DIFF_DECREMENT_LEVEL_FOR_ACCURACY = 0.6f;


    /**
     * Example: diff 4.9 with accuracy 0.9 gives 5.1, which is capped to 5; diff 3 with accuracy
     * 0.5 gives 2.8; accuracy 0.7 falls between the thresholds and leaves diff unchanged.
     */
    public static float getNextDiff(float diff, float accuracy) {

        // An out-of-range difficulty is reset to the default 3 rather than clamped, so 6 yields 3,
        // not 5.
        if (diff < MIN_DIFF || diff > MAX_DIFF) {

            return DEFAULT_EXERCISE_DIFF;
        }

        if (accuracy >= DIFF_INCREMENT_LEVEL_FOR_ACCURACY) {

            return (diff + DIFF_STEP) >= MAX_DIFF ? MAX_DIFF : (diff + DIFF_STEP);

        } else if (accuracy < DIFF_DECREMENT_LEVEL_FOR_ACCURACY) {
            return (diff - DIFF_STEP) <= MIN_DIFF ? MIN_DIFF : (diff - DIFF_STEP);
        } else {

            return diff;
        }

    }

    /**
     * Applies the same range check as getNextDiff's first step without adjusting the value, e.g.
     * 0.5 becomes 3 and 4.2 stays 4.2.
     */
    public static float checkDiff(float diff) {
        return (diff < MIN_DIFF || diff > MAX_DIFF) ? DEFAULT_EXERCISE_DIFF : diff;
    }


    /**
     * 时间效率算法：
     * 1、 <b>(当前答错无效果)</b>
     * 2、 <b>(当前答对时无时间限制: 效果：1)</b>
     * 3、 <b>(0 < 实时 <= 预估：效果 ：1)</b>
     * 4、 <b>(预估 < 实时 < 预估 * 1.5：效果：0.8)</b>
     * 5、 <b>(预估 * 1.5 <= 实时 < 预估 * 2：效果：0.5)</b>
     * 6、 <b>(预估 * 2 <= 实时：效果：0.3)</b>
     */
    public static float getEfficiency(int corrent, int suggestTime, float usedTime) {

        // 错题无效
        if (0 == corrent) {
            return 0;
        }
        // 答对的题中，若超过了预估时间，效率降低
        // 没限制时，当前答对效果为1
        if (0 == suggestTime) {
            return 1;
        }

        // 限制时间下的。
        float val = usedTime / suggestTime;

        // 实时达到预估2倍。
        if (val >= 2) {
            // Bands are tested from slowest down and the first match wins: suggested 10 and used
            // 16 give 1.6, which fails the 2 test and returns 0.5.
            return 0.3f;
        }

        if (val >= 1.5) {
            return 0.5f;
        }

        if (val > 1) {
            return 0.8f;
        }

        // Any ratio at or below 1, including zero or negative used time, scores full efficiency.
        return 1f;
    }

}
