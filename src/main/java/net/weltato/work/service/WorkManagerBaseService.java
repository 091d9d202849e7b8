/*
 * Provides helper steps shared by homework creation and editing. These steps build the exercise
 * form from the work request, refresh question-type counters, attach enclosures, set the
 * exercise's subjective mark from its questions and remove a work's question relations. Each step
 * calls one base service, and the class keeps no state between calls. Removing relations also
 * deletes the Redis entry that holds the affected exercise's question details.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionStatisBatchAddParam;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IQuestionStatisBaseService;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.matching.WorkCommonBizAddForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class WorkManagerBaseService {

    @Autowired
    private IWorkService workBaseService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IEnclosureBizService enclosureBizService;
    @Autowired
    private IQuestionStatisBaseService questionStatisBaseService;
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;
    /**
     * Used only to delete the cached question detail list of an exercise after its relations are
     * removed.
     */
    @Autowired
    private RedisTemplate redisTemplate;
    /**
     * 生成exerciseAddForm
     * @param workCommonBizAddForm
     * @param workDto
     * @param questionTypes
     * @return
     */
    public ExerciseAddForm buildExerciseAddForm(WorkCommonBizAddForm workCommonBizAddForm, WorkDto workDto, Integer[] questionTypes) {
        // Copies type, navigation code, end and use time, term, subject, submit limit and parse
        // time from the request; the work id and creator come from the saved work.
        ExerciseAddForm exerciseAddForm = new ExerciseAddForm();
        exerciseAddForm.setWorkId(workDto.getId());
        exerciseAddForm.setWorkType(workCommonBizAddForm.getType());
        exerciseAddForm.setNavigationCode(workCommonBizAddForm.getNavigationCode());
        exerciseAddForm.setEndTime(workCommonBizAddForm.getEndTime());
        exerciseAddForm.setUseTime(workCommonBizAddForm.getUseTime());
        exerciseAddForm.setTermId(workCommonBizAddForm.getTermId());
        exerciseAddForm.setSubjectId(workCommonBizAddForm.getSubjectId());
        exerciseAddForm.setSubmitLimit(workCommonBizAddForm.getSubmitLimit());
        exerciseAddForm.setParseDateTime(workCommonBizAddForm.getParseDateTime());
        exerciseAddForm.setCreaterId(workDto.getCreaterId());
        // 根据试题的来源,确定试卷的类型
        if (Util.isEmpty(questionTypes)) {
            exerciseAddForm.setThirdpartyType(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey());
        } else {
            // The third-party type is the single source shared by all questions: {2, 2} gives 2,
            // while mixed sources such as {1, 2} give 0. When no types are given at all, it falls
            // back to the ZHL_QUESTION key.
            List<Integer> questionTypeDistinct = Arrays.asList(questionTypes).stream()
                                                 .distinct().collect(Collectors.toList());
            exerciseAddForm.setThirdpartyType(questionTypeDistinct.size() == 1 ? questionTypeDistinct.get(0) : 0);
        }
        return exerciseAddForm;
    }

    /**
     * 更新试题在题型对应的计数
     * @param batchAddParam
     */
    public void updateQuestionFormCount(QuestionStatisBatchAddParam batchAddParam) {
        questionStatisBaseService.updateQuestionFormCount(batchAddParam);
    }

    public void updateQuestionFormCount(BaseParam baseParam, List<QuestionRelateAddForm> questionRelateAddFormList) {
        // Copies the shared base fields into a batch parameter and attaches the relation forms as
        // simple relation entries before passing them on.
        QuestionStatisBatchAddParam batchAddParam = BeanTransferUtil.toObject(baseParam, QuestionStatisBatchAddParam.class);
        batchAddParam.setQuestionRelateDtoList(BeanTransferUtil.toList(questionRelateAddFormList, QuestionRelateSimpleDto.class));
        updateQuestionFormCount(batchAddParam);
    }

    /**
     * 保存作业对应的附件
     * @param exerciseDto
     * @param workEnclosure
     */
    protected void updateWorkEnclosure(ExerciseDto exerciseDto, @NotValid List<EnclosureAdd> workEnclosure) {
        // A null or empty attachment list does nothing. Otherwise all attachments are saved
        // against the exercise id and work type with the picture file type.
        if (Util.isEmpty(workEnclosure)) {
            return;
        }
        enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(), workEnclosure, exerciseDto.getWorkType(), FileTypeEnum.PICTURE.intKey()));
    }

    /**
     * 更新试卷的主观题类型
     * @param exerciseId
     * @param questionRelateAddFormList
     */
    protected void updateSubjectiveMark(long exerciseId, List<QuestionRelateAddForm> questionRelateAddFormList) {
        if (Util.isEmpty(questionRelateAddFormList)) {
            return;
        }
        int size = questionRelateAddFormList.size();
        ExerciseUpdateForm exerciseUpdateForm = new ExerciseUpdateForm();
        exerciseUpdateForm.setId(exerciseId);
        // The question count is written only when one of the two marks below applies; a mixed set
        // leaves the exercise unchanged.
        exerciseUpdateForm.setQuestionNumber(size);
        // Forms with an empty base type count as neither objective nor subjective, so one such
        // form blocks both marks. For example, three forms with two radio questions and one
        // subjective question match neither count, and nothing is updated.
        long countO = questionRelateAddFormList.parallelStream().filter(p -> !Util.isEmpty(p.getBaseType()))
                        .filter(p ->  judgeO(p.getBaseType())).count();
        // Mark 2 is written and the method returns when the objective count equals the number of
        // forms; only then is the subjective count skipped.
        if (countO == size) {
            // 全是客观题
            exerciseUpdateForm.setSubjectiveMark(2);
            exerciseBaseService.updateOne(exerciseUpdateForm);
            return;
        }
        long countS = questionRelateAddFormList.parallelStream().filter(p -> !Util.isEmpty(p.getBaseType()))
                        .filter(p -> judgeS(p.getBaseType())).count();
        if (countS == size) {
            // 全是主观题
            exerciseUpdateForm.setSubjectiveMark(1);
            exerciseBaseService.updateOne(exerciseUpdateForm);
            return;
        }

    }

    /**
     * Objective types are radio, multiple choice, true/false, objective line-linking and objective
     * fill-in-the-blank. The argument is dereferenced, so callers filter out empty base types
     * before calling.
     */
    public boolean judgeO(String baseType) {
        if  (baseType.equals(QuestionBaseTypeEnum.RADIO.key()) || baseType.equals(QuestionBaseTypeEnum.MULTIPLE.key())
            || baseType.equals(QuestionBaseTypeEnum.DETERMINE.key()) || baseType.equals(QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key())
            || baseType.equals(QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key())) {
            return true;
        }
        return false;
    }

    /**
     * Only compound and subjective types count as subjective, so a compound question is never
     * counted as objective here.
     */
    public boolean judgeS(String baseType) {
        if  (baseType.equals(QuestionBaseTypeEnum.COMPOUND.key()) || baseType.equals(QuestionBaseTypeEnum.SUBJECTIVE.key())) {
            return true;
        }
        return false;
    }

    /**
     * 删除QuestionRelate关联
     * @param workId
     */
    protected void deleteQuestionRelatesByWorkId(long workId) {
        // The exercise id is read from the first relation, and is 0 when the work has no
        // relations.
        List<QuestionRelateDto> questionRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        List<Long> ids = questionRelateDtoList.stream().map(p -> p.getId()).collect(Collectors.toList());
        long exerciseId = Util.isEmpty(questionRelateDtoList) ? 0 : questionRelateDtoList.get(0).getExerciseId();
        // Nothing is deleted or evicted when the work has no relations. The cache key is the fixed
        // prefix plus the exercise id, and eviction is skipped when that id is not positive.
        if (!Util.isEmpty(ids)) {
            questionRelateBaseService.delete(ids);
            if (exerciseId > 0) {
                redisTemplate.delete("QuestionRelateBizService_getQuestionCommonDetailDtos_".concat(String.valueOf(exerciseId)));
            }
        }
    }
}
