/*
 * Maps nine subject keys to names and builds subject lists per exam group. getEnum scans values()
 * for a key, and getValue turns a key into a name. getSubject picks a subject set and category for
 * a group, wrapping each subject in a Subject whose constructor appends a stream tag to the names
 * of keys 1 to 3. Unknown keys give null, and unknown groups give an empty list.
 */
package net.weltato.report.enums;

import com.we.core.common.enums.IEnum;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试科目。1-3 为语数英，4-6 为理科综合，7-9 为文科综合。
 */
public enum ExamSubjectEnum implements IEnum {

    CHINESE(1, "语文"),
    MATH(2, "数学"),
    ENGLISH(3, "英语"),
    PHYSICS(4, "物理"),
    CHEMISTRY(5, "化学"),
    BIOLOGY(6, "生物"),
    POLITICS(7, "政治"),
    HISTORY(8, "历史"),
    GEOGRAPHY(9, "地理");

    private int key;
    private String value;

    ExamSubjectEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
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

    /**
     * A linear scan over the nine constants; it returns null when no key matches, for example 0 or
     * 10.
     */
    public static ExamSubjectEnum getEnum(int key) {
        for (ExamSubjectEnum e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

    /**
     * A null-safe overload; without it, passing a null Integer to the int version would throw on
     * unboxing.
     */
    public static ExamSubjectEnum getEnum(Integer key) {
        return key == null ? null : getEnum(key.intValue());
    }

    /**
     * 科目名称，没有对应科目时为 null
     */
    public static String getValue(int key) {
        ExamSubjectEnum e = getEnum(key);
        return e == null ? null : e.value;
    }

    /**
     * 按分组取科目：
     * 1 小学（语数英）；2 初中（九科，不分文理）；4 文科（语数英按文科，加政史地）；
     * 5 理科（语数英按理科，加物化生）；8 高中不分文理（九科）；9 不分文理（九科，文理综合）。
     * 其他分组为空列表。
     */
    public static List<Subject> getSubject(int group) {
        List<Subject> result = new ArrayList<>();
        switch (group) {
            case 1:
                // Group 1 gets only keys 1 to 3, all under SubjectCategoryEnum.ALL.
                add(result, SubjectCategoryEnum.ALL.tokey(), CHINESE, MATH, ENGLISH);
                break;
            case 2:
            // Groups 2 and 8 share one branch: all nine subjects under ALL, in declaration order.
            case 8:
                add(result, SubjectCategoryEnum.ALL.tokey(), values());
                break;
            case 4:
                // Liberal-arts group: the three core subjects, named with the (文) suffix by the
                // Subject constructor, then politics, history and geography.
                add(result, SubjectCategoryEnum.WEN_KE.tokey(), CHINESE, MATH, ENGLISH, POLITICS, HISTORY, GEOGRAPHY);
                break;
            case 5:
                // Science group: the three core subjects, named with the (理) suffix by the Subject
                // constructor, then physics, chemistry and biology.
                add(result, SubjectCategoryEnum.LI_KE.tokey(), CHINESE, MATH, ENGLISH, PHYSICS, CHEMISTRY, BIOLOGY);
                break;
            case 9:
                // Group 9 takes all nine subjects under WEN_LI_KE.
                add(result, SubjectCategoryEnum.WEN_LI_KE.tokey(), values());
                break;
            // Groups such as 3, 6, 7 and any other value end here and get an empty list, never
            // null.
            default:
                break;
        }
        return result;
    }

    /**
     * Appends one Subject per enum in argument order, so callers can pass either values() or an
     * explicit list.
     */
    private static void add(List<Subject> list, int subjectCategory, ExamSubjectEnum... subjects) {
        for (ExamSubjectEnum e : subjects) {
            list.add(new Subject(e, subjectCategory));
        }
    }

    /**
     * 某类别下的一个科目；语数英在文科、理科下名称带类别。
     */
    @Data
    public static class Subject implements Serializable {

        private Integer subjectId;

        private int subjectCategory;

        private String subjectName;

        /**
         * A null enum leaves subjectId and subjectName null but still keeps the category.
         */
        public Subject(ExamSubjectEnum subjectEnum, int subjectCategory) {
            this.subjectCategory = subjectCategory;
            if (subjectEnum == null) {
                return;
            }
            this.subjectId = subjectEnum.key;
            String name = subjectEnum.value;
            // Only keys up to ENGLISH's (1 to 3) get a stream suffix. For example, MATH under
            // WEN_KE becomes 数学(文), while PHYSICS under LI_KE stays 物理.
            if (subjectEnum.key <= ENGLISH.key) {
                if (subjectCategory == SubjectCategoryEnum.WEN_KE.tokey()) {
                    name = name + "(文)";
                } else if (subjectCategory == SubjectCategoryEnum.LI_KE.tokey()) {
                    name = name + "(理)";
                }
            }
            this.subjectName = name;
        }
    }
}
