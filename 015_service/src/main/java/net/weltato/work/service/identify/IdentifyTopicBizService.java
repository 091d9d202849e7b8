/*
 * Builds a teacher's dashboard of student activity and runs whole-page question recognition on
 * uploaded images. activeSituation works out the student set from one class or from all of the
 * teacher's classes. It counts recognition and wrong-question usage through IdentifyTopicDao,
 * fills two top-five lists with cached user details, then compares totals against the previous
 * period through the wrong-work service. ocrImages sends each image to the Youdao OCR service in
 * parallel, returns per-image results in input order and hands the recognized questions to an
 * asynchronous saver. Three small methods store, read and delete a task's OCR results as JSON in
 * Redis, under a key built from the task id.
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
import com.we.service.UserCacheService;
import com.we.thirdparty.youdao.dto.question.OCRQuestionResult;
import com.we.thirdparty.youdao.dto.question.ORCQuestion;
import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;
import com.we.thirdparty.youdao.params.question.OCRParam;
import com.we.thirdparty.youdao.service.IYoudaoQuestionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.identify.dao.IdentifyTopicDao;
import net.weltato.identify.dto.ActiveSituationDto;
import net.weltato.identify.dto.UsageRankDto;
import net.weltato.identify.param.UsageRankSelectParam;
import net.weltato.work.dto.wrong.TeacherWrongTodayCount;
import net.weltato.work.form.identify.WorkOcrCacheParam;
import net.weltato.work.form.identify.WorkOcrParam;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongWorkService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IdentifyTopicBizService implements IIdentifyTopicBizService {
    private static final Logger log = LoggerFactory.getLogger(IdentifyTopicBizService.class);

    @Autowired
    private IWrongWorkService wrongWorkService;

    @Autowired
    private IdentifyTopicDao identifyTopicDao;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IYoudaoQuestionService youdaoQuestionService;

    @Autowired
    private ResourceFileService resourceFileService;

    @Autowired
    private OcrQuestionSaveAsyncService ocrQuestionSaveAsyncService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private RedisDao redisDao;

    @Override
    public ActiveSituationDto activeSituation(UsageRankSelectParam param) {
        ActiveSituationDto situationDto = new ActiveSituationDto();
        // A non-zero class id limits the scope to that class; a null or 0 class id falls back to
        // all students of the teacher's classes.
        if (param.getClassId() != null && param.getClassId() != 0) {
            param.setStudentIds(userCacheService.list4ClassStudent(param.getClassId()));
        } else {
            param.setStudentIds(getStudentIdByTeacherId(param.getTeacherId()));
        }

        // With no students there is nothing to count, so a fresh empty dto is returned without
        // running the DAO queries or the period comparison.
        if (Util.isEmpty(param.getStudentIds())) {
            return new ActiveSituationDto();
        }

        //活跃学生
        List<UsageRankDto> identifyRankDtos = identifyTopicDao.countStudentUsageIdentify(param);
        //错题学生
        List<UsageRankDto> wrongRankDtos = identifyTopicDao.countStudentUsageWrong(param);

        //无错题题学生
        List noWrongStudent = new ArrayList<>(param.getStudentIds());
        // The copy is taken before the student list is changed below, so it starts from all
        // students; removing ids that have wrong-question records leaves those without any.
        // Example: students [1, 2, 3] with wrong-question users [2] gives a count of 2.
        noWrongStudent.removeAll(wrongRankDtos.stream().map(UsageRankDto::getUserId).collect(Collectors.toList()));
        situationDto.setCountNoError(noWrongStudent.size());

        //不活跃学生
        param.getStudentIds().removeAll(identifyRankDtos.stream().map(UsageRankDto::getUserId).collect(Collectors.toList()));
        // The removeAll just above shrinks param's own student list to students with no
        // recognition usage, so param leaves this method changed. situationCompare reads only its
        // teacher, class, time and type fields.
        situationDto.getNoIdentify().addAll(userCacheService.getUserDetailDtos(param.getStudentIds()));
        situationDto.setCountNoIdentify(param.getStudentIds().size());

        //最新使用拍题学生top5
        setTop(identifyRankDtos, situationDto.getIdentifyTop());
        //最新使用错题本学生top5
        setTop(wrongRankDtos, situationDto.getWrongQuestionTop());
        // Names and avatars are fetched one user at a time from the user cache, and only for the
        // entries kept in the two top lists.
        getStudentDetail(situationDto.getIdentifyTop(), situationDto.getWrongQuestionTop());
        situationCompare(situationDto, param);
        return situationDto;
    }

    /**
     * Appends at most the first five entries, in the order the DAO returned them: 8 entries add
     * indexes 0 to 4, while 3 entries add all 3.
     */
    private void setTop(List<UsageRankDto> usageRankDtos, List<UsageRankDto> top) {
        if (usageRankDtos.size() > 5) {
            top.addAll(usageRankDtos.subList(0, 5));
        } else {
            top.addAll(usageRankDtos);
        }
    }

    /**
     * Takes varargs so both top lists are filled in one call; entries are updated in place, and
     * empty or null lists are skipped.
     */
    private void getStudentDetail(List<UsageRankDto>... dtos) {
        for (int i = 0; i<dtos.length; i++) {
            if (!Util.isEmpty(dtos[i])) {
                dtos[i].forEach(p -> {
                    UserDetailDto userDetailDto = userCacheService.getUserDetailDto(p.getUserId());
                    p.setUserName(userDetailDto.getFullName());
                    p.setAvatar(userDetailDto.getAvatar());
                });
            }
        }
    }

    private List<Long> getStudentIdByTeacherId(Long teacherId) {
        Long[] classId = userCacheService.getUserClass(teacherId);
        List<Long> studentIds = new ArrayList<>();
        for (int i = 0; i < classId.length; i++) {
            List<Long> list = userCacheService.list4ClassStudent(classId[i]);
            studentIds.addAll(list);
        }
        // distinct() drops students listed twice because they belong to several of the teacher's
        // classes, e.g. classes holding [1, 4, 7] and [4, 9] give [1, 4, 7, 9].
        return studentIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 与前一个时间段的活跃情况对比
     *
     * @param dto
     * @param param
     */
    private void situationCompare(ActiveSituationDto dto, UsageRankSelectParam param) {
        // One form object is reused: it is first queried with the requested range, then re-dated
        // to the previous period and queried again.
        WrongBizListForm now = new WrongBizListForm();
        now.setCurrentUserId(param.getTeacherId());
        now.setClassId(param.getClassId());
        now.setBeginTime(param.getStartTime());
        now.setEndTime(param.getEndTime());
        TeacherWrongTodayCount todayCount = (TeacherWrongTodayCount) wrongWorkService.getTeacherTodayCount(now);

        // Types other than 2, 4, 5 and 6 keep the requested dates, so the second query repeats the
        // first range.
        switch (param.getType()) {
            case 2: //本周
                now.setBeginTime(DateUtil.Date2String(DateUtil.getFirstDayOfWeekDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfWeekDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            case 4: //本月
                now.setBeginTime(DateUtil.Date2String(DateUtil.getFirstDayOfMonthDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -1), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            case 5: //本半年
                now.setBeginTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -12), DateUtil.FORMAT_DEFAULT_DATE));
                now.setEndTime(DateUtil.Date2String(DateUtil.getLastDayOfMonthDelta(new Date(), -6), DateUtil.FORMAT_DEFAULT_DATE));
                break;
            case 6: //本学期
                int currentMonth = DateUtil.getMonth(new Date());
                if (currentMonth >= 3 && currentMonth <= 9) { // 上学期
                    now.setBeginTime((DateUtil.getYear(new Date()) - 1) + "-09-01");
                    now.setEndTime((DateUtil.getYear(new Date()) + "-02-28"));
                } else {
                    now.setBeginTime((DateUtil.getYear(new Date()) - (currentMonth >= 10 ? 0 : 1)) + "-02-28");
                    now.setEndTime((DateUtil.getYear(new Date()) - (currentMonth >= 10 ? 0 : 1)) + "-09-01");
                }
                break;
        }
        TeacherWrongTodayCount passCount = (TeacherWrongTodayCount) wrongWorkService.getTeacherTodayCount(now);
        // Each increment is the current total minus the previous-period total, and it is negative
        // when usage dropped.
        dto.setIdentifyIncr(todayCount.getIdentifyNumber() - passCount.getIdentifyNumber());
        dto.setMicroCourseIncr(todayCount.getMicroLessionNumber() - passCount.getMicroLessionNumber());
        dto.setWrongIncr(todayCount.getWrongNumber() - passCount.getWrongNumber());
    }

    /**
     * 整页OCR接口
     *
     * @param workOcrParam
     */
    @Override
    public List<SubjectQuestionResult> ocrImages(WorkOcrParam workOcrParam) {
        List<String> images = workOcrParam.getImages();
        List<ORCQuestion> questions = new ArrayList<>();

        // A null or empty image list is rejected with a business exception before any OCR call is
        // made.
        if (Util.isEmpty(images)) {
            throw ExceptionUtil.bEx("图片不能为空");
        }

        List<SubjectQuestionResult> finalOcrResult = new ArrayList<>();
        //获取有道OCR接口
        long start = System.currentTimeMillis();

        /**
         * 多线程处理
         */
        Object lock = new Object();
        // Images are processed on the common fork-join pool; both result lists are plain
        // ArrayLists, so every add to them goes through the shared lock.
        images.parallelStream().forEach(imagePath -> {
            OCRParam param = new OCRParam();
            // The stored path is turned into an accessible URL, and the image content is sent in
            // the request as Base64.
            String imageAccessPath = filePathService.GetFriendlyURLString(imagePath);
            param.setQ(Base64MutualImage.encodeImageToBase64(imageAccessPath));
            OCRQuestionResult ocrQuestionResult = new OCRQuestionResult();
            SubjectQuestionResult data = null;
            try {
                ocrQuestionResult = youdaoQuestionService.ocrImage(param);
                data = ocrQuestionResult.getData();
                // Each question is normalized in place (answer correctness, knowledge points,
                // type); this touches only that question object, so no lock is taken here.
                data.getQuestions().parallelStream().forEach(p -> {
                    if (!Util.isEmpty(p.getAnswer())) {
                        p.getAnswer().setCorrect();
                    }
                    if (!Util.isEmpty(p.getDetail())) {
                        p.getDetail().setKnowledge();
                    }
                    p.addType();
                });
                // Only images that yielded questions add to the list passed to the async saver.
                if (!Util.isEmpty(ocrQuestionResult.getData().getQuestions())) {
                    synchronized (lock) {
                        questions.addAll(ocrQuestionResult.getData().questions);
                    }
                }
            } catch (RuntimeException e) {
                // Any runtime failure, including a null data payload, is logged and replaced by an
                // empty result, so one bad image does not stop the others and every image still
                // gets an entry.
                data = new SubjectQuestionResult();
                data.setQuestions(Collections.EMPTY_LIST);
                log.info(e.getMessage());
            } finally {
                // Runs on success and on failure alike and tags the result with its relative path,
                // which ocrResultSort later uses as the lookup key.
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

        // Parallel completion order is arbitrary, so the results are put back in the order of the
        // input image list.
        List<SubjectQuestionResult> ocrResult = ocrResultSort(finalOcrResult, images);

        // The save runs asynchronously, so the caller gets the results without waiting for them to
        // be persisted.
        ocrQuestionSaveAsyncService.questionSave(questions, workOcrParam.getTaskId());
        return ocrResult;
    }

    //有道整页拍的结果排序
    private List<SubjectQuestionResult> ocrResultSort(List<SubjectQuestionResult> ocrResult, List<String> images) {
        // Keyed by relative path; a path repeated in the input makes toMap throw
        // IllegalStateException.
        Map<String, SubjectQuestionResult> questionResultMap = ocrResult.stream()
                .collect(Collectors.toMap(SubjectQuestionResult::getRelativePath, p -> p));
        ocrResult = new ArrayList<>();
        for (String image : images) {
            ocrResult.add(questionResultMap.get(image));
        }
        return ocrResult;
    }

    @Override
    public boolean ocrImagesCacheSave(WorkOcrCacheParam param) {
        // The delete and query methods build the same key; a null task id becomes the literal text
        // null in the key.
        String key = "ocr_image_cache_" + param.getTaskId();
        // Redis replies OK to a successful SET; any other reply maps to false.
        String code = redisDao.set(key, JsonUtil.toJson(param.getQuestionResults()));
        if ("OK".equals(code)) {
            return true;
        } else return false;
    }

    @Override
    public boolean ocrImagesCacheDelete(Long taskId) {
        String key = "ocr_image_cache_" + taskId;
        // del returns the number of removed keys, so false means nothing was cached for this task.
        long del = redisDao.del(key);
        if (del > 0) {
            return true;
        } else return false;
    }

    @Override
    public List<SubjectQuestionResult> queryOcrImageCache(Long taskId) {
        String key = "ocr_image_cache_" + taskId;
        String result = redisDao.get(key);
        // A missing or empty entry yields an empty immutable list rather than null.
        if (Util.isEmpty(result)) {
            return Collections.EMPTY_LIST;
        }
        List<SubjectQuestionResult> subjectQuestionResults = JsonUtil.fromJsonAsList(SubjectQuestionResult.class, result);
        return subjectQuestionResults;
    }
}
