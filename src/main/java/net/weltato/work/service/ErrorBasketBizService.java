/*
 * Keeps a per-user basket of questions through ErrorBasketBaseService. It adds batches after
 * duplicate checks, swaps the order of two entries, counts, lists, clears and deletes entries, and
 * builds detailed listings. Both add paths read the user's current highest order number before
 * writing and give new rows the following numbers in input order. listDetail first fills each
 * entry with question detail from questionBizService and a use count from
 * questionRelateBaseService, then tallies the entries by the detail's typeCode.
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
import net.weltato.business.matching.param.QuestionBasketAddNewParam;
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

@Service
public class ErrorBasketBizService implements IErrorBasketBizService {

    @Autowired
    private ErrorBasketBaseService errorBasketBaseService;
    @Autowired
    private QuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private IQuestionBizService questionBizService;

    /**
     * 批量添加错题篮
     *
     * @param batchForm
     * @return
     */
    public List<ErrorBasketDto> addBatch(QuestionBasketBatchForm batchForm) {
        // All ids are validated before anything is inserted, so one zero or already-present id
        // rejects the whole batch and no rows are added.
        if (!Util.isEmpty(batchForm.getQuestionIds())) {
            for (long questionId : batchForm.getQuestionIds()) {
                if (0 == questionId || Util.isEmpty(questionId))
                    throw ExceptionUtil.bEx("参数错误：试题的id不能为空或0");
                // The lookup matches user, question id and the form's single question type, so
                // every id in this batch is checked and stored under that one type.
                ErrorBasketDto question = getQuestion(batchForm.getCurrentUserId(), questionId, batchForm.getQuestionType());
                if (!Util.isEmpty(question))
                    throw ExceptionUtil.bEx(question.getId() + "此题已经存在试题篮中");
            }
        }
        //试题篮中最大顺序号
        int number = getMaxOrderNumber(batchForm.getCurrentUserId());
        // New rows continue from the stored maximum: with a highest order of 5 and ids [11, 12],
        // the rows get order numbers 6 and 7.
        List<QuestionBasketAddNewParam> basketAddParams = CollectionUtil.list();
        // A null id array skips the loop, and an empty list is passed to batchAdd.
        if (batchForm.getQuestionIds() != null) {
        for (long questionId : batchForm.getQuestionIds()) {
            number++;
            basketAddParams.add(new QuestionBasketAddNewParam(questionId, batchForm.getQuestionType(), number, batchForm.getCurrentUserId(), batchForm.getCurrentAppId(), batchForm.getBasketType()));
        }
        }

        return errorBasketBaseService.batchAdd(basketAddParams);
    }

    /**
     * 批量加入试题篮，返回试题篮列表
     *
     * @param batchForm
     * @return
     */
    public List<ErrorBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm) {
        // The two arrays must be non-empty and of equal length, because index i of the ids pairs
        // with index i of the types.
        if (Util.isEmpty(batchForm.getQuestionIds()) || Util.isEmpty(batchForm.getQuestionTypes()) || batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length) {
            throw new ParamException();
        }

        List<Long> idList = Arrays.asList(batchForm.getQuestionIds());
        List<Integer> typeList = Arrays.asList(batchForm.getQuestionTypes());
        // 验证参数
        List<Long> empty = idList.stream().filter(p -> Util.isEmpty(p)).collect(Collectors.toList());
        // Any id that Util.isEmpty treats as empty rejects the whole request before the basket is
        // read.
        if (!Util.isEmpty(empty)) {
            throw new ParamException("试题id为0或空");
        }
        // 验证是否已经存在
        List<ErrorBasketDto> basketList = errorBasketBaseService.listByUserId(batchForm.getCurrentUserId());
        if (!Util.isEmpty(basketList)) {
            // Every existing row is compared against every submitted position, so the cost grows
            // with basket size times batch size.
            for (ErrorBasketDto errorBasketDto : basketList) {
                // An existing row counts as a duplicate only when both the question id and the
                // type at any position holding that id match. The same id with another type may be added.
                for (int idx = 0; idx < idList.size(); idx++) {
                    if (idList.get(idx).equals(errorBasketDto.getQuestionId()) && typeList.get(idx).intValue() == errorBasketDto.getQuestionType()) {
                        throw new ParamException("试题已经存在；id=" + errorBasketDto.getQuestionId());
                    }
                }
            }
        }
        // 当前最大 order number
        int number = Util.isEmpty(basketList) ? 0 : basketList.stream().mapToInt(p -> p.getOrderNumber()).max().getAsInt();
        List<ErrorBasketAddParam> basketAddParams = CollectionUtil.list();
        // Numbering starts after the highest orderNumber among the listed rows, or after 0 for an
        // empty basket: existing orders 3 and 8 plus two new ids give 9 and 10.
        for (int i = 0; i < batchForm.getQuestionIds().length; i++) {
            long questionId = batchForm.getQuestionIds()[i];
            int type = batchForm.getQuestionTypes()[i];
            number++;
            basketAddParams.add(new ErrorBasketAddParam(questionId, type, number, batchForm.getCurrentUserId(), batchForm.getCurrentAppId()));
        }

        return errorBasketBaseService.batchAdd(basketAddParams);
    }

    /**
     * 删除试题篮中的试题
     *
     * @param id
     * @return
     */
    public int delete(long id) {
        return errorBasketBaseService.delete(id);
    }

    /**
     * Exchanges the order numbers of the entries with prevId and nextId; both must exist. Each
     * entry keeps its id, question id, type and creator, and only the order values are swapped,
     * e.g. prev 2 and next 5 become prev 5 and next 2, in one batchUpdate call.
     */
    public void orderUpdate(OrderUpdateForm orderUpdateForm) {
        ErrorBasketDto errorBasketDto1 = errorBasketBaseService.get(orderUpdateForm.getPrevId());
        ErrorBasketDto errorBasketDto2 = errorBasketBaseService.get(orderUpdateForm.getNextId());
        if (Util.isEmpty(errorBasketDto1) || Util.isEmpty(errorBasketDto2)) {
            throw ExceptionUtil.bEx("您传入的id不正确！");
        }
        List<QuestionBasketUpdateParam> updateParams = CollectionUtil.list();
        updateParams.add(new QuestionBasketUpdateParam(errorBasketDto1.getId(), errorBasketDto1.getQuestionId(), errorBasketDto1.getQuestionType(), errorBasketDto2.getOrderNumber(), errorBasketDto1.getCreaterId()));
        updateParams.add(new QuestionBasketUpdateParam(errorBasketDto2.getId(), errorBasketDto2.getQuestionId(), errorBasketDto2.getQuestionType(), errorBasketDto1.getOrderNumber(), errorBasketDto2.getCreaterId()));
        errorBasketBaseService.batchUpdate(updateParams);
    }

    /**
     * 试题篮中最大序号
     *
     * @param userId
     * @return
     */
    private int getMaxOrderNumber(long userId) {
        int number = 0;
        // When the user has no row, the result stays 0, so the first question added gets order
        // number 1.
        ErrorBasketDto maxOrderNumber = errorBasketBaseService.getMaxOrderNumber(userId);
        if (!Util.isEmpty(maxOrderNumber)) {
            number = maxOrderNumber.getOrderNumber();
        }
        return number;
    }

    /**
     * 试题总数
     *
     * @param userId
     * @return
     */
    public int count(long userId) {
        int count = 0;
        // Loads the full list and returns its size, or 0 when the list is null or empty.
        List<ErrorBasketDto> questionBasketDtos = errorBasketBaseService.listByUserId(userId);
        if (!Util.isEmpty(questionBasketDtos)) {
            count = questionBasketDtos.size();
        }
        return count;
    }

    /**
     * 查询用户试题篮中的所有试题
     *
     * @param userId
     * @return
     */
    public List<ErrorBasketDto> listByUserId(long userId) {
        return errorBasketBaseService.listByUserId(userId);
    }

    /**
     * Detail filling must finish before the tally, because the tally reads typeCode from each
     * entry's detail map. The same map object is passed to setResult for every entry, e.g. types
     * A, A, B produce {A: 2, B: 1}.
     */
    public List<ErrorBasketDto> listDetail(long userId, boolean contentFinalFlag) {
        List<ErrorBasketDto> list = listByUserId(userId);
        // Entries are filled in parallel; each call writes only to its own entry.
        if (!Util.isEmpty(list)) {
            // 填充试题中的详情
            list.parallelStream().forEach(p -> getQuestionWithChild(p));
        }
        /**
         * 试题篮中试题统计
         */
        Map<String, Integer> result = new HashMap<>();
        list.stream().forEach(e -> {
            // The first time a typeCode appears it is stored as 1, and each later occurrence adds
            // 1.
            if (Util.isEmpty(result.get(e.getQuestionDetail().get("typeCode").toString()))) {
                result.put(e.getQuestionDetail().get("typeCode").toString(), 1);
            } else {
                result.put(e.getQuestionDetail().get("typeCode").toString(), result.get(e.getQuestionDetail().get("typeCode").toString()) + 1);
            }
            e.setResult(result);
        });

        return list;
    }

    /**
     * Fetches the question with its children, sets its use count keyed by the detail's id, then
     * wraps the DTO in a cglib BeanMap. The BeanMap exposes its properties, such as typeCode, as
     * map keys for listDetail.
     */
    private void getQuestionWithChild(ErrorBasketDto p) {
        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(p.getQuestionId(), p.getQuestionType());
        // 查询试题使用次数
        questionCommonDetailDto.setUseNumber(questionRelateBaseService.getQuestionUseNumber(questionCommonDetailDto.getId()));
        p.setQuestionDetail(BeanMap.create(questionCommonDetailDto));
    }

    /**
     * 清空试题篮
     *
     * @param userId
     * @return
     */
    public boolean clear(long userId) {
        return errorBasketBaseService.clear(userId);
    }

    @Override
    public boolean deleteSpecify(long userId, Long[] questionIds) {
        // Removes only the given question ids from this user's basket; the result comes straight
        // from the base service.
        return errorBasketBaseService.deleteSpecify(userId, questionIds);
    }


    /**
     * 试题篮中是否已有此题
     *
     * @param userId
     * @param questionId
     * @param questionType
     * @return
     */
    private ErrorBasketDto getQuestion(long userId, long questionId, int questionType) {
        // addBatch treats a non-empty result as a duplicate of user, question id and type.
        return errorBasketBaseService.getQuestion(userId, questionId, questionType);
    }
}
