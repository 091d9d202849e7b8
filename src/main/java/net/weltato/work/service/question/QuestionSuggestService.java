/*
 * Builds suggested practice questions at graded difficulty levels from candidate questions
 * labelled with difficulty codes. The current question's difficulty is mapped to one target code
 * per level, falling back to the GENERAL mapping. Each level then passes the candidates whose
 * label matches its target to RandomUtil.randomSet. A shared exclusion list is seeded with the
 * current question's id and extended with each pick, so a question cannot appear twice across
 * levels; this requires the levels to be filled one after another through the same list.
 */
package net.weltato.work.service.question;

import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.common.enums.suggest.SuggestLevelEnum;
import com.we.core.common.util.RandomUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.enums.LearnByAnalogyLabelRelate;
import net.weltato.work.form.SuggestQuestionForm;
import net.weltato.work.service.IQuestionBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionSuggestService implements IQuestionSuggestService {

    @Autowired
    IQuestionBizService questionBizService;

    @Override
    @Deprecated
    public List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form)
    {
        String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());

        Set<Long> questionIds=null;
        if (Util.isEmpty(questionIds)) {
            return Collections.EMPTY_LIST;
        }
        //得到所有加工题
        List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));

        List<Long> exceptQuestionIds = new ArrayList<>();
        // The same exclusion list is shared by the three level calls below, so ids picked at one
        // level are excluded at the next.
        exceptQuestionIds.add(form.getQuestionId());//去掉自己
        List<SuggestQuestion> result = new ArrayList<>();
        // Order matters here: BASE is filled first, then ADVANCE, then PROMOTE. Each later level
        // sees the ids that earlier levels added to the exclusion list.
        selectSuggestQuestion(form.getNumberPerLevel(),diffRelates,SuggestLevelEnum.BASE,correspondDifficulty,exceptQuestionIds,result);
        selectSuggestQuestion(form.getNumberPerLevel(),diffRelates,SuggestLevelEnum.ADVANCE,correspondDifficulty,exceptQuestionIds,result);
        selectSuggestQuestion(form.getNumberPerLevel(),diffRelates,SuggestLevelEnum.PROMOTE,correspondDifficulty,exceptQuestionIds,result);
        return result;
    }

    /**
     * Maps the current difficulty to an array of target codes, indexed by suggestion level. The
     * GENERAL fallback applies both when the code is empty and when it has no mapping at all.
     */
    private String[] getTargetDiffs(@NotValid String currentDiffCode) {
        String[] correspondDifficulty = LearnByAnalogyLabelRelate.getCorrespondDifficulty(currentDiffCode);
        if (Util.isEmpty(currentDiffCode) || Util.isEmpty(correspondDifficulty)) {
            //题目难度为空时，默认查找一般
            correspondDifficulty= LearnByAnalogyLabelRelate.getCorrespondDifficulty(QuestionDiffEnum.GENERAL.getCode());
        }
        return correspondDifficulty;
    }

    @Override
    @Deprecated
    public List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form)
    {
        // Only the ADVANCE level is filled here, so a single selection pass runs.
        SuggestLevelEnum suggestLevelEnum = SuggestLevelEnum.ADVANCE;

        String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());

        Set<Long> questionIds = null;
        if (Util.isEmpty(questionIds)) {
            return Collections.EMPTY_LIST;
        }
        //得到所有加工题
        List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));

        List<Long> exceptQuestionIds = new ArrayList<>();
        exceptQuestionIds.add(form.getQuestionId());//去掉自己
        List<SuggestQuestion> result = new ArrayList<>();
        selectSuggestQuestion(form.getNumberPerLevel(),diffRelates, suggestLevelEnum,correspondDifficulty,exceptQuestionIds,result);
        return result;
    }

    /**
     * Appends picks for one level to result. It also mutates exceptQuestionIds, and that mutation
     * is how repeated calls avoid duplicates.
     */
    private void selectSuggestQuestion(int numberPerLevel,List<LabelRelatesDto> diffRelates,SuggestLevelEnum level
            , String[] correspondDifficulty,List<Long> exceptQuestionIds,List<SuggestQuestion> result){
        // With no difficulty mapping or no labelled candidates, this level adds nothing.
        if(Util.isEmpty(correspondDifficulty)||Util.isEmpty(diffRelates)){
            return;
        }

        // intKey is treated as 1-based: a level whose intKey is 2 reads correspondDifficulty[1].
        // The array therefore needs at least as many entries as the level's key.
        String targetDiffCode = correspondDifficulty[level.intKey()-1];

        // Candidates are those not yet excluded whose label code equals the target code. They are
        // passed to RandomUtil.randomSet with numberPerLevel as the count.
        Set<LabelRelatesDto> selected = RandomUtil.randomSet(diffRelates.stream()
                .filter(p -> !exceptQuestionIds.contains(p.getQuestionId()))
                .filter(p -> targetDiffCode.equals(p.getLabelCode()))
                .collect(Collectors.toList()), numberPerLevel);

        QuestionCommonDetailDto questionCommonDetailDto;
        SuggestQuestion suggestQuestion;
        for (LabelRelatesDto labelRelatesDto : selected) {
            questionCommonDetailDto = questionBizService.getQuestionBaseCommonDto(labelRelatesDto.getQuestionId());
            // Ids without a common detail are skipped and not excluded, so this level can end with
            // fewer entries than were picked.
            if (Util.isEmpty(questionCommonDetailDto)) {
                continue;
            }
            suggestQuestion = new SuggestQuestion();
            suggestQuestion.setQuestionId(questionCommonDetailDto.getId());
            suggestQuestion.setQuestionType(questionCommonDetailDto.getThirdpartyType());
            suggestQuestion.setSuggestLevel(level.intKey());
            result.add(suggestQuestion);
            // The detail's own id is added to the exclusion list, and this keeps later levels from
            // choosing the same question again.
            exceptQuestionIds.add(questionCommonDetailDto.getId());
        }
    }
}
