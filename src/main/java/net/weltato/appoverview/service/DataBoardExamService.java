/*
 * Serves the exam part of a school data board: the latest-exam analysis, a score trend over time,
 * a per-subject comparison, overview counts and student grade layers. Most queries turn the
 * request into a Dubbo parameter with parsed dates and fetch topic-pack records. Those records are
 * grouped by workId, and each group is kept only when the grade of its first class matches the
 * requested grade. Each kept group becomes one DevelopmentTrendDto holding that exam's average
 * scoring rate. No mutable state is held; every field is an injected collaborator.
 */
package net.weltato.appoverview.service;

import com.alibaba.dubbo.common.utils.CollectionUtils;
import com.google.common.util.concurrent.AtomicDouble;
import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.service.TermSubjectCacheService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.appoverview.dto.DevelopmentTrendDto;
import net.weltato.appoverview.dto.ExamLatestDto;
import net.weltato.appoverview.dto.ExamOverview;
import net.weltato.appoverview.dto.StudentGradeLayDto;
import net.weltato.appoverview.dto.SubjectComparisonDto;
import net.weltato.appoverview.exception.LambdaException;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.utils.GradeUtil;
import net.weltato.appoverview.vo.ExamLatestVo;
import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.param.AverageScoringRateParam;
import net.weltato.work.param.ExamPaperNumberParam;
import net.weltato.work.service.IDataBoardService;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.weltato.work.service.util.MathUtil;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.thedu.question.dubbo.service.IDataBoardDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataBoardExamService implements IDataBoardExamService {

    private static final Logger log = LoggerFactory.getLogger(DataBoardExamService.class);

    /**
     * Supplies the latest-exam analysis and the student grade layers, both passed through
     * unchanged apart from the VO copy.
     */
    @Autowired
    private IExamLatestBizService examLatestBizService;

    /**
     * Gives paper-generation counts and the average scoring rate of one exam over a set of
     * classes.
     */
    @Autowired
    private IDataBoardService dataBoardService;

    /**
     * Remote source of the topic-pack records that every trend and comparison query starts from.
     */
    @Autowired
    private IDataBoardDubboService dataBoardDubboService;

    /**
     * Resolves a class id to its ClassDto, whose grades value is mapped through GradeUtil to
     * decide grade membership.
     */
    @Autowired
    private IClassBaseService classBaseService;

    /**
     * Used only by getSubjectName to turn a subject id into a display name.
     */
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Lists the teacher ids of a school and term, which scope the paper count.
     */
    @Autowired
    private ICaptureResultBizService captureResultBizService;

    @Autowired
    private TeachingBizService teachingBizService;

    @Autowired
    private ILearnGrowBizService learnGrowBizService;

    @Autowired
    private ICommonBizService commonBizService;

    /**
     * 首页教学反馈最近一次考试分析
     *
     * @param queryTeachingParam
     * @return
     */
    @Override
    public ExamLatestVo queryExamByLatestAnalysis(QueryTeachingParam queryTeachingParam) {
        log.info("DataBoardExamService queryExamByLatestAnalysis queryTeachingParam:{}", queryTeachingParam);

        ExamLatestVo examLatestVo = new ExamLatestVo();
        ExamLatestDto examLatestDto = examLatestBizService.examByLatestAnalysis(queryTeachingParam);
        if (null != examLatestDto) {
            // Copies the properties into a VO; when the biz service returns null, an empty VO is
            // returned instead of null.
            examLatestVo = (ExamLatestVo) BeanTransferUtil.toObject(examLatestDto, ExamLatestVo.class);
        }
        return examLatestVo;
    }

    /**
     * 成绩发展趋势
     *
     * @param param
     * @return
     */
    @Override
    public List<DevelopmentTrendDto> getDevelopmentTrend(QueryTeachingParam param) {

        log.info("成绩发展趋势param：" + JsonUtil.toJson(param));

        List<DevelopmentTrendDto> developmentTrendDtoList = new ArrayList<>();
        //根据创建人,创建时间，科目查询所有考试组卷包信息
        List<TopicPackInfoDto> topicPackInfoDtoList = getTopicPackInfoDtoList(param);
        //判断结果是否为空
        if (Util.isEmpty(topicPackInfoDtoList)) {
            log.info("该时间段内没有考试");
            return developmentTrendDtoList;
        }
        //根据包ID，列出的关联班级ID，构造条件，查询每次考试（组卷）情况，封装返回
        getAverageScoringRateList(param, topicPackInfoDtoList, developmentTrendDtoList);
        // Rows are added in HashMap group order, which is arbitrary, so they are sorted here
        // oldest first by release time.
        return developmentTrendDtoList.stream().sorted(Comparator.comparing(DevelopmentTrendDto::getReleaseTime)).collect(Collectors.toList());
    }

    /**
     * Also builds the 0% placeholder rows, which carry only a subject name and leave time and pack
     * name null.
     */
    private DevelopmentTrendDto getDevelopmentTrendDto(String averageScoringRate, Date releaseTime, String packName, String subjectName) {
        DevelopmentTrendDto developmentTrendDto = new DevelopmentTrendDto();
        developmentTrendDto.setAverageScoringRate(averageScoringRate);
        developmentTrendDto.setReleaseTime(releaseTime);
        developmentTrendDto.setPackName(packName);
        developmentTrendDto.setSubjectName(subjectName);
        return developmentTrendDto;
    }

    private DataBoardDubboParam beanCopy(QueryTeachingParam param) {
        DataBoardDubboParam dataBoardDubboParam = (DataBoardDubboParam) BeanTransferUtil.toObject(param, DataBoardDubboParam.class);
        // Start and end strings must already be full "yyyy-MM-dd HH:mm:ss" timestamps here.
        dataBoardDubboParam.setStartDate(DateUtil.string2Date(param.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
        dataBoardDubboParam.setEndDate(DateUtil.string2Date(param.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        return dataBoardDubboParam;
    }

    /**
     * 学科学情对比
     *
     * @param param
     * @return
     */
    @Override
    public SubjectComparisonDto querySubjectComparison(QueryTeachingParam param) {

        log.info("学科学情对比param：" + JsonUtil.toJson(param));

        SubjectComparisonDto subjectComparisonDto = new SubjectComparisonDto();
        //所有科目最近一次考试的得分率
        List<DevelopmentTrendDto> latestAverageScoreRateList = new ArrayList<>();
        //所有科目在查询时间段内考试的得分率
        List<DevelopmentTrendDto> previousAverageScoreRateList = new ArrayList<>();
        //根据学段获取学科列表
        List<ExamSubjectEnum.Subject> subjectList = new ArrayList<>();
        // Term id 3 is looked up as subject set 8; any other term id is passed to ExamSubjectEnum
        // as it is.
        if (param.getTermId() == 3) {
            subjectList = ExamSubjectEnum.getSubject(8);
        } else {
            subjectList = ExamSubjectEnum.getSubject(param.getTermId());
        }
        QueryTeachingParam queryTeachingParam = (QueryTeachingParam) BeanTransferUtil.toObject(param, QueryTeachingParam.class);

        //查询当前日期往前180天内的考试
        queryTeachingParam.setStartDate(DateUtil.Date2String(DateUtil.addDay(new Date(), -180), DateUtil.FORMAT_FULL));
        queryTeachingParam.setEndDate(DateUtil.nowDateTimeString());

        for (ExamSubjectEnum.Subject subject : subjectList) {
            // The same copy is reused, so each iteration only overwrites the subject id.
            queryTeachingParam.setSubjectId(subject.getSubjectId().longValue());
            // 查询根据该科目对应创建时间和创建人筛选得到的列表信息
            List<TopicPackInfoDto> topicPackInfoDtoList = getTopicPackInfoDtoList(queryTeachingParam);
            //若该科目该时间段没有考试，以默认值0%代替，并跳过后序步骤，进入下次循环继续处理
            if (Util.isEmpty(topicPackInfoDtoList)) {
                latestAverageScoreRateList.add(getDevelopmentTrendDto(0 + "%", null, null, subject.getSubjectName()));
                continue;
            }
            //找出该科目最近的一次考试，返回当次考试的得分率
            try {
                // Records are sorted newest first and grouped by workId into a LinkedHashMap that
                // keeps that order, so the first group to match the grade is the subject's most
                // recent exam.
                topicPackInfoDtoList.stream().sorted(Comparator.comparing(TopicPackInfoDto::getReleaseTime).reversed()).collect(Collectors.groupingBy(TopicPackInfoDto::getWorkId, LinkedHashMap::new, Collectors.toList())).entrySet().forEach(p -> {
                    //将该条数据关联的班级ID提取出来，再根据班级ID提取年级ID，然后判断年级在教学反馈中所查询的年级是否为同一个年级
                    // 从数据中拼接的字符串转为数组
                    String[] classIds = p.getValue().get(0).getClassIds().replace("[", "").replace("]", ",").split(",");
                    if (classIds.length > 0) {
                        ClassDto classDto = classBaseService.findclassDto(Long.valueOf(classIds[0]));
                        // Only the first class of the group's first record decides whether the
                        // exam belongs to the requested grade.
                        if (GradeUtil.getGrade(Integer.valueOf(classDto.getGrades())) == param.getGrade()) {
                            //匹配上当前查询的年级后，就将该考试的作业包存入科目考试列表，获取其得分率
                            List<TopicPackInfoDto> topicPackInfoDtos = new ArrayList<>();
                            topicPackInfoDtos.addAll(p.getValue());
                            List<DevelopmentTrendDto> averageScoringRateList1 = new ArrayList<>();
                            // The group's first class is checked again inside, so the row for this
                            // exam is at index 0.
                            getAverageScoringRateList(param, topicPackInfoDtos, averageScoringRateList1);
                            latestAverageScoreRateList.add(averageScoringRateList1.get(0));
                            // A forEach lambda cannot break, so the exception leaves the loop; the
                            // catch then skips the 0% placeholder on the next line.
                            throw new LambdaException("终止for循环", 0);
                        }
                    }
                });
                //若按以上步骤，未找到属于当前查询年级的结果，则默认得分率为0
                latestAverageScoreRateList.add(getDevelopmentTrendDto(0 + "%", null, null, subject.getSubjectName()));
            } catch (LambdaException e) {
                log.info("LambdaException:{}", e.getMessage());
                continue;
            }
        }
        // Sorted by subject name so that both lists line up subject by subject.
        subjectComparisonDto.setLatestAverageScoreRateList(latestAverageScoreRateList.stream().sorted(Comparator.comparing(DevelopmentTrendDto::getSubjectName)).collect(Collectors.toList()));

        //获取创建时间和创建人筛选得到的列表信息，对该列表的数据，根据所属班级的年级进行筛选，得到查询时间段内所有考试信息
        List<TopicPackInfoDto> topicPackInfoDtoList = getTopicPackInfoDtoList(param);
        //判断结果是否为空,为空返回0
        if (Util.isEmpty(topicPackInfoDtoList)) {
            log.info("该时间段内没有考试");
            return subjectComparisonDto;
        }
        List<TopicPackInfoDto> topicPackInfoDtoListTemp = new ArrayList<>();
        topicPackInfoDtoList.stream().forEach(p -> {
            // Unlike the loop above, this assumes every record has at least one class id.
            ClassDto classDto = classBaseService.findclassDto(Long.valueOf(p.getClassIds().replace("[", "").replace("]", ",").split(",")[0]));
            if (GradeUtil.getGrade(Integer.valueOf(classDto.getGrades())) != param.getGrade()) {
                topicPackInfoDtoListTemp.add(p);
            }
        });
        //从原始结果中剔除其他年级的记录
        topicPackInfoDtoList.removeAll(topicPackInfoDtoListTemp);
        //根据包ID，列出的关联班级ID，构造条件，查询每次考试（组卷）情况，即所有科目在该时间段考试的得分率
        List<DevelopmentTrendDto> averageScoringRateList = new ArrayList<>();
        getAverageScoringRateList(param, topicPackInfoDtoList, averageScoringRateList);
        //剔除列表中已统计在最近一次考试列表的考试
        averageScoringRateList.removeAll(latestAverageScoreRateList);
        /* 讲指定时间内的所有考试，按学科进行分类，并求同一学科考试得分率的平均值 */
        AtomicDouble atomicDouble = new AtomicDouble();
        //为记录本次所有学科数据，以便判断是否有某一科目无任何考试，不存在以上结果，这时需要在列表中添加该科目，并设置为0
        List<String> subjectNameList = new ArrayList<>();
        subjectList.forEach(p -> {
            subjectNameList.add(p.getSubjectName());
        });
        averageScoringRateList.stream().collect(Collectors.groupingBy(DevelopmentTrendDto::getSubjectName)).entrySet().forEach(map -> {
            // Rates arrive as strings such as "85.5%"; the last character is cut off before
            // parsing.
            map.getValue().stream().forEach(dto -> atomicDouble.addAndGet(Double.valueOf(dto.getAverageScoringRate().substring(0, dto.getAverageScoringRate().length() - 1))));
            // For example, "80%" and "90%" sum to 170, which is passed as 1.7 together with the
            // exam count 2.
            String averageScoringRate = MathUtil.accuracy(atomicDouble.doubleValue() / 100d, (map.getValue().size()), 1);
            DevelopmentTrendDto developmentTrendDto = getDevelopmentTrendDto(averageScoringRate, null, null, map.getKey());
            previousAverageScoreRateList.add(developmentTrendDto);
            subjectNameList.remove(map.getKey());
            atomicDouble.set(0.0d);
        });
        //将该年级无考试的科目得分率设置为0%
        subjectNameList.forEach(p -> previousAverageScoreRateList.add(getDevelopmentTrendDto(0 + "%", null, null, p)));
        subjectComparisonDto.setPreviousAverageScoreRateList(previousAverageScoreRateList.stream().sorted(Comparator.comparing(DevelopmentTrendDto::getSubjectName)).collect(Collectors.toList()));
        /* end 讲指定时间内的所有考试，按学科进行分类，并求同一学科考试得分率的平均值 end */
        return subjectComparisonDto;
    }

    /**
     * 考试概览
     *
     * @param param
     * @return
     */
    @Override
    public ExamOverview getExamOverview(QueryTeachingParam param) {

        ExamOverview examOverview = new ExamOverview();
        //组卷总数
        Integer generatePaperSum = getExamPaperCount(param);
        //考试场次总数
        Integer examSessionSum = teachingBizService.examSession(param);
        //考试人次总数
        Integer examPersonSum = learnGrowBizService.examPersonTime(param);

        examOverview.setExamPersonSum(examPersonSum);
        examOverview.setSessionSum(examSessionSum);
        examOverview.setGeneratePaperSum(generatePaperSum);

        return examOverview;
    }

    @Override
    public List<StudentGradeLayDto> getStudentGradeLay(QueryTeachingParam queryTeachingParam){
        // Passed straight through from the latest-exam biz service.
        List<StudentGradeLayDto> transcriptDubboForms = examLatestBizService.getStudentGradeLay(queryTeachingParam);
        return transcriptDubboForms;
    }

    //考试组卷总数
    private int getExamPaperCount(QueryTeachingParam param) {
        //获取该学校该学段下的所有老师ID
        List<Long> teacherIds = captureResultBizService.getTeacherIdsBySchoolIdAndTermId(param.getSchoolId(), param.getTermId());
        // With no teachers in the school and term, 0 is returned and no count query is made.
        if (!CollectionUtils.isEmpty(teacherIds)) {
            ExamPaperNumberParam examParam = new ExamPaperNumberParam();
            examParam.setTermId(param.getTermId());
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Here the param dates are expected as date-only strings, widened to cover the
                // whole start and end days; on a ParseException the trace is printed, that date
                // stays unset and the query still runs.
                examParam.setStartDate(sf.parse(param.getStartDate() + " 00:00:00"));
                examParam.setEndDate(sf.parse(param.getEndDate() + " 23:59:59"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            examParam.setTeacherList(teacherIds);
            //组卷数量
            examParam.setType(3);
            List<ExamPaperNumberDto> examPaperList = dataBoardService.getExamPaperNumber(examParam);
            // Each returned row is copied into a ClassUseNumDto and the counts are summed, e.g.
            // rows of 3 and 4 give 7.
            List<ClassUseNumDto> examList = (List<ClassUseNumDto>) BeanTransferUtil.toList(examPaperList, ClassUseNumDto.class);
            log.info("qryClassUseNumExt查询组卷人次-examParam={},examList={}", JsonUtil.toJson(examParam), JsonUtil.toJson(examList));
            Integer generatePaperSum = examList.stream().mapToInt(ClassUseNumDto::getCount).sum();
            return generatePaperSum;
        }
        return 0;
    }

    /**
     * 查询考试组卷包信息
     *
     * @param param 查询参数
     * @return
     */
    private List<TopicPackInfoDto> getTopicPackInfoDtoList(QueryTeachingParam param) {
        DataBoardDubboParam dataBoardDubboParam = beanCopy(param);
        // Dates in the param are parsed by beanCopy before the remote call.
        List<TopicPackInfoDto> topicPackInfoDtoList = dataBoardDubboService.selectDtoByParam(dataBoardDubboParam);
        log.info("topicPackInfoDtoList:{}", topicPackInfoDtoList);
        return topicPackInfoDtoList;
    }

    /**
     * 按考试汇总关联班级，计算属于所查询年级的每次考试的得分率，加入返回列表
     *
     * @param param
     * @param topicPackInfoDtoList
     * @param developmentTrendDtoList
     */
    private void getAverageScoringRateList(QueryTeachingParam param, List<TopicPackInfoDto> topicPackInfoDtoList, List<DevelopmentTrendDto> developmentTrendDtoList) {
        log.info("getAverageScoringRateList==topicPackInfoDtoList:{}", topicPackInfoDtoList);
        //stream date sort
        topicPackInfoDtoList.parallelStream().sorted(Comparator.comparing(TopicPackInfoDto::getReleaseTime).reversed()).collect(Collectors.groupingBy(TopicPackInfoDto::getWorkId)).entrySet().forEach(dtoMap -> {
            //获取每次考试(作业,组卷)的所有关联班级
            StringBuilder sb = new StringBuilder();
            dtoMap.getValue().forEach(dto -> {
                // Class ids from every record of one exam are joined, e.g. "[1,2]" and "[2,3]"
                // give "1,2,2,3,".
                sb.append(dto.getClassIds().replace("[", "").replace("]", ","));
            });
            // The trim allows stored forms such as "[1, 2]"; distinct then reduces the ids to 1,
            // 2, 3.
            List<Long> classIdList = Arrays.stream(sb.toString().split(",")).map(s -> Long.parseLong(s.trim())).distinct().collect(Collectors.toList());
            //根据班ID查出年级信息，然后判断其是否为老师所查询的年级，若是，则加入返回列表中，否则不处理
            ClassDto classDto = classBaseService.findclassDto(classIdList.get(0));
            if (Util.isEmpty(classDto) || Util.isEmpty(classDto.getGrades())) {
                // A missing class or grade aborts the whole request with a business exception
                // rather than skipping this exam.
                throw ExceptionUtil.bEx("班级或学级不存在！");
            }
            if (GradeUtil.getGrade(Integer.valueOf(classDto.getGrades())) == param.getGrade()) {
                // Unboxed into a primitive array because that is what AverageScoringRateParam
                // takes.
                long[] classIds = new long[classIdList.size()];
                for (int i = 0; i < classIdList.size(); i++) {
                    classIds[i] = classIdList.get(i);
                }
                log.info("classIds:{}", classIds);
                // The rate is computed over all distinct classes of the exam, with the workId as
                // the key.
                String averageScoringRate = dataBoardService.getAverageScoringRate(new AverageScoringRateParam(dtoMap.getKey(), classIds));
                // Release time, pack name and subject are all taken from the group's first record.
                Date releaseTime = dtoMap.getValue().get(0).getReleaseTime();
                String packName = dtoMap.getValue().get(0).getName();
                developmentTrendDtoList.add(getDevelopmentTrendDto(averageScoringRate, releaseTime, packName, getSubjectName(dtoMap.getValue().get(0).getSubjectId())));
            }
        });
    }

    private String getSubjectName(Long subjectId) {
        // Looks the subject id up in the term-subject cache and returns that subject's name.
        return termSubjectCacheService.getSubject(subjectId).getName();
    }
}
