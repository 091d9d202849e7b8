package net.weltato.common.question.util;

import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionTypeEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.weltato.common.question.dto.CqLabelDto;

/**
 * Helpers for questions taken over from other question banks.
 */
public class ImportUtils {

    /**
     * Id value meaning "none" (no parent question, no option).
     */
    public static final long ZERO = 0L;

    /**
     * Option values of a judgement question: right, wrong.
     */
    public static final String[] OPTIONS_PANDUAN = {"A", "B"};

    private static final Pattern OPTION_VAL = Pattern.compile("^\\s*(?:<[^>]+>\\s*)*([A-Za-z])\\s*[.．、:：)]");

    /**
     * The name of a question content file: the content kind (stem, answer, ...) and the question id.
     */
    public static String getHtmlFileName(String fileType, String questionId) {
        return fileType + "_" + questionId;
    }

    public static String getHtmlFileName(String fileType, long questionId) {
        return getHtmlFileName(fileType, String.valueOf(questionId));
    }

    /**
     * The local type code for a type name of the other bank: choice names map to single or multiple
     * choice, judgement names to judgement, everything else to short answer.
     */
    public static String getZHLTypeCodeFromMoTKSuggestExamType(String typeName) {
        if (typeName == null) {
            return QuestionTypeEnum.JIANDA.key();
        }
        if (typeName.contains("多选")) {
            return QuestionTypeEnum.DUOXUAN.key();
        }
        if (typeName.contains("选择") || typeName.contains("单选")) {
            return QuestionTypeEnum.DANXUAN.key();
        }
        if (typeName.contains("判断")) {
            return QuestionTypeEnum.PANDUAN.key();
        }
        return QuestionTypeEnum.JIANDA.key();
    }

    /**
     * The difficulty label for a level of the other bank (1 easiest to 5 hardest); levels outside
     * 1-5 are clamped.
     */
    public static CqLabelDto getDiffLabel(int level) {
        int diff = Math.max(1, Math.min(5, level));
        CqLabelDto dto = new CqLabelDto();
        dto.setType(LabelTypeEnum.DIFF.key());
        dto.setCode(LabelTypeEnum.DIFF.key() + diff);
        dto.setName(DIFF_NAMES[diff - 1]);
        dto.setIntExtend(diff);
        return dto;
    }

    private static final String[] DIFF_NAMES = {"容易", "较易", "中等", "较难", "困难"};

    /**
     * The option letter an option text starts with ("A. ...", "B、..."), upper case; empty when the
     * text starts with none.
     */
    public static String getOptionValFromContent(String content) {
        if (content == null) {
            return "";
        }
        Matcher m = OPTION_VAL.matcher(content);
        return m.find() ? m.group(1).toUpperCase() : "";
    }
}
