/*
 * Finds or creates a template copy of a compound question. selectEctype returns the stored
 * template for a question id and third-party type when one exists. Otherwise it copies the
 * question's knowledge relations and gathers stem, answer, analysis and parsing content. For
 * sources other than MOTK that content is merged from the HTML files of the question and its
 * children by getMergeHtmlContent; for MOTK it is fetched from MoTK2HtmlService. It then creates
 * one subjective question from that content, records a third-party link for MOTK questions, and
 * saves a template tying the original question id to the generated question id.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.common.question.dto.CompoundEctypeDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.param.CompoundEctypeAddParam;
import net.weltato.common.question.service.CqFileRelateBaseService;
import net.weltato.common.question.service.ICompoundEctypeBaseService;
import net.weltato.integration.dto.QuestionContrastDto;
import net.weltato.integration.dto.QuestionInfoModel;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.MoTK2HtmlService;
import net.weltato.integration.service.QuestionContrastBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 大题模板的业务逻辑类 CompoundEctype
 *
 */
@Service
public class CompoundEctypeBizService{
	/**
	 * Looks up and stores the template records that link an original question to its generated
	 * copy.
	 */
	@Autowired
	ICompoundEctypeBaseService compoundEctypeBaseService;

	/**
	 * Creates the single subjective question that serves as the template's content.
	 */
	@Autowired
	QuestionGenerateBizService questionGenerateBizService;

	@Autowired
	MoTK2HtmlService moTK2HtmlService;

	/**
	 * Reads the text content of each HTML file being merged.
	 */
	@Autowired
	CqFileRelateBaseService cqFileRelateBaseService;

	@Autowired
	private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
	
	@Autowired
	private QuestionContrastBaseService questionContrastBaseService;//第三方试题与工蜂试题关联
	


	/**
	 *  查询试题模板，若没有，创建并返回试题模板
	 */

	public CompoundEctypeDto selectEctype(QuestionCommonDetailDto questionCommonDetailDto){

	    //判断是否存在题目
		CompoundEctypeDto compoundEctypeDto = compoundEctypeBaseService.queryEctypeByQuestionId(questionCommonDetailDto.getId()
																						,questionCommonDetailDto.getThirdpartyType());
		// An existing template is returned as is, so repeated calls for the same question and type
		// do not create another one.
		if(!Util.isEmpty(compoundEctypeDto)){
		    return compoundEctypeDto;
        }

        // Knowledge relations are looked up by question id alone. Each is property-copied into an
        // add parameter, and an empty list is passed on when there are none.
        List<PersonKnowledgeRelateDto>knowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(questionCommonDetailDto.getId());
        List<PersonKnowledgeRelateAddParam> knowledgeRelateAddParams = Util.isEmpty(knowledgeRelateDtos)?
                Collections.EMPTY_LIST : knowledgeRelateDtos.stream().map(p -> (PersonKnowledgeRelateAddParam)BeanTransferUtil.toObject(p, PersonKnowledgeRelateAddParam.class)).collect(Collectors.toList());

        // These stay null when the source has no such content. parsingContent is never filled on
        // the MOTK path.
        String stemContent = null;
        String answerContent = null;
        String analyzeContent = null;
        String parsingContent = null;
        String originId = null;
        // Set only on the MOTK branch. The contrast block below reads it under the same condition,
        // so it is never read as null there.
        QuestionInfoModel questionInfoModel = null;

        //创建试题模板
        if(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != questionCommonDetailDto.getThirdpartyType()){
            // Each part merges the parent file with the children's files of the same kind, and may
            // come back null.
            stemContent =  getMergeHtmlContent(FileTypeEnum.STEM, questionCommonDetailDto);
            answerContent =  getMergeHtmlContent(FileTypeEnum.ANSWER, questionCommonDetailDto);
            analyzeContent =  getMergeHtmlContent(FileTypeEnum.ANALYSIS, questionCommonDetailDto);
            parsingContent =  getMergeHtmlContent(FileTypeEnum.PARSING, questionCommonDetailDto);
            // originId is the local question id here, and the MOTK question id on the other
            // branch.
            originId = String.valueOf(questionCommonDetailDto.getId());
        }else{
            // MOTK questions are read from the service instead of local files.
            questionInfoModel = moTK2HtmlService.getMtkQuestionFromBack(questionCommonDetailDto.getId());
            stemContent = questionInfoModel.getStem();
            // The answer list is converted to one string only when it is not empty. Otherwise the
            // answer stays null.
            answerContent = Util.isEmpty(questionInfoModel.getAnswer()) ? null : moTK2HtmlService.getContentFormList(questionInfoModel.getAnswer());
            analyzeContent = Util.isEmpty(questionInfoModel.getAnalysis()) ? null : questionInfoModel.getAnalysis();
            originId = String.valueOf(questionInfoModel.getQuestionId());
        }

        // The copy is always created as a SUBJECTIVE base type, whatever the original was. It
        // takes term, subject and type code from the detail dto.
        long ectypeQuestionId = questionGenerateBizService.createSingleSubjectiveQuestion(questionCommonDetailDto.getTermId()
                                                                                        ,questionCommonDetailDto.getSubjectId()
                                                                                        ,QuestionBaseTypeEnum.SUBJECTIVE.key()
                                                                                        ,questionCommonDetailDto.getTypeCode()
                                                                                        ,questionCommonDetailDto.getThirdpartyType()
                                                                                        ,originId
                                                                                        ,stemContent
                                                                                        ,answerContent
                                                                                        ,analyzeContent
                                                                                        ,parsingContent
                                                                                        ,knowledgeRelateAddParams);

        //增加试题与第三方试库之间的关联
        if(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == questionCommonDetailDto.getThirdpartyType()){
            // Links the generated question to the MOTK question id, keeping the MOTK category id
            // and name in the extend fields.
            QuestionContrastDto addForm = new QuestionContrastDto();
            addForm.setQuestionId(ectypeQuestionId);
            addForm.setThirdpartyId(String.valueOf(questionInfoModel.getQuestionId()));
            addForm.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
            addForm.setLongExtend(questionInfoModel.getQuestionCategoryId());
            addForm.setStringExtend(questionInfoModel.getQuestionCategoryName());
            this.questionContrastBaseService.add(addForm);
        }

        //构造试题模板保存
        CompoundEctypeAddParam addParam = new CompoundEctypeAddParam();
        // The template is keyed by the original question id and third-party type, the same pair
        // used for the lookup at the start of this method.
        addParam.setQuestionId(questionCommonDetailDto.getId());
        addParam.setQuestionType(questionCommonDetailDto.getThirdpartyType());
        // Creator and app ids are fixed at 1 instead of being taken from the request.
        addParam.setCreaterId(1l);
        addParam.setAppId(1l);
        addParam.setEctypeId(ectypeQuestionId);

        return (CompoundEctypeDto) compoundEctypeBaseService.addOne(addParam);
	}



	/**
	 * Picks the parent's file and the children's non-empty files for one content kind, then joins
	 * their contents. An enum value not handled by the switch leaves both empty, so the result is
	 * null.
	 */
	private String getMergeHtmlContent(FileTypeEnum fileTypeEnum ,QuestionCommonDetailDto questionCommonDetailDto){
        FileDto parentHtmlFile = null;
        List<FileDto> chirdHtmlFile = null;
        switch (fileTypeEnum){
            case STEM:
                //获取题干文件
                parentHtmlFile = questionCommonDetailDto.getStem();
                // Children without a stem file are dropped before numbering, so the numbers stay
                // consecutive among the children that have one.
                chirdHtmlFile = (List<FileDto>)questionCommonDetailDto.getChildren().stream().map(p->p.getStem()).filter( p-> !Util.isEmpty(p)).collect(Collectors.toList());
                break;
             case ANSWER:
                 //获取答案文件
                 parentHtmlFile = questionCommonDetailDto.getAnswer();
                 chirdHtmlFile = (List<FileDto>)questionCommonDetailDto.getChildren().stream().map(p->p.getAnswer()).filter( p-> !Util.isEmpty(p)).collect(Collectors.toList());
                break;
             case ANALYSIS:
                 //获取分析文件
                 parentHtmlFile = questionCommonDetailDto.getAnalysis();
                 chirdHtmlFile = (List<FileDto>)questionCommonDetailDto.getChildren().stream().map(p->p.getAnalysis()).filter( p-> !Util.isEmpty(p)).collect(Collectors.toList());
                 break;
             case PARSING:
                 //获取解析文件
                 parentHtmlFile = questionCommonDetailDto.getParsing();
                 chirdHtmlFile = (List<FileDto>)questionCommonDetailDto.getChildren().stream().map(p->p.getParsing()).filter( p-> !Util.isEmpty(p)).collect(Collectors.toList());
                 break;
         }

        // Returns null when neither the parent nor any child has a file of this kind.
        if(Util.isEmpty(parentHtmlFile) && Util.isEmpty(chirdHtmlFile)){
            return null;
        }

        StringBuffer  stringBuffer = new StringBuffer();
        if(!Util.isEmpty(parentHtmlFile)){
            // The parent's content comes first, with no number in front.
            stringBuffer.append(cqFileRelateBaseService.getFileContent(parentHtmlFile));
        }
        if(!Util.isEmpty(chirdHtmlFile)){
            for (int i = 0 ; i < chirdHtmlFile.size() ; i ++){
                // Each child's content is prefixed with its 1-based position and a dot, with no
                // separator in between. A parent text P and children texts A and B give "P1.A2.B".
                stringBuffer.append(1 +  i).append(".").append(cqFileRelateBaseService.getFileContent(chirdHtmlFile.get(i)));
            }

        }

        return stringBuffer.length() > 0 ? stringBuffer.toString() : null;
    }

}
