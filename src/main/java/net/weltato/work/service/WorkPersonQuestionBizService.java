/*
 * Builds the detail view of an exercise for a work and, for a student's view, adds the release
 * task's state, use time and that student's answers. questionList finds the exercise by work id
 * and converts it into a WorldSplitBizDto. It then sets the work's name and attachments and
 * attaches the exercise's question details sorted by order. The two student entry points differ
 * only in how they find the release task, by task id or by the first task listed for a release and
 * user, and both finish in detailStudentAnswer.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.matching.StudentWorldSplitBizDto;
import net.weltato.work.dto.matching.WorldSplitBizDto;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.util.WorkCommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkPersonQuestionBizService implements IWorkPersonQuestionBizService
{

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private IAnswerBizService answerBizService;

    @Resource
    private IWorkService workBaseService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Override
    public StudentWorldSplitBizDto getAnswerListByTaskId(MatchingExercisesBizListForm form)
    {
        // The task supplies the state, use time, user id and release id that detailStudentAnswer
        // reads; the form's user id is not consulted on this path.
        ReleaseTaskDto releaseTaskDto = (ReleaseTaskDto) releaseTaskBaseService.get(form.getTaskId());

        return detailStudentAnswer(form, releaseTaskDto);
    }

    @Override
    public StudentWorldSplitBizDto getAnswerListByReleaseId(MatchingExercisesBizListForm form)
    {
        // Lists tasks by the form's release id and user id, with the other filter arguments passed
        // as zero or null; only the first match is used.
        List<ReleaseTaskDto> list = releaseTaskBaseService.list(new ReleaseTaskList(form.getReleaseId(), 0, form.getUserId(),
                0l, 0, null));
        if (!Util.isEmpty(list) && list.size() != 0) {
            return detailStudentAnswer(form, list.get(0));
        }
        // An empty result ends in a business exception rather than a null return.
        throw ExceptionUtil.bEx("任务信息为空");
    }

    private StudentWorldSplitBizDto detailStudentAnswer(MatchingExercisesBizListForm form, ReleaseTaskDto releaseTaskDto)
    {
        WorldSplitBizDto worldSplitBizDto = questionList(form);

        // The exercise view built above is converted into the student DTO before task state and
        // use time are set on it.
        StudentWorldSplitBizDto studentWorldSplitBizDto = (StudentWorldSplitBizDto) BeanTransferUtil.toObject(worldSplitBizDto,
                StudentWorldSplitBizDto.class);
        studentWorldSplitBizDto.setState(releaseTaskDto.getState());
        studentWorldSplitBizDto.setStudentUseTime(releaseTaskDto.getUseTime());

        // Answers are selected by the form's work id together with the task's own user and release
        // ids, so they belong to the task's student.
        Map<String, Object> answerMap = WorkCommonUtil.getAnswerFormMap(form.getWorkId(), releaseTaskDto.getUserId(),
                releaseTaskDto.getReleaseId());
        List<AnswerDetailBizDto> answerDtoList = answerBizService.getAnswerDtos(answerMap);
        studentWorldSplitBizDto.setAnswerList(answerDtoList);
        return studentWorldSplitBizDto;
    }

    @Override
    public WorldSplitBizDto questionList(MatchingExercisesBizListForm form)
    {
        WorldSplitBizDto worldSplitBizDto = getWorldSplitBizDto(form.getWorkId());
        // Questions are fetched by the exercise id carried on the DTO, not by the work id.
        worldSplitBizDto.setQuestionList(getQuestionDetailDtos(worldSplitBizDto.getId()));
        return worldSplitBizDto;
    }

    @Override
    public WorldSplitBizDto getWorldSplitBizDto(long workId)
    {
        // The exercise and the work are both looked up by work id; the exercise gives the id and
        // work type used for the attachments, and the work gives the name.
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workId);

        WorldSplitBizDto worldSplitBizDto = (WorldSplitBizDto) BeanTransferUtil.toObject(exerciseDto, WorldSplitBizDto.class);
        WorkDto workDto = workBaseService.get(workId);
        worldSplitBizDto.setName(workDto.getName());
        worldSplitBizDto.setWorkEnclosure(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));

        return worldSplitBizDto;
    }

    private List<QuestionCommonDetailDto> getQuestionDetailDtos(long exerciseId)
    {
        // Parent questions are excluded by the relate service; each remaining relation yields
        // exactly one detail DTO.
        List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParent(exerciseId);

        List<QuestionCommonDetailDto> detailDtos = CollectionUtil.list(new QuestionCommonDetailDto[]{});
        questionRelateDtoList.stream().forEach(relateDto -> {
            QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(
                    relateDto.getQuestionId(), relateDto.getQuestionType());
            // Number takes the relation's order number, order takes its question number, and both
            // scores are copied from the relation.
            questionCommonDetailDto.setNumber(relateDto.getOrderNumber());
            questionCommonDetailDto.setOrder(relateDto.getOrderQuestionNo());
            questionCommonDetailDto.setLxScore(relateDto.getLxScore());
            questionCommonDetailDto.setScore(relateDto.getScore());
            detailDtos.add(questionCommonDetailDto);
        });
        // Sorts ascending by question number, e.g. orders 3, 1, 2 come out 1, 2, 3; List.sort is
        // stable, so equal orders keep the relation list's order.
        detailDtos.sort(Comparator.comparingInt(QuestionCommonDetailDto::getOrder));

        return detailDtos;
    }

}
