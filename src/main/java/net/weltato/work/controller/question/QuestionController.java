/*
 * Serves the question-bank endpoints under "question": third-party configuration, knowledge
 * points, question types, difficulty levels, lookups by id and paged question searches. Most
 * handlers hand their work straight to an injected service. Several first complete the incoming
 * form, defaulting the third-party type to ZHL_QUESTION and filling third-party settings from
 * QuestionThirdpartyConfig through ThirdpartyConfigUtil. The two paged searches pass their result
 * through updateQuestionUseNumber, which swaps in the exercise service's updated question list.
 * Some read-only lookups are cached with Spring @Cacheable, keyed on the method name or on form
 * fields.
 */
package net.weltato.work.controller.question;

import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.Util;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.ExerciseService;
import net.weltato.business.exercise.service.NavigationService;
import net.weltato.business.exercise.service.QuestionESCService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.CqTypeDto;
import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.param.SpecialTopicQueryForm;
import net.weltato.common.question.param.ThirdparyDiffForm;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.common.question.param.ThirdparyQuestionTypeForm;
import net.weltato.common.question.service.ICqLabelBaseService;
import net.weltato.common.question.service.ICqTypeBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBizService;
import net.weltato.integration.util.ThirdpartyConfigUtil;
import net.weltato.work.controller.param.QuestionIdForm;
import net.weltato.work.controller.param.TermSubjectConditionForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "question")
public class QuestionController {

    @Autowired
    IQuestionService questionBaseService;

    @Autowired
    QuestionESCService questionESCService;

    @Autowired
    NavigationService navigationService;

    @Autowired
    ICqTypeBaseService cqTypeBaseService;

    @Autowired
    ICqLabelBaseService cqLabelBaseService;

    @Autowired
    IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    QuestionThirdpartyConfig questionThirdpartyConfig;

    @Autowired
    ExerciseService exerciseService;

    @Autowired
    UserCacheService userCacheService;

    @Autowired
    TermSubjectCacheService termSubjectCacheService;

    @Autowired
    IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    @Autowired
    IThirdpartyKnowledgeBizService thirdpartyKnowledgeBizService;

    /**
     * The key is only the method name, so every caller shares one cached map holding the
     * configured third-party type.
     */
    @RequestMapping(value = "third-config")
    @ResponseBody
    @Cacheable(value="questionCacheSpace#10*60",key="#root.methodName")
    public Object thirdpartyConfig() {
        Map<String,Object> map = new HashMap<>();
        map.put("thirdpartyType",questionThirdpartyConfig.getQuestionThirdpartyType());
        return map;
    }

    /**
     * 获取学段下有知识点的学科
     *
     * @param termId 学段id
     */
    @RequestMapping(value = "third/subject/has-knowledge")
    @ResponseBody
    public Object getSubjectHasKnowledge(Long termId) {
        return thirdpartyKnowledgeBaseService.getHasKnowledgeSubject(termId);
    }

    @ResponseBody
    @RequestMapping("third/knowledge")
    public Object getThirdKnowledge(ThirdKnowledgeSelectParam param) {
        // A null parentId is replaced by "0", so the biz service always receives a non-null parent
        // id.
        if (param.getParentId() == null) {
            param.setParentId("0");
        }
        return thirdpartyKnowledgeBizService.getThirdKnowledge(param);
    }

    /**
     * 批量根据题目id获取题目信息
     *
     * @param form 前台提交参数
     */
    @RequestMapping(value = "info")
    @ResponseBody
    public Object getInfos(QuestionIdForm form) throws Exception {
        // The questionIds array is wrapped as a fixed-size list, and the false flag is passed
        // unchanged to getQuestionByIds.
        return questionBaseService.getQuestionByIds(Arrays.asList(form.getQuestionIds()), false);
    }


    /**
     * 获取题型
     */
    @RequestMapping(value = "type")
    @ResponseBody
    @Cacheable(value = "questionCacheSpace#10*60", key = "'type4'+#form.termId+'_'+#form.subjectId+'_'+#form.thirdpartyType+'_'+#form.navigationCode+'_'+#form.thirdTopicBank")
    public Object queryType(ThirdparyQuestionTypeForm form) {
        // Spring evaluates the cache key before this method runs. A request with no thirdpartyType
        // is therefore cached under a different key from one that names ZHL_QUESTION explicitly,
        // even though both end up sending the same type.
        if (Util.isEmpty(form.getThirdpartyType())) {
            form.setThirdpartyType(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey());
        }
        // Third-party settings are copied into the form before the type query goes to the
        // integration service.
        ThirdpartyConfigUtil.fillThirdpartConfig(form, questionThirdpartyConfig);
        return questionBaseService.queryQuestionTypeFromThirdpartyIntegration(form);
    }

    /**
     * 获取本地已经上传过的题型
     */
    @RequestMapping(value = "system-type")
    @ResponseBody
    public Object queryLocalType(TermSubjectConditionForm form) {
        List<CqTypeDto> result = cqTypeBaseService.queryCurrentQuestionType(form.getTermId(), form.getSubjectId());
        // Filtering happens only when subjectiveMark is false, an exclusion list is configured and
        // there are results. Types whose code appears in the comma-separated list are then
        // dropped; for example, "A,B" removes the types coded A and B. Entries are compared
        // exactly as split, without trimming.
        if (false == form.getSubjectiveMark() && !Util.isEmpty(questionThirdpartyConfig.getSpecialTopicQuestionExceptType()) && !Util.isEmpty(result)) {
            List<String> list = Arrays.asList(questionThirdpartyConfig.getSpecialTopicQuestionExceptType().split(","));
            if (!Util.isEmpty(list)) {
                result = result.stream().filter(p -> !list.contains(p.getCode())).collect(Collectors.toList());
            }
        }
        return result;
    }

    /**
     * 获取人资库题型
     */
    @RequestMapping(value = "person-merge-type")
    @ResponseBody
    public Object queryPersonMergeType(PersonQuestionBizListParam form) {
        List<CqTypeDto> result = cqTypeBaseService.queryCurrentQuestionType(form.getTermId(), form.getSubjectId());
        // A null or empty local result becomes a new ArrayList, so the later addAll has a list to
        // extend.
        result = Util.isEmpty(result) ? new ArrayList<>() : result;
        // Type codes used by the personal question records that match the form.
        List<String> typeCodes = personQuestionBaseService.queryTypeCode(form);
        if (!Util.isEmpty(typeCodes)) {
			List<String> codeList = result.stream().map(p -> p.getCode()).collect(Collectors.toList());
			if (!Util.isEmpty(codeList)) {
				// Keeps only codes not already among the local types; local [A,B] and personal
				// [B,C] leave [C].
				typeCodes = typeCodes.stream().filter(p -> !codeList.contains(p)).collect(Collectors.toList());
			}
			if (!Util.isEmpty(typeCodes) && typeCodes.size() > 0) {
				// Missing types are loaded by code and appended after the local ones, so local
				// types always come first in the response.
				List<CqTypeDto> append = cqTypeBaseService.getByCodeList(typeCodes);
				if (!Util.isEmpty(append)) {
					result.addAll(append);
				}
			}
        }
        return result;
    }


    /**
     * 专题筛选
     */
    @RequestMapping(value = "special-topic")
    @ResponseBody
    public Object queryAllQuestionSpecialTopic() {
        // Returns the service's special-topic labels unchanged.
        return cqLabelBaseService.queryAllQuestionSpecialTopic();
    }




    /**
     * 获取题目难度
     */
    @RequestMapping(value = "diff-list")
    @ResponseBody
    @Cacheable(value = "QuestionDiffList#30*60", key = "'thirdparyDiffForm_'+#form.hashCode()")
    public Object queryDiff(ThirdparyDiffForm form) {
        // The cache key uses form.hashCode(), evaluated before this default is applied, so cached
        // entries follow how ThirdparyDiffForm defines hashCode.
        if (Util.isEmpty(form.getThirdpartyType())) {
            form.setThirdpartyType(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey());
        }
        ThirdpartyConfigUtil.fillThirdpartConfig(form, questionThirdpartyConfig);
        return questionBaseService.queryDiffFromThirdpartyIntegration(form);
    }

    /**
     * 分页查询题目，从第三方查询
     */
    @RequestMapping(value = "query-page", method = {RequestMethod.GET})
    @ResponseBody
    public Object queryPage(ThirdparyPageQueryForm form) {
        // Unlike queryType and queryDiff, this handler sets no default thirdpartyType before the
        // config is filled.
        ThirdpartyConfigUtil.fillThirdpartConfig(form, questionThirdpartyConfig);
        //获取当前用户termId
        UserDetailDto userDto = userCacheService.getUserDetailDto(SessionLocal.getUser().getId());
        form.setTermId(termSubjectCacheService.getUserTermId(SessionLocal.getUser().getId()));
        form.setCurrentRoleId((long) userCacheService.getUserRoleId(SessionLocal.getUser().getId()));
        form.setCurrentUserTrueName(userDto.getFullName());
        //考点筛选
        if (!Util.isEmpty(form.getNavigationCode())) {
            // Navigation codes longer than 8 characters are looked up as navigation nodes. The
            // node's term, subject and knowledge flag then override the values set above,
            // including the user's term.
            if (form.getNavigationCode().length() > 8) {
                //传入NavigationCode,获取NodeDto
                List<NodeDto> nodes = navigationService.queryByCodes(new String[]{form.getNavigationCode()});
                if (!Util.isEmpty(nodes)) {
                    // Only the first returned node is used.
                    NodeDto dto = nodes.get(0);
                    form.setTermId(dto.getTermId());
                    form.setSubjectId(dto.getSubjectId());
                    form.setKnowledge(dto.isKnowledge());
                }
            } else {
                // Codes of 8 characters or fewer are checked against third-party knowledge of type
                // YOUDAO_QUESTION. A match only marks the form as knowledge and leaves term and
                // subject as they are.
                List<ThirdpartyKnowledgeDto> list = thirdpartyKnowledgeBaseService.listByThirdIds
                        (Arrays.asList(form.getNavigationCode()), ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());

                if (!Util.isEmpty(list)) {
                    form.setKnowledge(true);
                }
            }
        }
        PageQueryDto result = questionBaseService.pageQueryFromThirdpary(form);
        // Use counts are applied to the result before it is returned.
        updateQuestionUseNumber(result);
        return result;

    }

    /**
     * 查询使用次数
     */
    private void updateQuestionUseNumber(PageQueryDto result) {
        // A null result or an empty question list leaves the result untouched. Otherwise the
        // questions are replaced by the list the exercise service returns.
        if (!Util.isEmpty(result) && !Util.isEmpty(result.getQuestions())) {
            result.setQuestions(exerciseService.updateQuestionUseNumber(result.getQuestions()));
        }
    }

    /**
     * 分页查询专题库题目
     */
    @RequestMapping(value = "query-special-topic-question", method = {RequestMethod.GET})
    @ResponseBody
    public Object querySpecialTopicQuestion(SpecialTopicQueryForm form) {
        // Unlike queryPage, the form is passed on without third-party settings or session user
        // data.
        PageQueryDto result = questionBaseService.querySpecialTopicQuestionPage(form);
        updateQuestionUseNumber(result);
        return result;

    }

    /**
     * 清理ESC中的AI题目数据
     */
    @RequestMapping(value = "clean-ai-question-esc", method = {RequestMethod.GET})
    @ResponseBody
    public Object cleanAIQuestionESC() {
        // Delegates the cleanup and returns the service's result as the response body.
        return questionESCService.cleanAIQuestionESC();
    }


}
