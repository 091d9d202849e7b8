/*
 * Builds the merged question file for a homework or for an ad hoc set of questions. Question
 * relations are loaded and each question's full detail is fetched. The stem, option, analysis,
 * answer and parsing files of every question and its children are then flattened into key/path
 * pairs. These pairs are sent as JSON to the file server's merge call, and a reply code of "200"
 * yields a combined path. For homework that path is upserted as the work's file record; for ad hoc
 * questions the result is returned without being stored. Reading a stored path back goes through
 * the file server's friendly URL conversion.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.weltato.business.exercise.util.ResultJSON;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkFileDto;
import net.weltato.business.matching.param.WorkFileAddParam;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IWorkFileBaseService;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.CombineDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.service.entity.KVEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkFileGenerateService {

    private static final Logger log = LoggerFactory.getLogger(WorkFileGenerateService.class);

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private QuestionBizService questionBizService;
    @Autowired
    private FilePathService filePathService;
    @Autowired
    private IWorkFileBaseService workFileBaseService;

    /**
     * 根据作业id获取作业对应的试题文件
     * @param workId
     * @return 试题文件地址
     */
    public String getWorkFile(long workId) {
        // Returns null when the work has no file record or the record's path is empty; otherwise
        // the file path service turns the stored path into a URL.
        WorkFileDto workFileDto = workFileBaseService.getByWorkId(workId);
        if (!Util.isEmpty(workFileDto) && !Util.isEmpty(workFileDto.getFilePath())) {
            return filePathService.GetFriendlyURLString(workFileDto.getFilePath());
        }
        return null;
    }

    /**
     * 生成作业对应的合成文件
     *
     * @param workId
     */
    public WorkFileDto generFile(long workId) {
        // Collects the files of every question related to the work, then merges them and saves the
        // record.
        List<KVEntity> list = collectionQuestionInfo(workId);
        return generFile(list, workId);
    }

    /**
     * 生成试题对应的合成文件
     *
     * @param questionRelateDtos
     */
    public WorkFileDto generFile(List<QuestionRelateDto> questionRelateDtos) {
        List<KVEntity> list = collectionQuestionInfo(questionRelateDtos);
        // The work id for the stored record is taken from the first relation only, so the list
        // must not be empty.
        return generFile(list, questionRelateDtos.get(0).getWorkId());
    }

    /**
     * 根据试题收集结果生成对应的合成文件
     *
     * @param list
     * @param workId
     */
    public WorkFileDto generFile(List<KVEntity> list, long workId) {
        // Throws a business exception naming the work id when there are no files to merge or the
        // merge call returns an empty reply. A reply code other than "200" throws with the
        // server's own message instead.
        if (!Util.isEmpty(list)) {
            String jsonStr = JsonUtil.toJson(list);
            log.debug("---作业生成对应的合成json，workId:{}--{}", workId, jsonStr);
            String result = filePathService.generateQuestionMerge(jsonStr);
            log.debug("---作业生成对应的合成json，workId:{}--result:{}", workId, result);
            if (!Util.isEmpty(result)) {
                ResultJSON json = JsonUtil.fromJson(result, ResultJSON.class);
                String code = json.getCode();
                if (!"200".equals(code)) {
                    log.debug("---作业生成对应的合成json失败，workId:{}", workId);
                    throw ExceptionUtil.bEx(json.getMessage());
                } else {
                    // The reply data is serialized again and parsed as a combine result; its
                    // combined path is upserted as the work's file record and the resulting record
                    // is returned.
                    CombineDto combineDto = JsonUtil.fromJson(JsonUtil.toJson(json.getData()), CombineDto.class);
                    WorkFileAddParam param = new WorkFileAddParam();
                    param.setWorkId(workId);
                    param.setFilePath(combineDto.getCombinePath());
                    return workFileBaseService.upsertWorkFileRecord(param);
                }
            }
        }
        throw ExceptionUtil.bEx("作业" + workId + "的试题文件信息异常");
    }
    /**
     * 收集作业对应的试题文件信息
     * @param workId
     * @return
     */
    private List<KVEntity> collectionQuestionInfo(long workId) {
        List<QuestionRelateDto> list = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        return collectionQuestionInfo(list);
    }

    /**
     * 收集作业对应的试题文件信息
     * @param list
     * @return
     */
    private List<KVEntity> collectionQuestionInfo(List<QuestionRelateDto> list) {
        if (Util.isEmpty(list)) {
            return  Collections.EMPTY_LIST;
        }
        List<QuestionCommonDetailDto> questionList = new ArrayList<>();
        List<KVEntity> kvList = new ArrayList<>();
        QuestionCommonDetailDto questionCommonDetailDto = null;
        for (QuestionRelateDto questionRelateDto : list) {
            // A question whose detail lookup throws a business exception is logged and skipped, so
            // one bad question does not stop the merge of the others.
            try {
                questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(questionRelateDto.getQuestionId(),  questionRelateDto.getQuestionType());
                questionList.add(questionCommonDetailDto);
            } catch (BusinessException e) {
                log.error(e.getMessage());
            }
        }
        fillKVlistByQuestionList(kvList, questionList);
        return kvList;
    }

    private void fillKVlistByQuestionList(List<KVEntity> kvList, List<QuestionCommonDetailDto> questionList) {
        if (Util.isEmpty(questionList)) {
            return;
        }
        for (QuestionCommonDetailDto questionCommonDetailDto : questionList) {
            if (Util.isEmpty(questionCommonDetailDto)) {
                continue;
            }
            //复合题和终极试题，则递归收集
            if (!Util.isEmpty(questionCommonDetailDto.getChildren())) {
                fillKVlistByQuestionList(kvList, questionCommonDetailDto.getChildren());
            }
            // Because children are handled first, the pairs follow a depth-first walk in which
            // child files come before the parent's own stem.
            addKV(kvList, questionCommonDetailDto, questionCommonDetailDto.getStem(), FileTypeEnum.STEM);
            if (!Util.isEmpty(questionCommonDetailDto.getOptionList())) {
                for (OptionDto optionDto : questionCommonDetailDto.getOptionList()) {
                    // Options without a file are skipped; each option that has one gets its own
                    // pair, keyed by its option value.
                    if (!Util.isEmpty(optionDto.getOptionFile()) ) {
                        addKV(kvList, questionCommonDetailDto, optionDto.getOptionFile(), optionDto.getOptionVal(), FileTypeEnum.OPTION);
                    }
                }
            }
            // Analysis, answer and parsing are each added only when present, because addKV returns
            // early on an empty file.
            addKV(kvList, questionCommonDetailDto, questionCommonDetailDto.getAnalysis(), FileTypeEnum.ANALYSIS);
            addKV(kvList, questionCommonDetailDto, questionCommonDetailDto.getAnswer(), FileTypeEnum.ANSWER);
            addKV(kvList, questionCommonDetailDto, questionCommonDetailDto.getParsing(), FileTypeEnum.PARSING);
        }
    }

    private void addKV(List<KVEntity> kvList, QuestionCommonDetailDto questionCommonDetailDto, @NotValid FileDto fileDto, FileTypeEnum fileTypeEnum) {
        addKV(kvList, questionCommonDetailDto, fileDto, null, fileTypeEnum);
    }

    private void addKV(List<KVEntity> kvList, QuestionCommonDetailDto questionCommonDetailDto, @NotValid FileDto fileDto, @NotValid String optionVal, FileTypeEnum fileTypeEnum) {
        if (Util.isEmpty(fileDto)) {
            return;
        }
        // The key joins question id, third-party type and file type key with underscores, and only
        // options get an extra suffix. For example, question 12 of type 3 with option A gives
        // "12_3_<option key>_A", and an option with an empty value still ends in "_".
        String key = new StringBuffer(String.valueOf(questionCommonDetailDto.getId()))
                                          .append("_")
                                          .append(questionCommonDetailDto.getThirdpartyType())
                                          .append("_")
                                          .append(fileTypeEnum.key())
                     .append(fileTypeEnum.key().equals(FileTypeEnum.OPTION.key())? "_" + (Util.isEmpty(optionVal)?"":optionVal) : "").toString();
        // The value is the file's relative path as stored on the question, not a URL.
        kvList.add(new KVEntity(key, fileDto.getRelativePath()));
    }

    /**
     * 抽取试题合成文件的组卷，并生成文件
     * @param questions
     * @return
     */
    public Object generFileByQuestions(List<QuestionUnionPrimaryKey> questions) {
        // Question keys are copied into relation objects so the collection path used for homework
        // can be reused.
        List<KVEntity> list = collectionQuestionInfo(BeanTransferUtil.toList(questions, QuestionRelateDto.class));
        String jsonStr = JsonUtil.toJson(list);
        log.debug("---试题生成对应的合成json--{}", jsonStr);
        // Unlike the homework path, this one sends the collected list to the merge service even
        // when it is empty.
        String result = filePathService.generateQuestionMerge(jsonStr);
        log.debug("---试题生成对应的合成json，--result:{}", result);
        // An empty reply returns null instead of throwing, and a successful result goes back to
        // the caller without being saved as a work file record.
        if (!Util.isEmpty(result)) {
            ResultJSON json = JsonUtil.fromJson(result, ResultJSON.class);
            String code = json.getCode();
            if (!"200".equals(code)) {
                log.debug("---试题生成对应的合成json失败，questions:{}", JsonUtil.toJson(questions));
                throw ExceptionUtil.bEx(json.getMessage());
            } else {
                return JsonUtil.fromJson(JsonUtil.toJson(json.getData()), CombineDto.class);
            }
        }
        return null;
    }

}
