/*
 * Manages each user's question basket. It adds batches of question ids with rising order numbers,
 * swaps the order of two entries, and counts, lists, clears or deletes entries, with storage
 * handled by ErrorBasketBaseService. Both add paths reject questions already in the user's basket.
 * They then number new entries after the user's highest existing order number. listDetail adds to
 * each entry a question detail map from IQuestionBizService and a use count from
 * QuestionRelateBaseService, then attaches a tally per typeCode.
 */
package net.weltato.work.service;

import com.we.core.common.exception.impl.ParamException;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ErrorBasketDto;
import net.weltato.business.matching.param.ErrorBasketAddParam;
import net.weltato.business.matching.param.QuestionBasketAddParam;
import net.weltato.business.matching.param.QuestionBasketUpdateParam;
import net.weltato.business.matching.service.ErrorBasketBaseService;
import net.weltato.business.matching.service.QuestionRelateBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.stereotype.Service;

/**
 * Description:错题篮
 */
@Service
public class ErrorBasketBizService implements IErrorBasketBizService {

    @Autowired
    private ErrorBasketBaseService errorBasketBaseService;

    @Autowired
    private QuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Override
    public List<ErrorBasketDto> addBatch(QuestionBasketBatchForm batchForm) {

        if (!Util.isEmpty(batchForm.getQuestionIds())) {
            for (long questionId : batchForm.getQuestionIds()) {

                if (0 == questionId || Util.isEmpty(questionId)) {
                    throw ExceptionUtil.bEx("参数错误：试题的id不能为空或0");
                }

                // The lookup matches user, id and the form's type, so the same id already stored
                // under another type is not treated as a duplicate.
                ErrorBasketDto question = getQuestion(batchForm.getCurrentUserId(), questionId, batchForm.getQuestionType());

                if (!Util.isEmpty(question)) {
                    throw ExceptionUtil.bEx(question.getId() + "此题已经存在试题篮中");
                }


            }
        }

        // Numbering continues from the stored maximum. With a maximum of 4 and ids [7, 9], the new
        // rows get 5 and 6. An empty basket starts from 0, giving 1, 2.
        int number = getMaxOrderNumber(batchForm.getCurrentUserId());

        List<QuestionBasketAddParam> list = CollectionUtil.list();

        // This null check is repeated because the validation block above is skipped when the ids
        // are empty. An empty array leaves an empty list for batchAdd.
        if (batchForm.getQuestionIds() != null) {
        for (long questionId : batchForm.getQuestionIds()) {
            number++;
            list.add(new QuestionBasketAddParam(questionId, batchForm.getQuestionType(), number, batchForm.getCurrentUserId(), batchForm.getCurrentAppId()));
        }
        }

        return errorBasketBaseService.batchAdd(list);
    }

    @Override
    public List<ErrorBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm) {


        if (Util.isEmpty(batchForm.getQuestionIds())
                || Util.isEmpty(batchForm.getQuestionTypes())
                || batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length) {
            throw new ParamException();
        }
        List<Long> idList = Arrays.asList(batchForm.getQuestionIds());
        List<Integer> typeList = Arrays.asList(batchForm.getQuestionTypes());

        // Any id that Util.isEmpty flags is collected, and a single one rejects the whole batch.
        List<Long> errorIds = idList.stream().filter(p -> Util.isEmpty(p)).collect(Collectors.toList());
        if (!Util.isEmpty(errorIds)) {
            throw new ParamException("试题id为0或空");
        }

        // The basket is loaded once and used for both the duplicate check and the starting order
        // number, unlike addBatch, which queries the maximum separately.
        List<ErrorBasketDto> basketList = errorBasketBaseService.listByUserId(batchForm.getCurrentUserId());

        if (!Util.isEmpty(basketList)) {
            for (ErrorBasketDto errorBasketDto : basketList) {
                for (int idx = 0; idx < idList.size(); idx++) {
                    // A duplicate needs both the id and the type at the same index to match. For
                    // example, id 7 stored as type 1 does not block id 7 sent with type 2.
                    if (idList.get(idx).equals(errorBasketDto.getQuestionId()) && typeList.get(idx).intValue() == errorBasketDto.getQuestionType()) {
                        throw new ParamException("试题已经存在；id=" + errorBasketDto.getQuestionId());
                    }

                }
            }
        }

        // New entries follow the largest stored orderNumber. Stored numbers 2 and 5 give new
        // entries 6, 7 and so on, and an empty basket starts from 0.
        int number = Util.isEmpty(basketList) ? 0 : basketList.stream().mapToInt(p -> p.getOrderNumber()).max().getAsInt();
        List<ErrorBasketAddParam> list = CollectionUtil.list();

        for (int i = 0; i < batchForm.getQuestionIds().length; i++) {
            long questionId = batchForm.getQuestionIds()[i];
            int type = batchForm.getQuestionTypes()[i];
            number++;
            list.add(new ErrorBasketAddParam(questionId, type, number, batchForm.getCurrentUserId(), batchForm.getCurrentAppId()));
        }

        return errorBasketBaseService.batchAdd(list);
    }

    @Override
    public int delete(long id) {
        return errorBasketBaseService.delete(id);
    }

    @Override
    public void orderUpdate(OrderUpdateForm orderUpdateForm) {
        ErrorBasketDto errorBasketDto1 = errorBasketBaseService.get(orderUpdateForm.getPrevId());
        ErrorBasketDto errorBasketDto2 = errorBasketBaseService.get(orderUpdateForm.getNextId());
        if (Util.isEmpty(errorBasketDto1) || Util.isEmpty(errorBasketDto2)) {
            throw ExceptionUtil.bEx("您传入的id不正确！");
        }

        List<QuestionBasketUpdateParam> list = CollectionUtil.list();

        // swap the order numbers of the two entries
        list.add(new QuestionBasketUpdateParam(errorBasketDto1.getId(),
                errorBasketDto1.getQuestionId(),
                errorBasketDto1.getQuestionType(),
                errorBasketDto2.getOrderNumber(),
                errorBasketDto1.getCreaterId()));

        list.add(new QuestionBasketUpdateParam(errorBasketDto2.getId(),
                errorBasketDto2.getQuestionId(),
                errorBasketDto2.getQuestionType(),
                errorBasketDto1.getOrderNumber(),
                errorBasketDto2.getCreaterId()));

        errorBasketBaseService.batchUpdate(list);
    }

    /**
     * Returns the highest orderNumber among the user's entries, or 0 when the base service returns
     * no entry.
     */
    private int getMaxOrderNumber(long userId) {
        int number = 0;
        ErrorBasketDto errorBasketDto = errorBasketBaseService.getMaxOrderNumber(userId);
        if (!Util.isEmpty(errorBasketDto)) {
            number = errorBasketDto.getOrderNumber();
        }
        return number;
    }

    @Override
    public int count(long userId) {
        int count = 0;
        // The count comes from loading the full list, and an empty result gives 0.
        List<ErrorBasketDto> questionBasketDtos = errorBasketBaseService.listByUserId(userId);
        if (!Util.isEmpty(questionBasketDtos)) {
            count = questionBasketDtos.size();
        }
        return count;
    }

    @Override
    public List<ErrorBasketDto> listByUserId(long userId) {
        return errorBasketBaseService.listByUserId(userId);
    }

    @Override
    public List<ErrorBasketDto> listDetail(long userId, boolean contentFinalFlag) {
        List<ErrorBasketDto> list = listByUserId(userId);

        if (!Util.isEmpty(list)) {
            // Details are fetched in parallel, and each task writes only to the entry it was
            // given.
            list.parallelStream().forEach(p -> {
                getQuestionWithChild(p);
            });
        }

        // count of questions per typeCode, shared by every entry
        Map<String, Integer> result = new HashMap<>();

        // This loop runs one entry at a time after the parallel fetch has finished, because it
        // reads each entry's typeCode from the detail map set there. Every entry ends up pointing
        // to the same final map. For example, types A, A, B give {A=2, B=1} on all three entries.
        list.stream().forEach(e -> {

            if (Util.isEmpty(result.get(e.getQuestionDetail().get("typeCode").toString()))) {
                result.put(e.getQuestionDetail().get("typeCode").toString(), 1);
            } else {
                result.put(e.getQuestionDetail().get("typeCode").toString(), result.get(e.getQuestionDetail().get("typeCode").toString()) + 1);
            }

            e.setResult(result);
        });

        return list;
    }

    private void getQuestionWithChild(ErrorBasketDto p) {
        // Loads the question with its children and sets its use count from its own id. It then
        // stores the DTO as a cglib BeanMap, so listDetail can read fields such as typeCode by
        // property name.
        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(p.getQuestionId(), p.getQuestionType());
        questionCommonDetailDto.setUseNumber(questionRelateBaseService.getQuestionUseNumber(questionCommonDetailDto.getId()));
        p.setQuestionDetail(BeanMap.create(questionCommonDetailDto));
    }

    @Override
    public boolean clear(long userId) {
        return errorBasketBaseService.clear(userId);
    }

    @Override
    public boolean deleteSpecify(long userId, Long[] questionIds) {
        return errorBasketBaseService.deleteSpecify(userId, questionIds);
    }

    private ErrorBasketDto getQuestion(long userId, long questionId, int questionType) {
        return errorBasketBaseService.getQuestion(userId, questionId, questionType);
    }
}
