/*
 * Repairs stored personal questions by re-reading their stem, answer and analysis HTML and letting
 * workAdapterYoudaoNewService decide the base type and extract the answer letters. It then
 * rewrites the options, the question type and the matching wrong-book type.
 * repairAllYoudaoQuestion gathers ids from the question relations of AI_WORK works and from
 * recommendation records, then passes them to repairQuestionById. That method handles each id on
 * its own and skips any id whose detail, stem or answer is missing or unreadable. Options are
 * written before the question update, so the update receives the final option count.
 */
package net.weltato.work.service.identify;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.util.ZhlResourceCenterWrap;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionTypeEnum;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;
import net.weltato.base.pquestion.service.PersonOptionBaseService;
import net.weltato.base.pquestion.service.PersonQuestionBaseService;
import net.weltato.biz.pquestion.PersonQuestionBizService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.FileDto;
import net.weltato.identify.dto.QuestionRecommendDto;
import net.weltato.identify.service.QuestionRecommendBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.param.base.WorkArbitrarilyParam;
import net.weltato.work.service.IWorkService;
import net.weltato.work.service.QuestionBizService;
import net.weltato.work.service.WorkBizService;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.service.WrongBookBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 有道数据修复
 *  判断客观题进行自动明细录入
 */
@Service
public class YoudaPersonQuestionRepairService {

    private static final Logger log = LoggerFactory.getLogger(YoudaPersonQuestionRepairService.class);

    @Autowired
    PersonQuestionBizService personQuestionBizService;
    @Autowired
    PersonQuestionBaseService personQuestionBaseService;
    @Autowired
    PersonOptionBaseService personOptionBaseService;
    @Autowired
    IWorkService workBaseService;
    @Autowired
    QuestionBizService questionBizService;
    @Autowired
    WorkBizService workBizService;
    @Autowired
    IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    QuestionRecommendBaseService questionRecommendBaseService;
    @Autowired
    WorkAdapterYoudaoNewService workAdapterYoudaoNewService;
    @Autowired
    WrongBookBaseService wrongBookBaseService;
    @Autowired
    FileHtmlService fileHtmlService;

    /**
     * Option codes kept for choice questions: when a question has more options than this list,
     * options with other values are deleted and its size becomes the option count.
     */
    List<String> optionDD = Arrays.asList("A","B","C","D");
    /**
     * Codes used to build options for DETERMINE questions, and also accepted as valid codes when
     * marking existing options correct.
     */
    List<String> optionFT = Arrays.asList("F","T");

    /**
     * The collected ids may repeat, because recommended ids are added unchecked;
     * repairQuestionById removes duplicates first.
     */
    public void repairAllYoudaoQuestion(){
        List<Long> ids = queryDistinctQuestionIds();
        repairQuestionById(ids);
    }

    /**
     * 修复有道数据
     * @param ids
     */
    public void repairQuestionById(List<Long> ids){
        //去重
        ids = ids.stream().distinct().collect(Collectors.toList());

        QuestionCommonDetailDto questionCommonDetailDto = null;
        FileDto stemFile = null;
        FileDto answerFile = null;
        FileDto analysisFile = null;
        String questionContent = null;
        String answer = null;
        String analyze = null;
        String baseType = null;
        String typeCode = null;
        for (Long id : ids) {
            // Reset is needed because the variable lives outside the loop: without it, a failed
            // lookup would leave the previous id's detail in place, and that detail would be
            // written to this id.
            questionCommonDetailDto = null;
            try {
                // Only BusinessException is caught and logged, leaving the detail null so the id
                // is skipped. Any other exception ends the whole batch.
                questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(id, ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
            }catch (BusinessException e){
                log.error(e.getMessage());
            }
            //为空,不处理
            if (Util.isEmpty(questionCommonDetailDto))
                continue;
            stemFile = questionCommonDetailDto.getStem();
            //题目/答案/解析文件从地址中查询对应内容
            answerFile = questionCommonDetailDto.getAnswer();
            analysisFile = questionCommonDetailDto.getAnalysis();

            // The analysis file is optional: getContentFromHtml returns "" for it and processing
            // goes on, while stem and answer are required.
            if (Util.isEmpty(stemFile) || Util.isEmpty(answerFile))
                continue;
            //题目内容
            questionContent = getContentFromHtml(stemFile);
            //答案内容
            answer = getContentFromHtml(answerFile);
            //解析内容
            analyze = getContentFromHtml(analysisFile);
            // Empty content here means the file could not be read, because getContentFromHtml
            // turns read failures into "". The log shows the stem path when the stem is empty,
            // otherwise the answer path.
            if (Util.isEmpty(questionContent) || Util.isEmpty(answer)) {
                log.error("---------------file---404---:{}", Util.isEmpty(questionContent) ?
                        stemFile.getRelativePath() : answerFile.getRelativePath());
                continue;
            }
            //校验选项/答案
            QuestionBaseTypeEnum questionBaseTypeEnum = workAdapterYoudaoNewService.checkOptionAnswer(answer, questionContent,analyze);
            //最终确定的题目类型
            baseType = questionBaseTypeEnum.key();
            //试题题目类型
            switch (questionBaseTypeEnum){
                case RADIO:
                    typeCode = QuestionTypeEnum.DANXUAN.key();
                    break;
                case MULTIPLE:
                    typeCode = QuestionTypeEnum.DUOXUAN.key();
                    break;
                case DETERMINE:
                    typeCode = QuestionTypeEnum.PANDUAN.key();
                    break;
                // Every other base type, SUBJECTIVE included, gets the JIANDA code. Each path
                // assigns typeCode, so no value carries over from the previous id.
                default:
                    typeCode = QuestionTypeEnum.JIANDA.key();
                    break;
            }
            //选项数量
            int optionNumber = Util.isEmpty(questionCommonDetailDto.getOptionNumber())
                    ? 0 : questionCommonDetailDto.getOptionNumber();

            //最终答案
            String fianlOptionAnswer = getCurrectAnswer(answer,questionContent,analyze);
            // The question already has options, so they are trimmed and re-marked rather than
            // rebuilt.
            if (!Util.isEmpty(questionCommonDetailDto.getOptionList())){
                // Only when options exceed A-D: for example, six options A-F means E and F are
                // deleted and optionNumber becomes 4.
                if (questionCommonDetailDto.getOptionList().size() > optionDD.size()){
                    //删除超出 A-D 的选项
                    optionNumber = optionDD.size();
                    List<Long> optionIds = questionCommonDetailDto.getOptionList().stream()
                            .filter(p->!optionDD.contains(p.getOptionVal()))
                            .map(p -> p.getId())
                            .collect(Collectors.toList());
                    personOptionBaseService.delete(optionIds);
                }
                // Options are marked only when an answer was extracted, otherwise their marks stay
                // unchanged. An option counts as correct when its value is one of A-D or F/T and
                // occurs in the answer string. For example, answer "AC" marks A and C true and B
                // and D false. Every other option, including any with non-standard values, is
                // marked false.
                if (!Util.isEmpty(fianlOptionAnswer)){
                    //更新选项正确答案
                    List<Long> correctOptionIdList = questionCommonDetailDto.getOptionList().stream()
                            //选项有效编码
                            .filter( p -> optionDD.contains(p.getOptionVal()) || optionFT.contains(p.getOptionVal()))
                            //标记为答案选项
                            .filter(p -> fianlOptionAnswer.contains(p.getOptionVal()))
                            .map(p -> p.getId())
                            .collect(Collectors.toList());
                    //更新有效错误选项

                    List<Long> errorOptionIdList = questionCommonDetailDto.getOptionList()
                            .stream()
                            //去除掉正确编码
                            .filter(p -> !correctOptionIdList.contains(p.getId()))
                            .map(p -> p.getId())
                            .collect(Collectors.toList());
                    //更新正确答案 错误答案
                    personOptionBaseService.updateCorrectMark(correctOptionIdList,true);
                    personOptionBaseService.updateCorrectMark(errorOptionIdList,false);
                }
            }else {

                //修复选项数据,然后更新序号
                if (!questionBaseTypeEnum.key().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())){
                    //答案不为空
                    if (!Util.isEmpty(fianlOptionAnswer)){
                        // Reached only for non-subjective questions with no options and a
                        // non-empty answer. optionBuild fills optionList from the answer and the
                        // candidate codes: F/T for DETERMINE, A-D otherwise.
                        List<PersonOptionAddParam> optionList = new ArrayList<>();
                        List<String> options = questionBaseTypeEnum.key().equals(QuestionBaseTypeEnum.DETERMINE.key())
                                ? optionFT : optionDD;
                        workAdapterYoudaoNewService.optionBuild(
                                fianlOptionAnswer,
                                optionList,
                                options.stream().toArray(String[]::new),
                                options.size()
                        );
                        // Built options get this question's id before the batch add, and their
                        // count becomes optionNumber. If nothing is built, the stored option count
                        // is kept.
                        if (!Util.isEmpty(optionList)){
                            for (PersonOptionAddParam personOptionAddParam : optionList) {
                                personOptionAddParam.setQuestionId(id);
                            }
                            optionNumber = optionList.size();
                            personOptionBaseService.addBatch(optionList);
                        }
                    }
                }
            }
            //更新题目类型 项目类型 选项数字
            PersonQuestionUpdateParam objectUpdate = new PersonQuestionUpdateParam();
            // Every id that reaches this point is rewritten, even when no option changed, so type
            // code and base type always follow the latest classification.
            objectUpdate.setId(id);
            objectUpdate.setTypeCode(typeCode);
            objectUpdate.setBaseType(baseType);
            objectUpdate.setOptionNumber(optionNumber);
            personQuestionBaseService.updateOne(objectUpdate);

            //错题本对应题目类型更新
            WrongBookUpdateForm wrongBookUpdateForm = new WrongBookUpdateForm();
            // Wrong-book entries for this personal question receive the same base type and type
            // code, keeping them in step with the question row.
            wrongBookUpdateForm.setQuestionId(id);
            wrongBookUpdateForm.setQuestionType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
            wrongBookUpdateForm.setBaseType(baseType);
            wrongBookUpdateForm.setTypeCode(typeCode);
            wrongBookBaseService.updateQuestionType(wrongBookUpdateForm);
        }
    }

    /**
     * The returned string is matched with contains against option values, so each letter it holds
     * marks one option correct.
     */
    private String getCurrectAnswer(String answer, String questionContent, String analyze) {
        return workAdapterYoudaoNewService.getOptionAnswer(answer,questionContent,analyze);
    }

    /**
     * Returns "" when the file or its path is empty, or when reading throws BusinessException, so
     * callers treat missing and unreadable files alike.
     */
    private String getContentFromHtml(FileDto stemFile) {
        if (Util.isEmpty(stemFile) || Util.isEmpty(stemFile.getPath()))
            return "";
        String content = "";
        try {
            content = ZhlResourceCenterWrap.getHTMLFileConetnt(stemFile.getPath());
        } catch (BusinessException e) {
            //读取失败时返回空内容
        }
        return content;
    }

    /**
     * 仅针对智能作业
     * 查询所有智能作业题目id集合
     * 包含了智能作业应用,智能作业推荐
     * @return
     */
    private List<Long> queryDistinctQuestionIds(){
        // Lists every work of module type AI_WORK; the id list is set to an empty list.
        WorkArbitrarilyParam param = new WorkArbitrarilyParam();
        param.setModuleType(ModuleTypeEnum.AI_WORK.intKey());
        param.setIdList(CollectionUtil.list(new Long[0]));
        List<WorkDto> list = workBaseService.listAllByArbitrarilyParameters(param);
        //去重工具集合
        List<Long> questionIdList = new ArrayList<>();
        List<Long> ids = null;
        List<QuestionRelateDto> questionRelateDtos = null;
        for (WorkDto workDto : list) {
            questionRelateDtos = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workDto.getId());
            if (Util.isEmpty(questionRelateDtos))
                continue;
            // Relation ids are checked against the ids already collected, so the same question
            // shared by several works is added once.
            ids = questionRelateDtos.stream()
                    .map(p ->p.getQuestionId())
                    .filter(p -> !questionIdList.contains(p))
                    .collect(Collectors.toList());
            if (!Util.isEmpty(ids))
                questionIdList.addAll(ids);
        }
        List<QuestionRecommendDto> questionRecommendDtos = questionRecommendBaseService.listAll(new QuestionRecommendDto());
        if (!Util.isEmpty(questionRecommendDtos)){
            // Recommended question ids are appended without that check and may repeat relation
            // ids.
            ids = questionRecommendDtos.stream().map(p -> p.getRecommendQuestionId()).collect(Collectors.toList());
            if (!Util.isEmpty(ids))
                questionIdList.addAll(ids);
        }
        return questionIdList;
    }
}
