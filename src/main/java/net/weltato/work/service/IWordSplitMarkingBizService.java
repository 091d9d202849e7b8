/*
 * Declares marking of works built from split questions. It covers reading a student's answer to a
 * question, correcting a question and finishing correction, listing marked answers and completed
 * release tasks, and adding a marking to an enclosure.
 */
package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import java.util.List;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonAnswerDetailBizDto;
import net.weltato.work.dto.ReleaseTaskDtoList;
import net.weltato.work.form.CorrectQuestionBizParam;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;

/**
 * Implemented by {@link WordSplitMarkingBizService}.
 */
public interface IWordSplitMarkingBizService {

    QuestionCommonAnswerDetailBizDto studentQuestionAnswerDetail(MatchingExercisesBizListForm form);

    void finishCorrectQuestion(MatchingExercisesBizListForm form);

    /**
     * Takes the correction param and returns an int, while finishCorrectQuestion works from the
     * list form and returns nothing.
     */
    int correctQuestion(CorrectQuestionBizParam form);

    List<AnswerDetailBizDto> questionMarkingCompleteList(MatchingExercisesBizListForm form);

    List<ReleaseTaskDtoList> answerCompleteList(MatchingExercisesBizListForm form);

    EnclosureMarkingDto addEnclosureMarking(EnclosureMarkingAddParam form);
}
