/*
 * Produces dashboard figures for exam papers. getExamPaperNumber counts the papers that teachers
 * assigned; for the class query type, it regroups those counts by class using the teachers' class
 * memberships. getAverageScoringRate finds a work's releases for the given classes and averages
 * the students' total scores. It then turns that average into a scoring rate against the paper's
 * full score. Both methods only read from the injected services and keep no state.
 */
package net.weltato.work.service;

import com.we.base.release.dto.StudentScoreInfoDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.biz.user.dto.UserClassDto;
import com.we.biz.user.service.IUserClassService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.appoverview.enums.QueryTypeEnum;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.param.AverageScoringRateParam;
import net.weltato.work.param.ExamPaperNumberParam;
import net.weltato.work.service.util.MathUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataBoardService implements IDataBoardService {
    private static final Logger log = LoggerFactory.getLogger(DataBoardService.class);
    @Autowired
    private IWorkBaseService workBaseService;
    @Autowired
    private IUserClassService userClassService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;


    /**
     * 获取学校下班级老师布置试卷的数量
     *
     * @param param
     * @return
     */
    @Override
    public List<ExamPaperNumberDto> getExamPaperNumber(ExamPaperNumberParam param) {
        List<ExamPaperNumberDto> examPaperNumberDtoList = workBaseService.selectExamPaperNumber(param);
        // An empty result returns null, not an empty list.
        if (examPaperNumberDtoList.size() == 0) {
            return null;
        }

        List<ExamPaperNumberDto> teacherAndCountList = new ArrayList<>();
        List<ExamPaperNumberDto> classAndCountList = new ArrayList<>();

        // For any other query type, the per-teacher rows are returned as fetched.
        if (QueryTypeEnum.CLASS.intKey() == param.getType()) {


            //获取老师id
            List<Long> teacherIds = examPaperNumberDtoList.stream()
                    .map(ExamPaperNumberDto::getTeacherId)
                    .collect(Collectors.toList());


            List<UserClassDto> userClassDtoList = userClassService.selectClassIdByUserIds(teacherIds);

            // Pairs each class membership with the count rows of the same teacher. A teacher in
            // several classes therefore adds the same count to each of those classes.
            for (UserClassDto userClassDto : userClassDtoList) {
                for (ExamPaperNumberDto examPaperNumberDto : examPaperNumberDtoList) {
                    if (examPaperNumberDto.getTeacherId() == userClassDto.getUserId()) {
                        teacherAndCountList.add(new ExamPaperNumberDto(examPaperNumberDto.getCount(), (long) userClassDto.getClassId()));
                    }
                }
            }
            // Sums the counts per class. For example, teacher 7 with 3 papers in classes 1 and 2,
            // plus teacher 8 with 2 papers in class 1, give class 1 = 5 and class 2 = 3.
            // groupingBy collects into a HashMap, so the output order is not guaranteed to follow
            // class id.
            teacherAndCountList.stream()
                    .collect(Collectors.groupingBy(ExamPaperNumberDto::getClassId))
                    .entrySet()
                    .forEach(p -> classAndCountList.add(new ExamPaperNumberDto(p.getValue().stream()
                            .mapToInt(ExamPaperNumberDto::getCount)
                            .sum(), p.getKey())));
            return classAndCountList;
        }

        return examPaperNumberDtoList;
    }


    /**
     * 获取班级平均得分率
     *
     * @param param
     * @return
     */
    @Override
    public String getAverageScoringRate(AverageScoringRateParam param) {
        log.info("getAverageScoringRate==param:{}", param);

        //获取发布id
        List<Long> releaseIdList = releaseBaseService.getReleaseId(param.getWorkId(), param.getClassIds());
        // If there is no release for these classes, or no student totals further down, the method
        // returns the literal "0%" without reading the paper's full score.
        if (releaseIdList.size() == 0) {
            return "0%";
        }

        //根据发布id 计算总学生总分
        List<StudentScoreInfoDto> studentScoreInfoDtoList = answerBaseService.getStudentAnswerSumByReleaseIds(releaseIdList);
        if (studentScoreInfoDtoList.size() == 0) {
            return "0%";
        }

        //获取试卷总分
        QuestionScoreInfoDto questionScoreInfoDto = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(param.getWorkId());
        //计算平均分 得分率
        Double sumScore = studentScoreInfoDtoList.parallelStream().mapToDouble(p -> p.getScore()).sum();
        // Computes the mean per student, rounded half-up to 2 places. For example, totals of 80,
        // 90 and 95 sum to 265 and give 88.33. MathUtil.accuracy then rates that mean against the
        // full score, with 1 as its last argument.
        BigDecimal averageScore = new BigDecimal(sumScore / studentScoreInfoDtoList.size()).setScale(2, RoundingMode.HALF_UP);
        String averageScoringRate = MathUtil.accuracy(averageScore.doubleValue(), questionScoreInfoDto.getFullScore(), 1);

        return averageScoringRate;
    }
}
