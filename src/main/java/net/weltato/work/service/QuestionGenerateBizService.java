/*
 * Creates a single question from HTML content strings. Each non-empty part (stem, answer,
 * analysis, parsing) is first posted as an HTML file to the file server, under a dated directory
 * keyed by originId. For MOTK, ZHL and YOUDAO types, a common question row is then written with a
 * generated id, plus a file record and question-file link for each uploaded part and the knowledge
 * links. Any other type is handed to PersonQuestionBizService with the file paths. Returns the id
 * of the created question.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.util.HttpUtil;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.common.enums.question.QuestionAuditStatusEnum;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.core.web.annotation.NotValid;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.biz.pquestion.PersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.common.question.constant.FileContentFormatConstant;
import net.weltato.common.question.dto.CqFileDto;
import net.weltato.common.question.dto.CqFileRelateDto;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.service.CqFileBaseService;
import net.weltato.common.question.service.CqFileRelateBaseService;
import net.weltato.common.question.service.CqQuestionBaseService;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.exception.SaveContentToFileException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionGenerateBizService {

    @Autowired
    FileHtmlService fileHtmlService;
    @Autowired
    PersonQuestionBizService personQuestionBizService;
    @Autowired
    private IIdGen idGen;
    @Autowired
    CqQuestionBaseService cqQuestionBaseService;

    @Autowired
    private CqFileBaseService cqFileBaseService;

    @Autowired
    private CqFileRelateBaseService cqFileRelateBaseService;
    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    public long createSingleSubjectiveQuestion(long termId
            , long subjectId
            , String  baseType
            , String typeCode
            , int questionType
            , String originId
            , String stemContent
            , @NotValid String answerContent
            , @NotValid String analyzeContent
            , @NotValid String parsingContent
            , @NotValid List<PersonKnowledgeRelateAddParam> knowledgeRelateAddParams) {

        Long questionId=null;
        // The enum's code names the library subdirectory for this question type.
        ThirdpartTypeEnum typeEnum =  EnumUtil.get(ThirdpartTypeEnum.class,questionType);
        Calendar calendar = Calendar.getInstance();//日历对象
        // Builds QuestionLibrary/<type code>/subjective-merge/<year>/<month>/<originId>/ with the
        // platform separator; Calendar.MONTH counts from 0, so March gives 2 and the +1 writes 3.
        StringBuffer parentDir = new StringBuffer("QuestionLibrary").append(File.separator).append(typeEnum.getCode()).append(File.separator).append("subjective-merge").append(File.separator)
                .append(calendar.get(Calendar.YEAR)).append(File.separator).append((calendar.get(Calendar.MONTH) + 1)).append(File.separator).append(originId).append(File.separator);
        String stemName = ImportUtils.getHtmlFileName(FileTypeEnum.STEM.key(), originId).concat(".html");
        String answerName = ImportUtils.getHtmlFileName(FileTypeEnum.ANSWER.key(), originId).concat(".html");
        String analyzeName = ImportUtils.getHtmlFileName(FileTypeEnum.ANALYSIS.key(), originId).concat(".html");
        String parsingName = ImportUtils.getHtmlFileName(FileTypeEnum.PARSING.key(), originId).concat(".html");
        String stemPath = parentDir.toString().concat(stemName);
        // A path is set only for a part with content; stemPath is always built, so the stem is
        // uploaded whenever stemContent is non-empty.
        String answerPath = Util.isEmpty(answerContent)?null:parentDir.toString().concat(answerName);
        String analyzePath=Util.isEmpty(analyzeContent)?null:parentDir.toString().concat(analyzeName);
        String parsingPath=Util.isEmpty(parsingContent)?null:parentDir.toString().concat(parsingName);
        // Uploads run before any database write, so a failed upload throws
        // SaveContentToFileException and no question row is created.
        if(!Util.isEmpty(stemPath)&& !Util.isEmpty(stemContent)){
            uploadContentToHtmlFile(stemPath, stemContent);
        }
        if(!Util.isEmpty(answerPath)&& !Util.isEmpty(answerContent)){
            uploadContentToHtmlFile(answerPath,answerContent);
        }
        if(!Util.isEmpty(analyzePath)&& !Util.isEmpty(analyzeContent)){
            uploadContentToHtmlFile(analyzePath,analyzeContent);
        }
        if(!Util.isEmpty(parsingPath)&& !Util.isEmpty(parsingContent)){
            uploadContentToHtmlFile(parsingPath,parsingContent);
        }

        if(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() ==questionType || ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() ==questionType||ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey() ==questionType){
            // The id is generated here and saved through addWithId so the same id can be set on
            // the knowledge params below.
            questionId = idGen.getId();
            CqQuestionDto cqQuestionDto = new CqQuestionDto();
            cqQuestionDto.setId(questionId);
            cqQuestionDto.setAuditStatus(QuestionAuditStatusEnum.PASS.intKey());
            // Marks the row as a top-level question that passes audit, with no sub-questions,
            // options, suggested time or score.
            cqQuestionDto.setParentId(ImportUtils.ZERO);
            cqQuestionDto.setSubquestionNumber(0);
            cqQuestionDto.setOptionNumber(0);
            cqQuestionDto.setSubjectId(subjectId);
            cqQuestionDto.setTermId(termId);
            cqQuestionDto.setTypeCode(typeCode);
            cqQuestionDto.setBaseType(baseType);
            // Every row created here carries the third-party type that was passed in.
            cqQuestionDto.setThirdpartyType(questionType);
            cqQuestionDto.setSuggestTime(0);
            cqQuestionDto.setScore(0.0f);
            cqQuestionDto = cqQuestionBaseService.addWithId(cqQuestionDto);
            // Each uploaded part gets a file record and a link row; the recorded size is the
            // content's character count.
            if(!Util.isEmpty(stemPath)&& !Util.isEmpty(stemContent)){
                addQuestionStem(FileTypeEnum.STEM,cqQuestionDto.getId(),stemName,stemPath,stemContent.length());
            }
            if(!Util.isEmpty(answerPath)&& !Util.isEmpty(answerContent)){
                addQuestionStem(FileTypeEnum.ANSWER,cqQuestionDto.getId(),answerName,answerPath,answerContent.length());
            }
            if(!Util.isEmpty(analyzePath)&& !Util.isEmpty(analyzeContent)){
                addQuestionStem(FileTypeEnum.ANALYSIS,cqQuestionDto.getId(),analyzeName,analyzePath,analyzeContent.length());
            }
            if(!Util.isEmpty(parsingPath)&& !Util.isEmpty(parsingContent)){
                addQuestionStem(FileTypeEnum.PARSING,cqQuestionDto.getId(),parsingName,parsingPath,parsingContent.length());
            }
            // The knowledge params are modified in place to point at the new question, then stored
            // in one batch.
            if(!Util.isEmpty(knowledgeRelateAddParams)){
                for(PersonKnowledgeRelateAddParam knowledgeRelateAddParam:knowledgeRelateAddParams){
                    knowledgeRelateAddParam.setQuestionId(questionId);
                }
                personKnowledgeRelateBaseService.addBatch(knowledgeRelateAddParams);
            }
            return cqQuestionDto.getId();
        }else {
            // Other types go through the personal question service, which receives the stem,
            // analysis and answer paths, the knowledge list and the classification fields; its
            // returned id is the result.
            PersonQuestionBizAddParam param = new PersonQuestionBizAddParam();
            param.setBaseType(baseType);
            param.setTypeCode(typeCode);
            param.setTermId(termId);
            param.setSubjectId(subjectId);
            param.setSteamPath(stemPath);
            param.setAnalysisPath(analyzePath);
            param.setAnswerPath(answerPath);
            param.setKnowledgeList(knowledgeRelateAddParams);
            PsersonQuestionDto person = personQuestionBizService.add(param);
            questionId = person.getId();
            return questionId;
        }
    }

    /**
     * Stores one file record for an uploaded HTML part and links it to the question, using the
     * part's type key as type code and ImportUtils.ZERO as option id. The link uses the id
     * returned by the file insert, so the insert must come first.
     */
    private void addQuestionStem(FileTypeEnum stem, long questionId, String stemName, String stemPath,  int length) {
        CqFileDto dto = new CqFileDto();
        dto.setName(stemName);
        dto.setPath(stemPath);
        dto.setSize(length);
        dto.setSuffix(".html");
        dto= cqFileBaseService.add(dto);
        CqFileRelateDto relateDto = new  CqFileRelateDto();
        relateDto.setFileId(dto.getId());
        relateDto.setQuestionId(questionId);
        relateDto.setOptionId(ImportUtils.ZERO);
        relateDto.setTypeCode(stem.key());
        cqFileRelateBaseService.add(relateDto);
    }

    /**
     * Resolves the upload URL for the relative path, reformats the content when
     * FileContentFormatConstant says it needs it, and posts it over HTTP. An empty response is
     * treated as failure and throws SaveContentToFileException.
     */
    public void uploadContentToHtmlFile(String path, String content) {
        String stemUploadUrl = fileHtmlService.getHtmlUploadPath(path);
        if (FileContentFormatConstant.needFormat(content)) {
            content = FileContentFormatConstant.getFormatContent(content);
        }
        String postResult = HttpUtil.PostHttpWebRequest(stemUploadUrl, content);
        if (Util.isEmpty(postResult)) {
            throw new SaveContentToFileException();
        }

    }



}
