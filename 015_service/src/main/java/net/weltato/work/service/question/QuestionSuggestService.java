/*
 * Suggests follow-up questions for one source question. The question's related ids come from
 * packQuestionsBizService, their difficulty labels from questionBizService, and for each
 * suggestion level the code randomly picks questions whose label equals that level's target
 * difficulty. getTargetDiffs supplies one target difficulty code per level, with GENERAL as the
 * fallback. querySuggestQuestion fills BASE, ADVANCE and PROMOTE in that order, and
 * queryIntensiveQuestion fills ADVANCE only. Both pass one shared exclusion list through every
 * selectSuggestQuestion call, so a question chosen for an earlier level cannot be chosen again for
 * a later one.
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
import net.weltato.question.service.IPackQuestionsBizService;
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
    IPackQuestionsBizService packQuestionsBizService;

    @Autowired
    IQuestionBizService questionBizService;

    @Override
    public List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form) {
        // Resolve the per-level target difficulties before any lookup, so the selection calls
        // below can index them by level.
        String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());
        Set<Long> questionIds = packQuestionsBizService.getQuestionSlaveQuestionIds(form.getQuestionId());
        if (Util.isEmpty(questionIds)) {
            // With no related questions there is nothing to choose from, so no difficulty lookup
            // is made and the shared empty list is returned.
            return Collections.EMPTY_LIST;
        }
        List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));
        List<Long> exceptQuestionIds = new ArrayList<>();
        // Seeding the exclusion list with the source question keeps it from ever being suggested
        // as its own follow-up.
        exceptQuestionIds.add(form.getQuestionId());

        List<SuggestQuestion> result = new ArrayList<>();
        // The order matters: the list passed in is mutated, so BASE picks first and ADVANCE and
        // PROMOTE can only take from what remains.
        selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.BASE, correspondDifficulty, exceptQuestionIds, result);
        selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.ADVANCE, correspondDifficulty, exceptQuestionIds, result);
        selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.PROMOTE, correspondDifficulty, exceptQuestionIds, result);
        return result;
    }

    /**
     * Falls back to the GENERAL mapping when the current code is empty or maps to nothing. Callers
     * therefore get the GENERAL targets instead of an empty array whenever that mapping exists.
     */
    private String[] getTargetDiffs(@NotValid String currentDiffCode) {
        String[] correspondDifficulty = LearnByAnalogyLabelRelate.getCorrespondDifficulty(currentDiffCode);
        if (Util.isEmpty(currentDiffCode) || Util.isEmpty(correspondDifficulty)) {
            correspondDifficulty = LearnByAnalogyLabelRelate.getCorrespondDifficulty(QuestionDiffEnum.GENERAL.getCode());
        }
        return correspondDifficulty;
    }

    @Override
    public List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form) {
        // The intensive variant fills only the ADVANCE level, using the same difficulty mapping
        // and exclusion rules as querySuggestQuestion.
        SuggestLevelEnum suggestLevelEnum = SuggestLevelEnum.ADVANCE;
        String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());
        Set<Long> questionIds = packQuestionsBizService.getQuestionSlaveQuestionIds(form.getQuestionId());
        if (Util.isEmpty(questionIds)) {
            return Collections.EMPTY_LIST;
        }

        List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));
        List<Long> exceptQuestionIds = new ArrayList<>();
        exceptQuestionIds.add(form.getQuestionId());

        List<SuggestQuestion> result = new ArrayList<>();
        selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, suggestLevelEnum, correspondDifficulty, exceptQuestionIds, result);
        return result;
    }

    private void selectSuggestQuestion(int numberPerLevel, List<LabelRelatesDto> diffRelates, SuggestLevelEnum level,
                                       String[] correspondDifficulty, List<Long> exceptQuestionIds, List<SuggestQuestion> result) {
        // Either input being empty leaves result untouched rather than failing, so later level
        // calls still run.
        if (Util.isEmpty(correspondDifficulty) || Util.isEmpty(diffRelates)) {
            return;
        }
        // Levels map to array slots by intKey minus one, so a level with intKey 2 reads the second
        // entry. The array must hold at least intKey entries, or this throws
        // ArrayIndexOutOfBoundsException.
        String targetDiffCode = correspondDifficulty[level.intKey() - 1];
        // Candidates are questions not yet excluded whose label code equals the level's target.
        // RandomUtil.randomSet is then given numberPerLevel as the count to take from them.
        Set<LabelRelatesDto> selected = RandomUtil.randomSet(diffRelates.stream()
                .filter(p -> !exceptQuestionIds.contains(p.getQuestionId()))
                .filter(p -> targetDiffCode.equals(p.getLabelCode())).collect(Collectors.toList()), numberPerLevel);
        QuestionCommonDetailDto questionCommonDetailDto = null;
        SuggestQuestion suggestQuestion = null;
        for (LabelRelatesDto labelRelatesDto : selected) {
            questionCommonDetailDto = questionBizService.getQuestionBaseCommonDto(labelRelatesDto.getQuestionId());
            // A candidate with no detail record is skipped and not added to the exclusion list, so
            // a later level may still pick it.
            if (Util.isEmpty(questionCommonDetailDto)) {
                continue;
            }
            suggestQuestion = new SuggestQuestion();
            suggestQuestion.setQuestionId(questionCommonDetailDto.getId());
            suggestQuestion.setQuestionType(questionCommonDetailDto.getThirdpartyType());
            suggestQuestion.setSuggestLevel(level.intKey());
            result.add(suggestQuestion);
            // Recording the id here is what stops the following level calls from suggesting the
            // same question twice.
            exceptQuestionIds.add(questionCommonDetailDto.getId());
        }
    }
}
