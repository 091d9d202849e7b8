/*
 * Turns lists of raw HashMap rows into typed question statistics and relation results, reading
 * each field by a fixed key name. Most numeric fields go through String.valueOf and a parse, so
 * any boxed number or numeric string is accepted. Name and code fields, and every field in the
 * student score-rate mapping, are cast directly and need the exact runtime type. Each method
 * returns the shared empty list when the input is empty.
 */
package net.weltato.work.service.util;

import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;
import net.weltato.work.dto.question.QuestionScoringRate;
import net.weltato.work.dto.question.QuestionStudentScoreRate;

public class BeanTransUtil {

    public static List<QuestionScoringRate> mapToQuestionScoringRate(List<HashMap> mapList) {
        // An empty or null input list short-circuits before any key is read.
        if (Util.isEmpty(mapList)) {
            return Collections.EMPTY_LIST;
        }
        List<QuestionScoringRate> tempResult = new ArrayList<>();
        mapList.forEach(p -> {
            // Going through String.valueOf lets an Integer 42 or a String "42" both become 42L. A
            // missing key becomes "null" and throws NumberFormatException, aborting the whole
            // conversion.
            Long questionId = Long.parseLong(String.valueOf(p.get("questionId")));
            Long parentQuestionId = Long.parseLong(String.valueOf(p.get("parentQuestionId")));
            Integer questionType = Integer.parseInt(String.valueOf(p.get("questionType")));
            Integer questionNo = Integer.parseInt(String.valueOf(p.get("questionNo")));
            // Rates parse the same way, so a BigDecimal or String such as "0.85" both yield 0.85.
            Double scoringRate = Double.parseDouble(String.valueOf(p.get("scoringRate")));
            Double correctRate = Double.parseDouble(String.valueOf(p.get("correctRate")));
            QuestionScoringRate relateResult = new QuestionScoringRate(questionId, questionType, parentQuestionId);
            relateResult.setQuestionNo(questionNo);
            relateResult.setScoringRate(scoringRate);
            relateResult.setCorrectRate(correctRate);
            tempResult.add(relateResult);
        });
        return tempResult;
    }

    public static List<QuestionKnowledgeRelateResult> mapToQuestionKnowledgeRelateResult(List<HashMap> mapList) {
        if (Util.isEmpty(mapList)) {
            return Collections.EMPTY_LIST;
        }
        List<QuestionKnowledgeRelateResult> tempResult = new ArrayList<>();
        mapList.forEach(p -> {
            Long questionId = Long.parseLong(String.valueOf(p.get("questionId")));
            Integer questionType = Integer.parseInt(String.valueOf(p.get("questionType")));
            QuestionKnowledgeRelateResult relateResult = new QuestionKnowledgeRelateResult(questionId, questionType);
            // These casts pass a null through unchanged, but throw ClassCastException if the
            // stored value is not a String.
            relateResult.setName((String) p.get("name"));
            relateResult.setKnowledgeCode((String) p.get("knowledgeCode"));
            tempResult.add(relateResult);
        });
        return tempResult;
    }

    public static List<QuestionMethodRelateResult> mapToQuestionMethodRelateResult(List<HashMap> mapList) {
        if (Util.isEmpty(mapList)) {
            return Collections.EMPTY_LIST;
        }

        List<QuestionMethodRelateResult> tempResult = new ArrayList<>();
        mapList.forEach(p -> {
            Long questionId = Long.parseLong(String.valueOf(p.get("questionId")));
            Long methodId = Long.parseLong(String.valueOf(p.get("methodId")));
            Integer questionType = Integer.parseInt(String.valueOf(p.get("questionType")));
            QuestionMethodRelateResult relateResult = new QuestionMethodRelateResult(questionId, questionType);
            // Same rule as the other mappers: the name must be a String or null, while the id is
            // parsed from its string form.
            relateResult.setName((String) p.get("name"));
            relateResult.setMethodId(methodId);
            tempResult.add(relateResult);
        });
        return tempResult;
    }

    public static List<QuestionAbilityRelateResult> mapToQuestionAbilityRelateResult(List<HashMap> mapList) {
        if (Util.isEmpty(mapList)) {
            return Collections.EMPTY_LIST;
        }

        List<QuestionAbilityRelateResult> tempResult = new ArrayList<>();
        mapList.forEach(p -> {
            Long questionId = Long.parseLong(String.valueOf(p.get("questionId")));
            Long abilityId = Long.parseLong(String.valueOf(p.get("abilityId")));
            Integer questionType = Integer.parseInt(String.valueOf(p.get("questionType")));
            QuestionAbilityRelateResult relateResult = new QuestionAbilityRelateResult(questionId, questionType);
            relateResult.setName((String) p.get("name"));
            relateResult.setAbilityId(abilityId);
            tempResult.add(relateResult);
        });
        return tempResult;
    }

    public static List<QuestionStudentScoreRate> mapToQuestionStudentScoreRateDto(List<HashMap> mapList) {
        if (Util.isEmpty(mapList)) {
            return Collections.EMPTY_LIST;
        }

        List<QuestionStudentScoreRate> tempResult = new ArrayList<>();
        mapList.forEach(p -> {
            // This is the only mapper that skips empty rows; the others would fail on a blank map
            // when parsing its ids.
            if (!Util.isEmpty(p)) {
                Long questionId = Long.parseLong(String.valueOf(p.get("questionId")));
                Long parentQuestionId = Long.parseLong(String.valueOf(p.get("parentQuestionId")));
                Integer questionType = Integer.parseInt(String.valueOf(p.get("questionType")));
                QuestionStudentScoreRate relateResult = new QuestionStudentScoreRate(questionId, questionType, parentQuestionId);
                // Unlike the ids above, these fields are cast rather than parsed, so studentId
                // must be a Long, questionNo an Integer and the rates Doubles. For example, an
                // Integer studentId throws ClassCastException here.
                relateResult.setStudentId((Long) p.get("studentId"));
                relateResult.setQuestionNo((Integer) p.get("questionNo"));
                relateResult.setScoringRate((Double) p.get("scoringRate"));
                relateResult.setCorrectRate((Double) p.get("correctRate"));
                tempResult.add(relateResult);
            }
        });
        return tempResult;
    }

}
