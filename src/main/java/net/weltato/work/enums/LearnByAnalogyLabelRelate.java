/*
 * Maps each question difficulty to three recommended difficulties. Each constant keeps the
 * difficulty it stands for in current and the recommendations in correspond, ordered basic,
 * improve, extend. getCorrespondDifficulty scans the constants for the one whose current code
 * equals the given code and returns the codes of its recommendations.
 */
package net.weltato.work.enums;

import com.we.base.common.enums.question.QuestionDiffEnum;

/**
 * 举一反三：题目难度对应的推荐难度，依次为基础、提高、拓展三个层级。
 * 基础比原题低一档，提高与原题相同，拓展比原题高一档（到头则取最低/最高档）。
 */
public enum LearnByAnalogyLabelRelate {

    /**
     * At the ends the list is clamped: EASY repeats EASY for basic, and HARD repeats HARD for
     * extend.
     */
    EASY(QuestionDiffEnum.EASY, QuestionDiffEnum.EASY, QuestionDiffEnum.EASY, QuestionDiffEnum.EASILY),
    EASILY(QuestionDiffEnum.EASILY, QuestionDiffEnum.EASY, QuestionDiffEnum.EASILY, QuestionDiffEnum.GENERAL),
    GENERAL(QuestionDiffEnum.GENERAL, QuestionDiffEnum.EASILY, QuestionDiffEnum.GENERAL, QuestionDiffEnum.DIFFICULT),
    DIFFICULT(QuestionDiffEnum.DIFFICULT, QuestionDiffEnum.GENERAL, QuestionDiffEnum.DIFFICULT, QuestionDiffEnum.HARD),
    HARD(QuestionDiffEnum.HARD, QuestionDiffEnum.DIFFICULT, QuestionDiffEnum.HARD, QuestionDiffEnum.HARD);

    private QuestionDiffEnum current;
    private QuestionDiffEnum[] correspond;

    /**
     * The varargs parameter collects the three trailing difficulties into correspond.
     */
    LearnByAnalogyLabelRelate(QuestionDiffEnum current, QuestionDiffEnum... correspond) {
        this.current = current;
        this.correspond = correspond;
    }

    /**
     * 原题难度编码对应的三个推荐难度编码；编码为空或不认识时返回 null
     */
    public static String[] getCorrespondDifficulty(String diffCode) {
        if (diffCode == null) {
            return null;
        }
        for (LearnByAnalogyLabelRelate relate : values()) {
            // Codes are compared as exact strings, so any difference in case or spacing finds no
            // match.
            if (diffCode.equals(relate.current.getCode())) {
                // A new array is built on each call, so callers can change it without touching the
                // enum's own array. For example, GENERAL's code yields the codes of EASILY,
                // GENERAL and DIFFICULT.
                String[] codes = new String[relate.correspond.length];
                for (int i = 0; i < codes.length; i++) {
                    codes[i] = relate.correspond[i].getCode();
                }
                return codes;
            }
        }
        // An unknown code also returns null, so callers must check for null before using the
        // array.
        return null;
    }
}
