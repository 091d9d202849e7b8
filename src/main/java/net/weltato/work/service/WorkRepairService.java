/*
 * Repairs stored homework data and the Redis entries built from it: it rewrites correct options of
 * objective questions, overwrites student answers, reruns scoring and deletes cached values. Every
 * rescoring here goes through submitBizService.resultAnswer with a StudentAnswerDto holding one
 * student's answers for one work and release. When a single question was changed, its id is set as
 * the update question id. All cache clearing ends in clearRedisCacheByKey, which matches keys by
 * substring and deletes them one by one. The bulk option update runs in a fixed order per work:
 * question bank, exercise cache, stored answers, then one rescoring call per student.
 */
package net.weltato.work.service;

import com.weltato.fileserver.util.ZhlResourceCenterWrap;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.biz.submit.form.StudentAnswerDto;
import com.we.biz.submit.service.ISubmitBizService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.service.IPersonOptionBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.param.base.StudentAnswerHandleParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.service.CqOptionBaseService;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.QuestionCommonDetailDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkRepairService implements IWorkRepairService{

    private static final Logger log = LoggerFactory.getLogger(WorkRepairService.class);

    /**
     * Shared by every cache-clearing method below; only pattern lookups and single-key deletes are
     * used on it.
     */
    @Autowired
    IRedisDao redisDao;


    @Autowired
    private IQuestionRelateBaseService  questionRelateBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;


    @Autowired
    private QuestionBizService questionBizService;


    @Autowired
    private IPersonOptionBaseService personOptionBaseService;

    @Autowired
    private CqOptionBaseService cqOptionBaseService;


    @Autowired
    private IAnswerBaseService answerBaseService;


    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;


    @Autowired
    private IEnclosureBaseService enclosureBaseService;

    @Autowired
    private ISubmitBizService submitBizService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;


    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Override
    public void clearQuestionCache(Long[] questionIds) {
        // A null or empty array returns quietly. Null and non-positive ids are skipped, so no
        // search pattern is built from a missing value.
        if(Util.isEmpty(questionIds)){
            return;
        }
        for(Long questionId : questionIds){
            if(Util.isEmpty(questionId)|| questionId <= 0){
                continue;
            }
            // Id 12 gives the pattern "*12*", which also deletes keys that merely contain 120 or
            // 312.
            clearRedisCacheByKey(String.valueOf(questionId));
        }
    }

    @Override
    public void clearExerciseCache(Long[] workIds) {
        if(Util.isEmpty(workIds)){
            return;
        }
        ExerciseDto exerciseDto = null;
        for(Long workId : workIds){
            exerciseDto = exerciseBaseService.findByWorkId(workId);
            if(Util.isEmpty(exerciseDto)){
                continue;
            }
            // Both the exercise id and the work id are used, because cached values may be keyed by
            // either one.
            clearRedisCacheByKey(String.valueOf(exerciseDto.getId()));
            clearRedisCacheByKey(String.valueOf(workId));
        }
    }

    @Override
    public void clearRedisCacheByKey(String key){
        // The key must not be null, since concat is called on it. The pattern wraps the key in
        // wildcards on both sides, so any key containing it as a substring is returned.
        Set<String> keys = redisDao.keys("*"+key.concat("*"));
        if(!Util.isEmpty(keys) && keys.size() > 0){
            for(String k : keys ){
                // Keys are deleted one at a time, and each deletion is logged at debug level.
                redisDao.del(k);
                log.debug("del redis cache {}",k);
            }
        }
    }


    @Override
    public void updateWorkStudentAnswerCorrect(StudentAnswerHandleParam param){
        AnswerUpdateForm answerUpdateForm = new AnswerUpdateForm();
        answerUpdateForm.setId(param.getAnswerId());
        answerUpdateForm.setAnswer(param.getAnswer());
        answerUpdateForm.setCorrect(param.getCorrect());
        answerUpdateForm.setGainScore(param.getGainScore());
        answerBaseService.updateOne(answerUpdateForm);

        List<AnswerDto> answerDtos = CollectionUtil.list();

        // The answer id must name an existing answer, otherwise answerDto is null and the next
        // line throws a NullPointerException.
        AnswerDto answerDto = answerBaseService.get(param.getAnswerId());
        answerDtos.addAll(answerBaseService.getAnswers(answerDto.getWorkId(), answerDto.getCreaterId(), answerDto.getReleaseId()));

        StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
        studentAnswerDto.setAnswerDtos(answerDtos);
        // The result is recounted over all of the student's answers; the wrong book only for this question.
        studentAnswerDto.setUpdateQuestionId(answerDto.getQuestionId());
        submitBizService.resultAnswer(studentAnswerDto);
    }

    @Override
    public void updateWorkQuestionCorrectOption(long questionId,int questionType,String correctVals) {
        if(Util.isEmpty(correctVals)){
            throw ExceptionUtil.bEx("correctVals is null");
        }

        QuestionCommonDetailDto question = questionBizService.getQuestionBaseCommonDto(questionId,questionType);
        if(Util.isEmpty(question) || Util.isEmpty(question.getBaseType())){
            throw ExceptionUtil.bEx("找不到对相应的试题或试题缺少baseType");
        }
        if (question.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())
                || question.getBaseType().equals(QuestionBaseTypeEnum.COMPOUND.key())) {
            throw ExceptionUtil.bEx("试题不是选择题单题");
        }

        // Only these three third-party types are written through cqOptionBaseService. Every other
        // question type falls to the personal option bank in the else branch.
        if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() ==  questionType
                || ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == questionType ||
                ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey() == questionType) {
            cqOptionBaseService.updateQuestionCorrectOptionVal(questionId,correctVals);
        }else{
            //人工题库更新答案
            personOptionBaseService.updateQuestionCorrectOptionVal(questionId,correctVals);
        }

        clearQuestionCache(new Long[]{questionId}); //清空缓存
    }


    @Override
    public void updateWorkQuestionCorrectOption(Long[] workIds,long releaseId, int orderQuestionNo,String correctVals){
        if(Util.isEmpty(correctVals)){
            throw ExceptionUtil.bEx("correctVals is null");
        }

        if(Util.isEmpty(workIds)){
            throw ExceptionUtil.bEx("workIds is null");
        }

        List<QuestionRelateDto> questionRelateDtos = null;
        Optional<QuestionRelateDto> questionRelateDto = null;
        List<QuestionCommonDetailDto> questionCommonDetailDtos = null;
        for(Long workId : workIds){
            questionRelateDtos = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
            // This is a size bound only. For example, a work with 4 related questions and
            // orderQuestionNo 5 throws here.
            if(Util.isEmpty(questionRelateDtos) || questionRelateDtos.size() < orderQuestionNo){
                throw ExceptionUtil.bEx("作业找不到对应的试题，workId="+workId+",orderQuestionNo="+orderQuestionNo);
            }

            // The question is matched by its stored orderQuestionNo field, not by its index in the
            // list.
            questionRelateDto = questionRelateDtos.stream().filter(p->p.getOrderQuestionNo()== orderQuestionNo).findAny();


            // Goes through the single-question overload, so the type checks and the question cache
            // clearing run once for every work in the array.
            updateWorkQuestionCorrectOption(questionRelateDto.get().getQuestionId(),  //更新题库答案
                    questionRelateDto.get().getQuestionType(),correctVals);

            // Exercise-level keys are cleared separately, because the question cache clearing only
            // matches keys containing the question id.
            clearRedisCacheByKey(String.valueOf(questionRelateDto.get().getExerciseId())); //清除作业中试题相关缓存

            //更新学生对此题的答案,这个方法将学生对此题的全部答案更新
            answerBaseService.updateStudentAnswer(workId,releaseId,questionRelateDto.get().getQuestionId(),
                    correctVals,questionRelateDto.get().getScore());


            //从新结算学生对此题的答案
            long questionId = questionRelateDto.get().getQuestionId();
            // Answers are grouped per creator, so each student gets a separate resultAnswer call
            // over all of his answers.
            Map<Long, List<AnswerDto>> answerByCreaterIdDtos = answerBaseService.getAnswerByCreaterIdDtos(workId, releaseId);
            // Each entry holds one student's answers for the work and release. Each list is
            // rescored on its own, with the changed question marked as the update question.
            for(Map.Entry<Long,List<AnswerDto>> longListEntry : answerByCreaterIdDtos.entrySet()){
                List<AnswerDto> collect = longListEntry.getValue();
                //更新答案并计算得分
                StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
                studentAnswerDto.setAnswerDtos(collect);
                studentAnswerDto.setUpdateQuestionId(questionId);
                submitBizService.resultAnswer(studentAnswerDto);

            }

        }
    }

    //重新结算作业分数
    @Override
    public void checkResultByTaskId(String taskIds){
        if(Util.isEmpty(taskIds)){
            return;
        }
        Arrays.asList(taskIds.split(",")).forEach(p->{
            ReleaseTaskDto taskDto = releaseTaskBaseService.get(Long.parseLong(p));
            if(!Util.isEmpty(taskDto)){
                // The release's objectId serves as the work id when the student's answers are
                // looked up.
                ReleaseDto releaseDto = releaseBaseService.get(taskDto.getReleaseId());
                if(!Util.isEmpty(releaseDto)){
                   List<AnswerDto> answerDtos = answerBaseService.getAnswers(releaseDto.getObjectId(),taskDto.getUserId(),taskDto.getReleaseId());
                   StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
                   studentAnswerDto.setAnswerDtos(answerDtos);
                   submitBizService.resultAnswer(studentAnswerDto);
                }
            }
        });
    }


    //重新结算作业分数
    @Override
    public void checkResultByReleaseId(Long releaseId, Long studentId){
        ReleaseDto releaseDto = releaseBaseService.get(releaseId);
        ReleaseTaskDto taskDto = releaseTaskBaseService.getDto(releaseId,studentId);
        if(!Util.isEmpty(releaseDto) && !Util.isEmpty(taskDto) ){
            List<AnswerDto> answerDtos = answerBaseService.getAnswers(releaseDto.getObjectId(),taskDto.getUserId(),taskDto.getReleaseId());
            StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
            studentAnswerDto.setAnswerDtos(answerDtos);
            submitBizService.resultAnswer(studentAnswerDto);
        }
    }

    //更新判断题
    @Override
    public void updatePanduanAnswerForFile(long workId,String fileNasServer){
        List<QuestionRelateDto> questionRelateDtos = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos4Paper(questionRelateDtos);

        Arrays.asList(ImportUtils.OPTIONS_PANDUAN);
        List<QuestionCommonDetailDto> panduanList = questionCommonDetailDtos.stream().filter(p->p.getTypeCode().equals(QuestionTypeEnum.PANDUAN.key()) && !Util.isEmpty(p.getOptionList())).collect(Collectors.toList());
        // Collectors.toMap throws IllegalStateException if the same question id appears twice in
        // the work.
        Map<Long,Double> questionScoreMap = questionRelateDtos.stream().collect(Collectors.toMap(p->p.getQuestionId(), p->p.getScore()));
        String currentVal = null;
        AnswerParam param = null;
        AnswerUpdateForm answerUpdateForm = null;
        List<AnswerDto> studentAnswers = null;
        List<EnclosureDto> enclosureDtos = null;
        new ArrayList<>();
        for(QuestionCommonDetailDto questionCommonDetailDto : panduanList ){
            // Each kept question needs an option with correctFlag 1, otherwise findAny().get()
            // throws a NoSuchElementException.
            currentVal = ((OptionDto) questionCommonDetailDto.getOptionList().stream().filter(p->((OptionDto)p).getCorrectFlag() == 1).findAny().get()).getOptionVal();
            param = new AnswerParam();
            param.setWorkId(workId);
            param.setQuestionId(questionCommonDetailDto.getId());
            studentAnswers = answerBaseService.getAnswerByParam(param);
            if(!Util.isEmpty(studentAnswers)){
                 // Only answers still recorded as subjective are handled, so answers already of
                 // another base type are left alone.
                 studentAnswers = studentAnswers.stream().filter(p->p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).collect(Collectors.toList());
                for(AnswerDto studentAnswer : studentAnswers){


                    if(QuestionBaseTypeEnum.SUBJECTIVE.key().equals(studentAnswer.getBaseType())){
                        //修改题型为判断题
                        answerUpdateForm = new AnswerUpdateForm();
                        answerUpdateForm.setId(studentAnswer.getId());
                        answerUpdateForm.setBaseType(QuestionBaseTypeEnum.DETERMINE.key());
                        String answer =studentAnswer.getAnswer();
                        if(Util.isEmpty(answer)){
                            // Attachments are looked up by the answer id with the WORKANSWER
                            // source type, and only the first one returned is used.
                            enclosureDtos = enclosureBaseService.queryEnclosure(studentAnswer.getId(), FromTypeEnum.WORKANSWER.intKey());
                            if(!Util.isEmpty(enclosureDtos)){
                                EnclosureDto enclosureDto = enclosureDtos.get(0);
                                if(FileTypeEnum.DOCUMENT.intKey() == enclosureDto.getFileType()){

                                }

                                // The server prefix and the relative path are joined with no
                                // separator. For example, "/nas" and "a/b.html" give
                                // "/nasa/b.html", so the prefix must end with a separator unless
                                // the relative path starts with one.
                                String path = fileNasServer.concat(enclosureDtos.get(0).getRelativePath());
                                answer = ZhlResourceCenterWrap.getHTMLFileConetnt(path);

                            }
                        }
                        // The answer id and the resolved text are written to standard output.
                        System.out.println(studentAnswer.getId() + "--------"+answer);

                    }

                }

            }

        }
    }
}
