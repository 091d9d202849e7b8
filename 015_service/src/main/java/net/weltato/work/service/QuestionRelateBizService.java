/*
 * Reads, checks and rewrites the records that link questions to a work and its exercise, and
 * delegates storage to the base relate service. Reads fetch the rows by work id or exercise id,
 * then drop parent (compound) questions, sub-questions or rows with order number 0 as each caller
 * needs. Checks stop at the first bad question with a business exception. Writes are batch updates
 * or deletes of those rows. deleteQuestionRelatesByWorkId also deletes the Redis key whose text
 * matches the cache key of getQuestionCommonDetailDtos, so the cached detail list is rebuilt on
 * the next read.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.QuestionRelateUpdateParam;
import net.weltato.business.matching.param.QuestionScoreUpdateParam;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.form.WorkQuestionRelateBizUpdateParam;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.matching.WorkBizAddForm;
import net.weltato.work.service.util.WorkCommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class QuestionRelateBizService implements IQuestionRelateBizService {
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private IQuestionBizService questionBizService;
    /**
     * In this class it is used only to delete the cached detail list key after the relates of a
     * work are deleted.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(long workId) {
        return questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
    }

    /**
     * Removes parent rows and rows with order number 0, leaving only the answerable small
     * questions of the work.
     */
    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptParentByWorkId(long workId) {
        List<QuestionRelateDto> list = getAllQuestionRelateDtosByWorkId(workId);
        // Holds one entry per row, including 0 for top-level rows, so it is empty only when the
        // work has no rows.
        List<Long> parentIds = list.stream().map(p -> p.getParentQuestionId()).collect(Collectors.toList());
        if (Util.isEmpty(parentIds)) {
            return list;
        }

//       排除大题
        return list.stream().filter(p -> p.getOrderNumber() != 0).filter(p -> !parentIds.contains(p.getQuestionId())).collect(Collectors.toList());
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtos(long exerciseId) {
        // The query map from WorkCommonUtil.getAnswerMap selects the exercise's rows; several
        // methods below build on this list.
        Map<String, Object> questionRelateMap = WorkCommonUtil.getAnswerMap(exerciseId, 0L, 0L);
        return questionRelateBaseService.list(questionRelateMap);
    }

    @Override
    public Map<Long, QuestionRelateDto> getQuestionRelateMap(long exerciseId) {
        List<QuestionRelateDto> questionRelateDtos = getQuestionRelateDtos(exerciseId);
        // Collectors.toMap throws IllegalStateException if two rows share a questionId.
        Map<Long, QuestionRelateDto> questionsMap = questionRelateDtos.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
        return questionsMap;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptParent(long exerciseId) {
        List<QuestionRelateDto> list = getQuestionRelateDtos(exerciseId);
        // Same parent and order-number filtering as the by-work variant, but over the rows of one
        // exercise.
        List<Long> parentIds = list.stream().map(p -> p.getParentQuestionId()).collect(Collectors.toList());
        if (Util.isEmpty(parentIds)) {
            return list;
        }
//        排除大题
        List<QuestionRelateDto> collect = list.stream().filter(p -> p.getOrderNumber() != 0).filter(p -> !parentIds.contains(p.getQuestionId())).collect(Collectors.toList());
        return collect;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtos(List<Map<String, Object>> maps) {
        // 并行流中写入，需要线程安全的列表
        List<QuestionRelateDto> collect = Collections.synchronizedList(CollectionUtil.list());
        // Each map is queried on its own in parallel and only the first row of each result is
        // kept; maps with no result add nothing, and the output order need not follow the input
        // order.
        maps.parallelStream().forEach(p -> {
            List<QuestionRelateDto> list1 = questionRelateBaseService.list(p);
            if (!Util.isEmpty(list1)) {
                collect.add(list1.get(0));
            }
        });
        return collect;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptSmallQuestion(long exerciseId) {
        List<QuestionRelateDto> list = getQuestionRelateDtos(exerciseId);
        // Keeps only top-level rows (parentQuestionId 0), so parents and standalone questions stay
        // and their sub-questions are dropped.
        return Util.isEmpty(list) ? list : list.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
    }

    @Override
    public List<QuestionRelateDto> checkWorkQuestionRelate(long exerciseId) {
        List<QuestionRelateDto> questionRelateDtos = getQuestionRelateDtos(exerciseId);
        questionRelateDtos.forEach(p -> {
            // Rows with order number 0 skip the score check; the first numbered row without a
            // score stops the loop with its number in the message.
            if (p.getOrderNumber() != 0 && Util.isEmpty(p.getScore())) {
                throw ExceptionUtil.bEx("第" + p.getOrderNumber() + "题还没有设置分值");
            }
        });
        return questionRelateDtos;
    }

    @Override
    public void deleteQuestionRelatesByWorkId(long workId) {
        // Unlike getQuestionRelateDtos this reads by work id, and the exercise id for cache
        // eviction is taken from the first row only.
        List<QuestionRelateDto> questionRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        List<Long> ids = questionRelateDtoList.stream().map(p -> p.getId()).collect(Collectors.toList());
        long exerciseId = Util.isEmpty(questionRelateDtoList) ? 0 : questionRelateDtoList.get(0).getExerciseId();
        if (!Util.isEmpty(ids)) {
            questionRelateBaseService.delete(ids);
            // Eviction happens only when rows were actually deleted and the first row carried a
            // positive exercise id.
            if (exerciseId > 0) {
                redisTemplate.delete("QuestionRelateBizService_getQuestionCommonDetailDtos_".concat(String.valueOf(exerciseId)));
            }
        }
    }

    /**
     * Returns 0 for null or empty input without calling the store; otherwise each param is copied
     * field by field into an update form and the batch update count is returned.
     */
    public int updateQuestionRelates(List<QuestionRelateUpdateParam> updateParams) {
        if (Util.isEmpty(updateParams)) {
            return 0;
        }

        return questionRelateBaseService.updateBatch(BeanTransferUtil.toList(updateParams, QuestionRelateUpdateForm.class));
    }

    /**
     * @description 替换题时更新分值信息
     */
    public int updateQuestionScore(List<QuestionScoreUpdateParam> updateParams) {
        if (Util.isEmpty(updateParams)) {
            return 0;
        }
        // All params must belong to one work: two distinct work ids fail with a business
        // exception.
        List<Long> workIds = updateParams.stream().map(p -> p.getWorkId()).distinct().collect(Collectors.toList());
        if (Util.isEmpty(workIds)) {
            return 0;
        }
        if (!Util.isEmpty(workIds) && workIds.size()>1) {
            throw ExceptionUtil.bEx("workId参数问题");
        }

        List<QuestionRelateUpdateForm> updateList = new ArrayList<>();

        // 作业中原来的试题列表
        List<QuestionRelateDto> list = getQuestionRelateDtosExceptParentByWorkId(workIds.get(0));
        // Maps questionId to relate row id for the work's small questions only, so scores cannot
        // be set on parent rows or rows numbered 0; duplicate questionIds make toMap throw.
        Map<Long, Long> questionRelateMap = list.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getId()));
        QuestionRelateUpdateForm form = null;
        for (QuestionScoreUpdateParam updateParam : updateParams) {
            // Params whose question is not in the work are skipped without error.
            if (questionRelateMap.containsKey(updateParam.getQuestionId())) {
                form = BeanTransferUtil.toObject(updateParam, QuestionRelateUpdateForm.class);
                // The stored question type comes from the param's thirdpartyType.
                form.setQuestionType(updateParam.getThirdpartyType());
                form.setId(questionRelateMap.get(updateParam.getQuestionId()));
                updateList.add(form);
            }
        }
        if (!Util.isEmpty(updateList)) {
            return questionRelateBaseService.updateBatch(updateList);
        }
        return 0;
    }

    @Override
    public int removeQuestion(WorkQuestionRemoveParam param) {
        // The row to remove is matched by questionId; if none matches the method returns 0 and
        // changes nothing.
        List<QuestionRelateDto> list = getAllQuestionRelateDtosByWorkId(param.getWorkId()); //获取包括大小题在内的所有小题
        if (!Util.isEmpty(list)) {
            Optional<QuestionRelateDto> removeDto = list.stream().filter(p -> p.getQuestionId() == param.getQuestionId()).findFirst();
            if (removeDto.isPresent()) {
                // Remaining rows are found by relate row id, and the parents are recomputed from
                // them.
                List<QuestionRelateDto> updateList = list.stream().filter(p -> p.getId() != removeDto.get().getId()).collect(Collectors.toList());
                List<Long> parentIds = updateList.stream().map(p -> p.getParentQuestionId()).distinct().collect(Collectors.toList());
                List<QuestionRelateUpdateForm> paramList = new ArrayList<>();
                AtomicInteger idx = new AtomicInteger(0);
                // Leaf rows are numbered 1, 2, 3 in the order the store returned them; the
                // AtomicInteger lets the lambda advance a shared counter. Example: leaves A, B, C
                // numbered 1, 2, 3 and B removed gives A 1 and C 2.
                updateList.stream().filter(p -> !parentIds.contains(p.getQuestionId()))//需要去除大题
                        .forEach(p -> {
                            QuestionRelateUpdateForm form = new QuestionRelateUpdateForm();
                            form.setId(p.getId());

                            //题号从1开始重新编号
                            form.setOrderQuestionNo(idx.incrementAndGet());
                            // Score values are copied from the current rows into each form.
                            form.setScore(p.getScore());
                            form.setLxScore(p.getLxScore());
                            paramList.add(form);
                        });

                // The row is deleted before the renumbering batch, and the method returns 1
                // whatever the update count is.
                questionRelateBaseService.delete(removeDto.get().getId());
                questionRelateBaseService.updateBatch(paramList);
                return 1;
            }
        }
        return 0;
    }

    /**
     * The result is cached per exercise id under the shown cache name and key prefix;
     * deleteQuestionRelatesByWorkId deletes a Redis key with the same text.
     */
    @Override
    @Cacheable(value = "QuestionCommonDetailDtoList#600", key = "'QuestionRelateBizService_getQuestionCommonDetailDtos_'+#exerciseId")
    public List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(long exerciseId) {
        List<QuestionRelateDto> questionRelateList = getQuestionRelateDtos(exerciseId);
        if (Util.isEmpty(questionRelateList)) {
            // An exercise without relate rows yields null, not an empty list.
            return null;
        }
        // The full list, parents included, is passed so the detail service can attach children.
        return questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateList);
    }

    /**
     * Validates only numbered rows: each must have a base type, and radio, multiple-choice and
     * true/false questions need options with at least one marked correct (correctFlag 1).
     */
    @Override
    public void checkQuestion(List<QuestionRelateDto> questionRelateDtos) {
        List<QuestionRelateDto> relateDtos = questionRelateDtos.stream().filter(p -> p.getOrderNumber() != 0).collect(Collectors.toList());
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(relateDtos);
        Map<Long, Object> questionMap = WorkCommonUtil.getLongObjectMap(relateDtos);
        questionCommonDetailDtos.forEach(p -> {
            // The map is looked up by each detail's id and its value cast to QuestionRelateDto,
            // used only for the order number in error messages.
            QuestionRelateDto dto = (QuestionRelateDto) questionMap.get(p.getId());
            if (Util.isEmpty(p.getBaseType())) {
                throw ExceptionUtil.bEx("第" + dto.getOrderNumber() + "题还没有设置题型");
            }

            if (p.getBaseType().equals(QuestionBaseTypeEnum.RADIO.key())
                    || p.getBaseType().equals(QuestionBaseTypeEnum.MULTIPLE.key())
                    || p.getBaseType().equals(QuestionBaseTypeEnum.DETERMINE.key())) {
                if (Util.isEmpty(p.getOptionList()) || p.getOptionList().size() == 0) {
                    throw ExceptionUtil.bEx("第" + dto.getOrderNumber() + "题还没有设置选项");
                }
                List<OptionDto> rightOptionList = p.getOptionList().stream().filter(p1 -> p1.getCorrectFlag() == 1).collect(Collectors.toList());
                if (Util.isEmpty(rightOptionList) || rightOptionList.size() == 0) {
                    throw ExceptionUtil.bEx("第" + dto.getOrderNumber() + "题还没有设置正确选项");
                }
            }


        });
    }

    @Override
    public List<QuestionRelateUpdateForm> getQuestionRelateUpdateForms(WorkQuestionBizUpdateParam updateParam) {
        // Each questionId in questionInfo must have a relate row in the work's exercise; otherwise
        // dto at the lookup below is null and getId() throws NullPointerException.
        long workId = updateParam.getWorkId();
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workId);
        List<QuestionRelateDto> questionRelateDtos = getQuestionRelateDtos(exerciseDto.getId());
        Map<Long, Object> questionMap = WorkCommonUtil.getLongObjectMap(questionRelateDtos);
        List<QuestionRelateUpdateForm> list = CollectionUtil.list();
        for (WorkQuestionRelateBizUpdateParam param : updateParam.getQuestionInfo()) {
            // Fields are copied from the param, then exerciseId and the relate row id are set so
            // the form targets the existing row.
            QuestionRelateUpdateForm questionRelateUpdateForm = BeanTransferUtil.toObject(param, QuestionRelateUpdateForm.class);
            questionRelateUpdateForm.setExerciseId(exerciseDto.getId());
            QuestionRelateDto dto = (QuestionRelateDto) questionMap.get(param.getQuestionId());
            questionRelateUpdateForm.setId(dto.getId());
            list.add(questionRelateUpdateForm);
        }
        return list;
    }

    @Override
    public List<QuestionRelateAddForm> getQuestionRelateAddForms(WorkBizAddForm form, ExerciseDto exerciseDto) {
        // Updates the forms in place with the exercise's work id and exercise id and returns the
        // same list object.
        List<QuestionRelateAddForm> questionRelateAddForms = form.getQuestionRelateAddForms();
        questionRelateAddForms.forEach(p -> {
            p.setWorkId(exerciseDto.getWorkId());
            p.setExerciseId(exerciseDto.getId());
        });
        return questionRelateAddForms;
    }

    @Override
    public boolean getObjectiveStatus(long exerciseId) {
        boolean objectiveStatus = true;
        // Checks only small questions; an empty list leaves the result true.
        List<QuestionRelateDto> questionRelateDtoList =  getQuestionRelateDtosExceptParent(exerciseId);
        for (QuestionRelateDto relateDto : questionRelateDtoList) {
            // One detail lookup per question; the loop keeps going after a subjective question has
            // already set the result to false.
            QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(relateDto.getQuestionId(), relateDto.getQuestionType());
            if (questionCommonDetailDto.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())) {
                objectiveStatus = false;
            }
        }
        return objectiveStatus;
    }

    @Override
    public List<QuestionRelateDto> getAnswerForm(long questionId, long workId) {
        Map<String, Object> map = new HashMap<>();
        map.put("question_id", questionId);
        // With workId 0 or below the filter is by question only, so rows from every work that uses
        // the question are returned.
        if (workId > 0) {
            map.put("work_id", workId);
        }
        return questionRelateBaseService.list(map);
    }
}
