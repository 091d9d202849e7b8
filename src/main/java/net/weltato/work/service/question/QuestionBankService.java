/*
 * Finds questions that match a given question, either in the user's personal question library or
 * through a third-party question source. For the personal library, the form's filters are copied
 * into a list query, and the paged result is converted item by item into the common detail DTO.
 * For a third-party source, the local question id is first mapped to its third-party id through
 * the contrast table, and the source's same-question list is converted the same way. Both paths
 * return a Page of QuestionCommonDetailDto, but only the personal path fills its paging counters.
 */
package net.weltato.work.service.question;

import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDetailDto;
import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ThirdparySameQueryForm;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.IQuestionContrastBaseService;
import net.weltato.integration.service.ThirdQuestionAbstractService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.param.QuesSameForm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionBankService implements IQuestionBankService {

    private static final Logger log = LoggerFactory.getLogger(QuestionBankService.class);

    @Autowired
    private IPersonQuestionBizService personQuestionBizService;

    @Autowired
    private ThirdQuestionAbstractService thirdQuestionAbstractService;

    @Autowired
    private IQuestionContrastBaseService questionContrastBaseService;


    /**
     * In the third-party path, the incoming page contributes only its page size, and the returned
     * page carries just the list with default paging fields.
     */
    @Override
    public Object getQuesSame(QuesSameForm form, Page page) {

        Page<QuestionCommonDetailDto> questionCommonDetailDtoPage = new Page<>();
        List<QuestionCommonDetailDto> list = new ArrayList<>();

        // The form's thirdparty type picks the source. A value equal to the PERSON_QUESTION key
        // means the user's own library; any other value is passed on as a third-party source type.
        if (form.getThirdpartyType() == ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()) {
            //个人库查相同试题
            PersonQuestionBizListParam param = new PersonQuestionBizListParam();
            setPersonQuestionBizListParam(form, param);
            //查询
            Page<PsersonQuestionDetailDto> psersonQuestionDetailDtoPage = personQuestionBizService.list(param, page, 0, 0);
            psersonQuestionDetailDtoPage.getList().stream().forEach(p -> list.add(BeanTransferUtil.toObject(p, QuestionCommonDetailDto.class)));
            // Each converted item is stamped with the PERSON_QUESTION type after conversion, so
            // callers can tell where it came from.
            list.stream().forEach(p -> p.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()));
            //设置paging
            setPage(psersonQuestionDetailDtoPage, questionCommonDetailDtoPage);
        } else {
            //第三方同步题库 查询第三方
            ThirdparySameQueryForm thirdparyPageQueryForm = new ThirdparySameQueryForm();
            // Building this query includes translating the local question id into the source's own
            // id via the contrast lookup.
            setThirdparyPageQueryForm(form, thirdparyPageQueryForm, page);

            List<QuestionDetailDto> questionDetailDtoList = thirdQuestionAbstractService.listSameQuestion(thirdparyPageQueryForm);
            questionDetailDtoList.stream().forEach(p -> list.add(BeanTransferUtil.toObject(p, QuestionCommonDetailDto.class)));

        }
        questionCommonDetailDtoPage.setList(list);
        return questionCommonDetailDtoPage;
    }

    /**
     * Copies the filter fields one to one. The form's userId becomes the creator filter, so the
     * search is scoped by creator as well as term, subject, tfcode, label and type.
     */
    private void setPersonQuestionBizListParam(QuesSameForm form, PersonQuestionBizListParam param) {
        param.setCreaterId(form.getUserId());
        param.setTermId(form.getTermId());
        param.setSubjectId(form.getSubjectId());
        param.setTfcode(form.getTfcode());
        param.setLabelCode(form.getLabelCode());
        param.setTypeCode(form.getTypeCode());
    }

    /**
     * Looks up the contrast record for the local question id and thirdparty type, then uses its
     * thirdpartyId as the id to search around. The content final flag is set to TRUE on every
     * request. Only the page size is taken from page, not the current page number.
     */
    private void setThirdparyPageQueryForm(QuesSameForm form, ThirdparySameQueryForm thirdparyPageQueryForm, Page page) {

        //这里先查base表
        QuestionContrastEntity entity = questionContrastBaseService.getContrastEntity(form.getQuestionId(),form.getThirdpartyType());
        thirdparyPageQueryForm.setTermId(form.getTermId());
        thirdparyPageQueryForm.setSubjectId(form.getSubjectId());
        thirdparyPageQueryForm.setContentFinalFlag(Boolean.TRUE);
        thirdparyPageQueryForm.setThirdpartyType(form.getThirdpartyType());
        log.info("UUID:{}", entity.getThirdpartyId());
        thirdparyPageQueryForm.setId(entity.getThirdpartyId());
        thirdparyPageQueryForm.setPageSize(page.getPageSize());
    }


    /**
     * Copies the four paging counters from the personal-library result onto the converted page.
     * The list itself is set separately by the caller.
     */
    private void setPage(Page<PsersonQuestionDetailDto> psersonQuestionDetailDtoPage, Page<QuestionCommonDetailDto> questionCommonDetailDtoPage) {
        questionCommonDetailDtoPage.setCurrentPage(psersonQuestionDetailDtoPage.getCurrentPage());
        questionCommonDetailDtoPage.setPageCount(psersonQuestionDetailDtoPage.getPageCount());
        questionCommonDetailDtoPage.setPageSize(psersonQuestionDetailDtoPage.getPageSize());
        questionCommonDetailDtoPage.setTotalCount(psersonQuestionDetailDtoPage.getTotalCount());

    }

}
