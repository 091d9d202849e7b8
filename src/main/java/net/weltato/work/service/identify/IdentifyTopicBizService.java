/*
 * Serves teacher and OCR features. It summarises how students use question recognition and
 * wrong-question records, either for one class or for all of a teacher's classes. It also sends
 * homework page images to the Youdao question OCR service. Image OCR handles each image on a
 * parallel stream, normalises the returned questions and keeps per-image results in input order.
 * Recognised questions go to OcrQuestionSaveAsyncService, or, for type 1 single-question OCR, are
 * saved inline and linked to a personal question. Page results can be cached in Redis under a key
 * built from the task id, and personal-question links and image state can be queried.
 */
package net.weltato.work.service.identify;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.base64.Base64MutualImage;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.RedisDao;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.thirdparty.youdao.dto.question.OCROneQuestionResult;
import com.we.thirdparty.youdao.dto.question.OCRQuestionResult;
import com.we.thirdparty.youdao.dto.question.ORCOneQuestion;
import com.we.thirdparty.youdao.dto.question.ORCQuestion;
import com.we.thirdparty.youdao.dto.question.OneQuestionResult;
import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;
import com.we.thirdparty.youdao.params.question.OCROneParam;
import com.we.thirdparty.youdao.params.question.OCRParam;
import com.we.thirdparty.youdao.service.IYoudaoQuestionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;
import net.weltato.base.pquestion.service.PersonQuestionBaseService;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.identify.dao.IdentifyTopicDao;
import net.weltato.identify.dto.ActiveSituationDto;
import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.dto.UsageRankDto;
import net.weltato.identify.param.PtiQuestionRelationAddParam;
import net.weltato.identify.param.UsageRankSelectParam;
import net.weltato.identify.param.WorkOcrOneParam;
import net.weltato.identify.service.IIdentifyTopicDubboService;
import net.weltato.identify.service.PtiQuestionRelationBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.YoudaoBizQuestionService;
import net.weltato.work.dto.wrong.TeacherWrongTodayCount;
import net.weltato.work.form.identify.WorkOcrCacheParam;
import net.weltato.work.form.identify.WorkOcrParam;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongWorkService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class IdentifyTopicBizService implements IIdentifyTopicBizService,IIdentifyTopicDubboService {
    private static final Logger log = LoggerFactory.getLogger(IdentifyTopicBizService.class);

    Logger logger = LoggerFactory.getLogger(IdentifyTopicBizService.class);

    @Autowired
    private IWrongWorkService wrongWorkService;

    @Autowired
    private IdentifyTopicDao identifyTopicDao;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private YoudaoBizQuestionService youdaoBizQuestionService;

    @Autowired
    private IYoudaoQuestionService youdaoQuestionService;


    @Autowired
    private ResourceFileService resourceFileService;

    @Autowired
    private OcrQuestionSaveAsyncService ocrQuestionSaveAsyncService;

    @Autowired
    private PtiQuestionRelationBaseService ptiQuestionRelationBaseService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Autowired
    private PersonQuestionBaseService personQuestionBaseService;



    @Autowired
    private RedisDao redisDao;








    /**
     * Builds the student set first, then derives counts and rankings from it. A classId of null or
     * 0 means all of the teacher's classes; any other value means that class only. An empty
     * student set returns a blank dto before any DAO query runs. Students missing from the
     * wrong-question rows count as error-free, and students missing from the identify rows are
     * listed as not identifying.
     */
    @Override
    public ActiveSituationDto activeSituation(UsageRankSelectParam param) {
        ActiveSituationDto situationDto = new ActiveSituationDto();
        if (!(param.getClassId()!=null && param.getClassId()!=0)) {
            param.setStudentIds(getStudentIdByTeacherId(param.getTeacherId()));
        } else {
            param.setStudentIds(userCacheService.list4ClassStudent(param.getClassId()));
        }
        if (Util.isEmpty(param.getStudentIds())) {
            return new ActiveSituationDto();
        }
        List<UsageRankDto> identifyRankDtos = identifyTopicDao.countStudentUsageIdentify(param);
        List<UsageRankDto> wrongRankDtos = identifyTopicDao.countStudentUsageWrong(param);
        // 取无错误学生
         List noWrongStudent = new ArrayList<>(param.getStudentIds());
        // The copy must be taken before the removal below. That removal cuts param's student list
        // down to non-identifying students, so reversing the order would count error-free students
        // from the wrong set.
        noWrongStudent.removeAll(wrongRankDtos.stream().map(UsageRankDto::getUserId).collect(Collectors.toList()));
        situationDto.setCountNoError(noWrongStudent.size());

        // 取出未识题学生
        param.getStudentIds().removeAll(identifyRankDtos.stream().map(UsageRankDto::getUserId).collect(Collectors.toList()));
        // From here param.getStudentIds() holds only students with no identify rows. For example,
        // 30 students with identify rows for 26 distinct users leaves 4, and those 4 become both
        // the detail list and countNoIdentify.
        situationDto.getNoIdentify().addAll(userCacheService.getUserDetailDtos( param.getStudentIds()));
        situationDto.setCountNoIdentify(param.getStudentIds().size());
        // 设置top
        setTop(identifyRankDtos,situationDto.getIdentifyTop());
        setTop(wrongRankDtos,situationDto.getWrongQuestionTop());
        // Names and avatars are filled only for the ranked entries, at most five per list, so the
        // user cache is hit once per shown entry.
        getStudentDetail(situationDto.getIdentifyTop(),situationDto.getWrongQuestionTop());
        // Runs last because it reads param's times and type and writes the increments onto the
        // same dto.
        situationCompare(situationDto,param);
        return situationDto;
    }


    /**
     * Copies at most the first five entries in the order the DAO returned and appends them to top.
     * A list of 7 yields entries 0 to 4; a list of 3 yields all three.
     */
    private void setTop(List<UsageRankDto> usageRankDtos,List<UsageRankDto> top) {
        if (usageRankDtos.size() > 5) {
            top.addAll(usageRankDtos.subList(0, 5));
        } else {
            top.addAll(usageRankDtos);
        }
    }


    /**
     * Takes any number of rank lists and fills each entry's name and avatar in place from the user
     * cache; empty lists are skipped.
     */
    private void getStudentDetail(List<UsageRankDto>... dtos) {
        for (int i = 0; i <dtos.length ; i++) {
            if (!Util.isEmpty(dtos[i])) {
                dtos[i].forEach(p -> {
                    UserDetailDto userDetailDto = userCacheService.getUserDetailDto(p.getUserId());
                    p.setUserName(userDetailDto.getFullName());
                    p.setAvatar(userDetailDto.getAvatar());
                });

            }
        }
    }




    /**
     * Gathers the students of every class the teacher belongs to. A student in two of those
     * classes appears once, because distinct drops repeats and keeps first-seen order.
     */
    private List<Long> getStudentIdByTeacherId(Long teacherId) {
        Long[] classId = userCacheService.getUserClass(teacherId);
        List<Long> studentIds = new ArrayList<>();
        for (int i = 0; i <classId.length ; i++) {
            List<Long> list = userCacheService.list4ClassStudent(classId[i]);
            studentIds.addAll(list);
        }
        return studentIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Each increment is the count for the current window minus the count for a comparison window.
     * The first call uses the request's own start and end times. The switch then rewrites the
     * form's times only for types 2, 4, 5 and 6; any other type leaves them unchanged, so the
     * second call asks for the same window.
     */
    private void situationCompare(ActiveSituationDto dto,UsageRankSelectParam param) {
        WrongBizListForm now = new WrongBizListForm();
        now.setCurrentUserId(param.getTeacherId());
        now.setClassId(param.getClassId());
        now.setBeginTime(param.getStartTime());
        now.setEndTime(param.getEndTime());
        TeacherWrongTodayCount todayCount = (TeacherWrongTodayCount) wrongWorkService.getTeacherTodayCount(now);
        switch (param.getType()) {
            case 2: {
                // Type 2 compares with the span from the first day of last week to the last day of
                // last week.
                now.setBeginTime(DateUtil.Date2String(DateUtil.getFirstDayOfWeekDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfWeekDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            }
            case 4: {
                // Type 4 compares with the previous calendar month, from its first day to its
                // last.
                now.setBeginTime(DateUtil.Date2String(DateUtil.getFirstDayOfMonthDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            }
            case 5: {
                // Type 5 compares with the span from the month-end twelve months back to the
                // month-end six months back.
                now.setBeginTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -12), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -6), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            }
            case 6: {
                // Type 6 picks a half-year span by the month DateUtil.getMonth returns. For months
                // 3 to 9 it runs from September 1 of last year to February 28 of this year.
                // Otherwise springYear is this year for month 10 and above, or last year below 3,
                // giving springYear-02-28 to springYear-09-01. For example, month 11 in year Y
                // gives Y-02-28 to Y-09-01.
                int currentMonth = DateUtil.getMonth(new Date());
                if (currentMonth >= 3 && currentMonth <= 9) {
                    now.setBeginTime(DateUtil.getYear(new Date()) - 1  + "-09-01");
                    now.setEndTime(DateUtil.getYear(new Date())  + "-02-28");
                } else {
                    int springYear = currentMonth >= 10 ? DateUtil.getYear(new Date()) : DateUtil.getYear(new Date()) - 1;
                    now.setBeginTime(springYear + "-02-28");
                    now.setEndTime(springYear + "-09-01");

                }
                break;
            }
            default: {
                break;
            }
        }
        TeacherWrongTodayCount passCount = (TeacherWrongTodayCount) wrongWorkService.getTeacherTodayCount(now);
        // Increments go negative when the comparison window had more.
        dto.setIdentifyIncr(todayCount.getIdentifyNumber()-passCount.getIdentifyNumber());
        dto.setMicroCourseIncr(todayCount.getMicroLessionNumber()-passCount.getMicroLessionNumber());
        dto.setWrongIncr(todayCount.getWrongNumber()-passCount.getWrongNumber());

    }

    /**
     * Throws a business exception for a null or empty image list. Images are processed via
     * parallelStream, so results arrive in any order and ocrResultSort restores request order
     * before returning. Recognised questions are then handed to the async save keyed by task id,
     * so the response does not wait for them to be stored.
     */
    @Override
    public List<SubjectQuestionResult> ocrImages(WorkOcrParam workOcrParam) {
        List<String> images = workOcrParam.getImages();

        List<ORCQuestion> questions = new ArrayList<>();
        if (Util.isEmpty(images)) {
            throw ExceptionUtil.bEx("图片不能为空");
        }

        List<SubjectQuestionResult> finalOcrResult = new ArrayList<>();

        long start = System.currentTimeMillis();
        // Guards the two shared ArrayLists, which are not safe for concurrent adds from the
        // parallel stream.
        final Object lock = new Object();
        images.parallelStream().forEach(imagePath -> {
            OCRParam param = new OCRParam();
            String imageAccessPath = filePathService.GetFriendlyURLString(imagePath);
            // The image is read through its friendly URL and sent base64-encoded. This step runs
            // before the try, so a failure here is not turned into an empty result.
            param.setQ(Base64MutualImage.encodeImageToBase64(imageAccessPath));
            OCRQuestionResult ocrQuestionResult = new OCRQuestionResult();
            SubjectQuestionResult data = null;
            try {
                ocrQuestionResult = youdaoQuestionService.ocrImage(param);
                data = ocrQuestionResult.getData();
                // Each question is normalised in place: answer correctness and detail knowledge
                // are set when present, and addType fills the type. A null data makes this line
                // throw NullPointerException, which the catch below turns into an empty result.
                data.getQuestions().parallelStream().forEach(p -> {
                    if (!Util.isEmpty(p.getAnswer())) {
                        p.getAnswer().setCorrect();
                    }
                    if (!Util.isEmpty(p.getDetail())) {
                        p.getDetail().setKnowledge();
                    }
                    //题目没有type,type取detail的type
                    p.addType();
                });
                // Only images that yielded questions contribute to the list handed to the async
                // save.
                if (!Util.isEmpty(ocrQuestionResult.getData().getQuestions())) {
                    synchronized (lock) {
                        questions.addAll(ocrQuestionResult.getData().questions);
                    }
                }
            } catch (RuntimeException e) {
                // A failed image is reported with an empty question list and the other images
                // continue.
                data = new SubjectQuestionResult();
                data.setQuestions(Collections.EMPTY_LIST);
                log.info(e.getMessage());
            } finally {
                // Runs after both success and a caught failure, so each such image gets one entry
                // with its relative path, download URL and thumbnail. The relative path is the key
                // ocrResultSort matches on.
                data.setRelativePath(imagePath);
                data.setImage(resourceFileService.getFreeDownloadURL(imagePath));
                data.setThumbnailPath(resourceFileService.getThumbnail(imagePath));
                synchronized (lock) {
                    finalOcrResult.add(data);
                }
            }


            if (ocrQuestionResult == null || ocrQuestionResult.getData() == null) {
                return;
            }

        });
        log.info("有道整页拍搜接口耗时：" + (System.currentTimeMillis() - start));
        List<SubjectQuestionResult> ocrResult = ocrResultSort(finalOcrResult, images);
        ocrQuestionSaveAsyncService.questionSave(questions, workOcrParam.getTaskId());
        return ocrResult;

    }

    /**
     * Rebuilds the list in the order of the request's images by matching relativePath. Duplicate
     * paths in images make Collectors.toMap throw IllegalStateException, and a path with no entry
     * adds null.
     */
    private List<SubjectQuestionResult> ocrResultSort(List<SubjectQuestionResult> ocrResult, List<String> images) {
        Map<String, SubjectQuestionResult> questionResultMap = ocrResult.stream().collect(Collectors.toMap(SubjectQuestionResult::getRelativePath, p -> p));
        ocrResult = new ArrayList<>();
        for (String image :
                images) {
            ocrResult.add(questionResultMap.get(image));
        }
        return ocrResult;
    }

    /**
     * Same ordering as ocrResultSort, for single-question results.
     */
    private List<OneQuestionResult> ocrOneResultSort(List<OneQuestionResult> ocrResult, List<String> images) {
        Map<String, OneQuestionResult> questionResultMap = ocrResult.stream().collect(Collectors.toMap(OneQuestionResult::getRelativePath, p -> p));
        ocrResult = new ArrayList<>();
        for (String image :
                images) {
            ocrResult.add(questionResultMap.get(image));
        }
        return ocrResult;
    }


    /**
     * Stores the page results as JSON under ocr_image_cache_ plus the task id, the same key the
     * query and delete methods build. Returns true only when Redis replies OK.
     */
    @Override
    public boolean ocrImagesCacheSave(WorkOcrCacheParam param) {
        String key = "ocr_image_cache_" + param.getTaskId();
        String code = redisDao.set(key,JsonUtil.toJson(param.getQuestionResults()));
        if ("OK".equals(code)) {
            return true;
        }
        return false;
    }

    /**
     * True when Redis removed the key, false when the key did not exist.
     */
    @Override
    public boolean ocrImagesCacheDelete(Long taskId) {
        String key = "ocr_image_cache_" + taskId;
        long del = redisDao.del(key);
        if (del > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty list when the key is missing or empty; otherwise parses the stored JSON
     * back into page results.
     */
    @Override
    public List<SubjectQuestionResult> queryOcrImageCache(Long taskId) {
        String key = "ocr_image_cache_" + taskId;
        String result = redisDao.get(key);
        if (Util.isEmpty(result)) {
            return Collections.EMPTY_LIST;
        }
        List<SubjectQuestionResult> subjectQuestionResults = JsonUtil.fromJsonAsList(SubjectQuestionResult.class, result);
        return subjectQuestionResults;
    }

    /**
     * Single-question counterpart of ocrImages. It uses the same parallel per-image flow, lock and
     * ordering, but calls ocrOneImage and at the end saves through addQuestions according to the
     * request type.
     */
    @Override
    public List<OneQuestionResult> ocrNewImages(WorkOcrOneParam workOcrParam) {
        log.info("workOcrParam=={}"+ workOcrParam);
        List<String> images = workOcrParam.getImages();

        List<ORCOneQuestion> questions = new ArrayList<>();
        if (Util.isEmpty(images)) {
            throw ExceptionUtil.bEx("图片不能为空");
        }

        List<OneQuestionResult> finalOcrResult = new ArrayList<>();

        long start = System.currentTimeMillis();
        final Object lock = new Object();
        images.parallelStream().forEach(imagePath -> {
            log.info("imagePath=={}"+ imagePath);
            OCROneParam param = new OCROneParam();
            String imageAccessPath = filePathService.GetFriendlyURLString(imagePath);
            param.setQ(Base64MutualImage.encodeImageToBase64(imageAccessPath));
            OCROneQuestionResult ocrQuestionResult = new OCROneQuestionResult();
            OneQuestionResult data = null;
            try {

                ocrQuestionResult = youdaoQuestionService.ocrOneImage(param);
                data = ocrQuestionResult.getData();
                log.info("有道返回的数据是====================="+ JsonUtil.toJson(data));
                data.getQuestions().parallelStream().forEach(p -> {
                    if (!Util.isEmpty(p.getAnswer())) {
                        p.getAnswer();
                    }
                    if (!Util.isEmpty(p.getKnowledge())) {
                        p.getKnowledge();
                    }
                    //题目没有type,type取detail的type
                    p.addType();
                });
                if (!Util.isEmpty(data.getQuestions())) {
                    synchronized (lock) {
                        questions.addAll(data.questions);
                    }
                }
            } catch (RuntimeException e) {
                data = new OneQuestionResult();
                data.setQuestions(Collections.EMPTY_LIST);
                log.info(e.getMessage());
            } finally {
                data.setRelativePath(imagePath);
                data.setImage(resourceFileService.getFreeDownloadURL(imagePath));
                data.setThumbnailPath(resourceFileService.getThumbnail(imagePath));
                synchronized (lock) {
                    finalOcrResult.add(data);
                }
            }


            if (ocrQuestionResult == null && data.questions == null) {
                return;
            }

        });
        log.info("有道整页拍搜接口耗时：" + (System.currentTimeMillis() - start));
        List<OneQuestionResult> ocrResult = ocrOneResultSort(finalOcrResult, images);
        // Type 0 saves asynchronously; type 1 saves on this request thread, so the response waits
        // for it.
        addQuestions(questions,workOcrParam,workOcrParam.getType());
        return ocrResult;
    }

    /**
     * 录入试题
     * @param questions
     * @param workOcrParam
     * @param type
     */
    private void addQuestions(List<ORCOneQuestion> questions, WorkOcrOneParam workOcrParam, Integer type) {
        // Type 0 delegates to questionOneSaves, which links each saved question to ptQuestionId
        // and questionId. Type 1 does the same linking inline and also stores the first request
        // image on the personal question. Other type values save nothing, and a null type throws
        // NullPointerException when unboxed.
        if (type == 0){
            ocrQuestionSaveAsyncService.questionOneSaves(questions, workOcrParam.getPtQuestionId(),workOcrParam.getQuestionId());
        }else if (type == 1){  //子套题录入逻辑
            for (ORCOneQuestion question : questions) {
//               1. 图片入库
                List<Long> questionList = new ArrayList<>();
                questionList.add(workOcrParam.getQuestionId());
                List<PsersonQuestionDto> psersonQuestionDtos = personQuestionBaseService.questionList(questionList);
                // An empty lookup result makes get(0) throw IndexOutOfBoundsException. The same
                // image update repeats for each question in the loop.
                PsersonQuestionDto psersonQuestionDto = psersonQuestionDtos.get(0);
                PersonQuestionUpdateParam personQuestionUpdateParam = new PersonQuestionUpdateParam();
                personQuestionUpdateParam.setId(psersonQuestionDto.getId());
                personQuestionUpdateParam.setImagePath(workOcrParam.getImages().get(0));
                personQuestionBaseService.updateOne(personQuestionUpdateParam);
//                2.试题录入
                CqQuestionDto cqQuestionDto = youdaoBizQuestionService.questionOneSave(question);
                logger.info("masterQuestionId是======"+workOcrParam.getQuestionId()+"slaveId是===="+cqQuestionDto.getId());
//                3.关联表添加
                List<PtiQuestionRelationDto> ptiQuestionRelationDtos = ptiQuestionRelationBaseService.qryRelationByslaveQuestionId(workOcrParam.getQuestionId(),cqQuestionDto.getId());
//                4.判断关联表中是否已经有了存在该关联信息
                if (CollectionUtils.isEmpty(ptiQuestionRelationDtos)){
//                    5. 关联表里添加该关联信息
                    PtiQuestionRelationAddParam ptiQuestionRelationAddParam = new PtiQuestionRelationAddParam();
                    ptiQuestionRelationAddParam.setMasterId(workOcrParam.getPtQuestionId());
                    ptiQuestionRelationAddParam.setMasterQuestionId(workOcrParam.getQuestionId());
                    ptiQuestionRelationAddParam.setSlaveQuestionId(cqQuestionDto.getId());
                    ptiQuestionRelationAddParam.setSlaveThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
                    ptiQuestionRelationBaseService.addOne(ptiQuestionRelationAddParam);
                }
            }

        }
    }

    /**
     * 根据个人题目id 找到关联的公共库的题目id
     * @param questionId 个人题目id
     * @return
     */
    @Override
    public  long[] getCqQuestionsByPqQuestionId(Long questionId) {
        // Returns the slave question ids from every relation row for this master id. When there
        // are none it returns null, not an empty array.
        List<PtiQuestionRelationDto> ptiQuestionRelationDtos = ptiQuestionRelationBaseService.qryRelationByMasterId(questionId);
        if (!CollectionUtils.isEmpty(ptiQuestionRelationDtos)){
            long[] longStream = ptiQuestionRelationDtos.stream().mapToLong(PtiQuestionRelationDto::getSlaveQuestionId).toArray();
            return longStream;
        }
        return null;
    }

    /**
     * 通过个人题目id判断是否上传图片
     * @param questionId
     * @return
     */
    @Override
    public  Integer getPqQuestionImageState(Long questionId) {
        // Reports 1 when the personal question has a non-empty image path and 0 when the path is
        // null or empty; type 1 OCR in addQuestions sets this path. An unknown id gives an empty
        // list, and get(0) then throws.
        List<Long> questionList = new ArrayList<>();
        questionList.add(questionId);
        List<PsersonQuestionDto> psersonQuestionDtos = personQuestionBaseService.questionList(questionList);
        PsersonQuestionDto psersonQuestionDto = psersonQuestionDtos.get(0);
        if (psersonQuestionDto.getImagePath() == null || "".equals(psersonQuestionDto.getImagePath())) {
            log.info("是否有图片状态是==============0");
            return 0;
        }else {
            log.info("是否有图片状态是==============1");
            return 1;
        }
    }

    @Override
    public Object youdaoOrcImage(String image) {
            // Raw single-image OCR: returns Youdao's result object as is, with no question
            // normalisation, saving or exception handling.
            String imageAccessPath = filePathService.GetFriendlyURLString(image);
            OCROneParam param = new OCROneParam();
            param.setQ(Base64MutualImage.encodeImageToBase64(imageAccessPath));
            OCROneQuestionResult ocrQuestionResult = youdaoQuestionService.ocrOneImage(param);
        return ocrQuestionResult;

    }


}
