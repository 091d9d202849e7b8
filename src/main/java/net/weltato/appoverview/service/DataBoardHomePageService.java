/*
 * Builds the figures for a school's data-board home page: user totals and activity trend, a
 * data-centre summary, teaching and learning totals, and per-subject micro-resource shares. Each
 * public method first passes the QueryTeachingParam to commonBizService.dateFormatParam. It then
 * reads school, term and date window from that param and calls the user, class, scope, login-log,
 * report, capture, micro-course and cloud-platform services. Several totals are summed from JSON
 * snapshots held on cloud-platform records fetched by school, term and window. getActivityRate
 * writes a new start date and type back into the caller's param, so any code reading the param
 * after it sees those values.
 */
package net.weltato.appoverview.service;

import com.we.base.classes.param.ClassCountParam;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.scope.param.ScopeCountParam;
import com.we.base.scope.service.IScopeBaseService;
import com.we.base.user.enums.ScopeEnum;
import com.we.base.user.param.UserActiveParam;
import com.we.base.user.param.UserCountParam;
import com.we.base.user.service.ILoginUserlogBaseService;
import com.we.base.user.service.IUserBaseService;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.dto.DataCenterDto;
import net.weltato.appoverview.dto.LearnGrowDto;
import net.weltato.appoverview.dto.TeachingDto;
import net.weltato.appoverview.dto.UserActivityTrendDto;
import net.weltato.appoverview.enums.QueryTypeEnum;
import net.weltato.appoverview.param.CloudPlatformSearchParam;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.vo.DataCenterVo;
import net.weltato.appoverview.vo.LearnGrowVo;
import net.weltato.appoverview.vo.MicroResouceAccumulateVo;
import net.weltato.appoverview.vo.SubjectMicroResource;
import net.weltato.appoverview.vo.TeachVo;
import net.weltato.appoverview.vo.UserActivityTrendVo;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.report.service.IKnowledgeAnalyseQdService;
import net.weltato.work.service.IMicroCourseWorkService;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.thedu.question.dubbo.dto.DataBoardCountDto;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.thedu.question.dubbo.service.IDataBoardDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 获取首页信息
 */
@Service
public class DataBoardHomePageService implements IDataBoardHomePageService {

    private static final Logger log = LoggerFactory.getLogger(DataBoardHomePageService.class);

    @Autowired
    private IClassBaseService classBaseService;

    @Autowired
    private IUserBaseService userBaseService;

    @Autowired
    private ILoginUserlogBaseService loginUserlogBaseService;

    @Autowired
    private IDataBoardDubboService dataBoardDubboService;

    @Autowired
    private ICloudPlatformBizService cloudPlatformBizService;

    @Autowired
    private ITeachingBizService teachingBizService;

    @Autowired
    private ILearnGrowBizService learnGrowBizService;

    @Autowired
    private ICaptureResultBizService captureResultBizService;

    @Autowired
    private IKnowledgeAnalyseQdService knowledgeAnalyseQdService;

    @Autowired
    private IMicroCourseWorkService microCourseWorkService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Its dateFormatParam is called on the incoming param at the start of the public methods here,
     * and every later date is read from that same param object.
     */
    @Autowired
    private ICommonBizService commonBizService;

    @Autowired
    private IScopeBaseService scopeBaseService;
    /**
     * 用户活跃趋势
     * @param param
     * @return
     */
    @Override
    public UserActivityTrendVo getUserActivityTrend(QueryTeachingParam param) {

        log.info("用户活跃趋势param："+JsonUtil.toJson(param));

        // Runs before anything else, because getActivityRate below reads its dates from this same
        // param object.
        commonBizService.dateFormatParam(param);

        // Dates are cleared on the copy, so the class, student and teacher totals cover the whole
        // school and term rather than the selected window.
        ClassCountParam classCountParam = (ClassCountParam)BeanTransferUtil.toObject(param,ClassCountParam.class);
        classCountParam.setStartDate(null);
        classCountParam.setEndDate(null);
        Integer classCount = classBaseService.selectCountByParam(classCountParam);

        UserCountParam userCountParam = (UserCountParam)BeanTransferUtil.toObject(param,UserCountParam.class);
        userCountParam.setStartDate(null);
        userCountParam.setEndDate(null);

        // One UserCountParam is reused for both counts and only the role changes: role 1 feeds
        // studentCount and role 2 feeds teacherCount.
        userCountParam.setRole(1);
        Integer studentCount = userBaseService.selectCountByParam(userCountParam);

        userCountParam.setRole(2);
        Integer teacherCount = userBaseService.selectCountByParam(userCountParam);

        //获取用户活跃趋势
       List<UserActivityTrendDto> activityList = getActivityRate(param);

        // getActivityRate ran after the three totals were taken, so its changes to param's start
        // date and type do not affect them.
        UserActivityTrendVo vo = new UserActivityTrendVo();
        vo.setClassCount(classCount);
        vo.setStudentCount(studentCount);
        vo.setTeacherCount(teacherCount);
        vo.setActivityList(activityList);
        return vo;
    }

    /**
     * 数据中心
     * @param param
     * @return
     */
    @Override
    public DataCenterVo getDataCenter(QueryTeachingParam param) {
        log.info("数据中心param："+JsonUtil.toJson(param));
        commonBizService.dateFormatParam(param);
        // Six figures are filled in one after another. None of these helpers changes param, so
        // their order does not matter, and the int activity count is widened to long.
        DataCenterVo dataCenterVo = new DataCenterVo();
        //报告总量
        dataCenterVo.setReportCount(getReportCount(param));
        //用户总数
        dataCenterVo.setUserCount(getUserCount(param));
        //活跃人次
        dataCenterVo.setActiveCount((long)getUserActivityCount(param));
        //微讲数量
        dataCenterVo.setMicroLectureCount(microCourseWorkService.getMicroLectureCountsBySchoolId(param.getSchoolId(),
                param.getTermId(),param.getStartDate(), param.getEndDate()));
        //错题数量
        dataCenterVo.setWrongCount(getWrongCount(param));
        //集团APP应用总量
        dataCenterVo.setAppCount(getAppCount(param));
        return dataCenterVo;
    }

    /**
     * 活跃人次：学生、教师的活跃次数加上管理员的活跃次数
     */
    public int getUserActivityCount(QueryTeachingParam param) {

        // Roles 1 and 2 are sent together, so one login-log query counts activity for both within
        // the formatted window.
        UserActiveParam userActiveParam = new UserActiveParam();
        userActiveParam.setSchoolId(param.getSchoolId());
        userActiveParam.setTermId(param.getTermId());
        userActiveParam.setStartDate(param.getStartDate());
        userActiveParam.setEndDate(param.getEndDate());
        List<Integer> roles = new ArrayList<>();
        roles.add(1);
        roles.add(2);
        userActiveParam.setRoles(roles);

        int userActivityCount = loginUserlogBaseService.selectActiveCountByParam(userActiveParam);
        //增加年级管理员和学校管理员的活跃次数
        int managerActivityCount = loginUserlogBaseService.selectManagerActiveCountByParam(userActiveParam);
        log.info("查询活跃人次接口getUserActivityCount==managerActivityCount={},userActivityCount={}",managerActivityCount,userActivityCount);
        // Both counts are int, so the sum is an int before getDataCenter widens it. For example,
        // 500 role logins plus 20 manager logins gives 520.
        return userActivityCount+managerActivityCount;
    }

    /**
     * 活跃度计算
     * @param param
     * @return
     */
    @Override
    public Map<String, Double> getUserActivityRate(QueryTeachingParam param) {
        // getActivityRate reads the rates back under these two keys, so renaming a key leaves the
        // live trend entry without its value.
        Map<String, Double> map = new HashMap<>();
        double studentRate = getUserActivityRateByRoleId(param, 1);
        log.info("studentRate是{}",studentRate);
        map.put("studentActivityRate", studentRate);
        double teacherRate = getUserActivityRateByRoleId(param, 2);
        log.info("teacherActivityRate是{}",teacherRate);
        map.put("teacherActivityRate", teacherRate);
        return map;
    }

    /**
     * Returns the active share of users with the given role, passed through
     * RateUtil.getHundred4Unit. Type 1 uses the param's own dates. Type 0 builds a week window,
     * but only when the end date is a Sunday. Any other type leaves the login query without dates.
     */
    private double getUserActivityRateByRoleId(QueryTeachingParam param,Integer roleId) {

        log.info("入参是===={},roleId是{}", JsonUtil.toJson(param), roleId);

        UserActiveParam userActiveParam = new UserActiveParam();
        Integer loginUserLogCount = 0;
        userActiveParam.setSchoolId(param.getSchoolId());
        userActiveParam.setTermId(param.getTermId());
        List<Integer> roles = new ArrayList<>();
        roles.add(roleId);
        userActiveParam.setRoles(roles);
        /**
         * 因为周活跃度就是去求当前时间所在那一周的周日的活跃度，故业务逻辑为：当传入的类型为0（周）的时候，判断当前选择的时间是否为周日，
         * 是周日的话就查询回传时间的周日所在的周的活跃度，否则返回0
         */
        try{
            if (param.getType() == 1) {
                //日活跃
                userActiveParam.setStartDate(param.getStartDate());
                userActiveParam.setEndDate(param.getEndDate());

            } else if (param.getType() == 0) {
                //周活跃
                //判断时间是周日才存数据
                if(!getTimeIsSunday(param.getEndDate())) {
                    // A weekly rate is only produced for a Sunday end date; any other day returns
                    // 0.0 without running a query.
                    return 0.0;
                }
                log.info("入参时间是周日===="+JsonUtil.toJson(param.getEndDate()));
                // parse reads only the leading yyyy-MM-dd part of the end date. A ParseException
                // here is caught below, and the method then returns 0.0.
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(param.getEndDate());

                // The window comes from DateUtil's week helpers with offsets -1 and 0 around the
                // parsed date. It is widened to whole days by appending 00:00:00 and 23:59:59 to
                // the date text.
                Date startDate = DateUtil.getFirstDayOfWeekDelta(date, -1);
                Date endDate = DateUtil.getLastDayOfWeekDelta(date, 0);

                String startTime = simpleDateFormat.format(startDate).concat("  00:00:00");
                String endTime = simpleDateFormat.format(endDate).concat("  23:59:59");
                log.info("活跃度开始时间是时间是===="+startTime);
                log.info("活跃度结束时间是时间是===="+endTime);
                //获取该周的周日所在周一与周日之间的活跃度
                userActiveParam.setStartDate(startTime);
                userActiveParam.setEndDate(endTime);
            }

            // Counts active logins for this single role within whichever window the branch above
            // set.
            loginUserLogCount = loginUserlogBaseService.selectActiveCountByParam(userActiveParam);
            // Only the start date is cleared on this copy, so the param's end date still reaches
            // the user-total query.
            UserCountParam userCountParam = (UserCountParam) BeanTransferUtil.toObject(param, UserCountParam.class);
            userCountParam.setStartDate(null);
            userCountParam.setRole(roleId);
            Integer userCount = userBaseService.selectCountByParam(userCountParam);
            //用户活跃人数 / 用户总人数 = 用户活跃度
            Double userRate = userCount.intValue() == 0 ? 0 : (loginUserLogCount * 1.0) / userCount;
            log.info("用活跃人数是{},用户的总人数是{}",loginUserLogCount,userCount);
            log.info("userRate是{}",userRate);
            // This block only logs the converted value; the return below converts the ratio again.
            if (userCount != 0) {
                double userRate1 = RateUtil.getHundred4Unit(userRate);
                log.info("roleId是={},userRate1是{}",roleId,userRate1);
            }
            // A zero ratio is returned as 0 directly; any other ratio goes through
            // RateUtil.getHundred4Unit.
            return userRate == 0 ? 0 : RateUtil.getHundred4Unit(userRate);
        }catch (ParseException e ){
            e.printStackTrace();
        }
        // Reached only after a date parse failure in the weekly branch.
        return 0.0;
    }

    /**
     * 报告总量
     * @param param
     * @return
     */
    private Long getReportCount(QueryTeachingParam param) {
        // Type is set to QueryTypeEnum.ALL on the copy, and the same copy drives all three
        // exam-report queries below.
        DataBoardDubboParam dataBoardDubboParam = (DataBoardDubboParam) BeanTransferUtil.toObject(param, DataBoardDubboParam.class);
        dataBoardDubboParam.setType(QueryTypeEnum.ALL.intKey());
        //学生报告数量
        List<DataBoardCountDto> dataBoardCountDtoList = dataBoardDubboService.studentExamReportNumber(dataBoardDubboParam);
        // The student and capture services return lists. Only the first element's count is used,
        // and an empty list counts as 0.
        Integer studentReportCount = 0;
        if (dataBoardCountDtoList.size() > 0) {
            studentReportCount = dataBoardCountDtoList.get(0).getCount();
        }

        //班级报告数量
        Integer classReportCount = dataBoardDubboService.classExamReportNumber(dataBoardDubboParam);

        //年级报告数量
        Integer gradeReportCount = dataBoardDubboService.gradeExamReportNumber(dataBoardDubboParam);

        //采集报告数量

        List<ClassUseNumDto> classUseNumDtoList = captureResultBizService.getCaptureReportCountBySchoolId(param.getSchoolId(),
                param.getTermId(), param.getStartDate(), param.getEndDate(), 2);
        Integer gatherReportCount = 0;
        if (classUseNumDtoList.size() > 0) {
            gatherReportCount = classUseNumDtoList.get(0).getCount();
        }

        //错题报告数量
        Long wrongReportCount = captureResultBizService.getWrongReportCountBySchoolId(param.getSchoolId(),
                param.getTermId(), param.getStartDate(), param.getEndDate());

        // Starting with studentReportCount.longValue() makes the whole sum a long, so the int
        // counts cannot overflow int. For example, 10 + 3 + 2 + 4 + 5 gives 24.
        return studentReportCount.longValue() + classReportCount + gradeReportCount + gatherReportCount + wrongReportCount;
    }

    /**
     * 用户总数=学生人数+老师人数+年级管理员人数+学校管理员人数
     *
     * @param param
     * @return
     */
    private Long getUserCount(QueryTeachingParam param) {
        // Date bounds are cleared on both copies, so the totals are not limited to the selected
        // window.
        UserCountParam userCountParam = (UserCountParam) BeanTransferUtil.toObject(param, UserCountParam.class);
        userCountParam.setStartDate(null);
        userCountParam.setEndDate(null);
        ScopeCountParam scopeCountParam = (ScopeCountParam) BeanTransferUtil.toObject(param,ScopeCountParam.class);
        scopeCountParam.setStartDate(null);
        scopeCountParam.setEndDate(null);
        //学生
        userCountParam.setRole(1);
        Integer studentCount = userBaseService.selectCountByParam(userCountParam);
        //老师
        userCountParam.setRole(2);
        Integer teacherCount = userBaseService.selectCountByParam(userCountParam);

        //学校管理员人数+年级管理员人数
        scopeCountParam.setType(ScopeEnum.SCHOOL.intKey());
        // Counts only the SCHOOL scope type, through the organization-based scope query.
        Integer schoolAdminCount = scopeBaseService.selectCountByOrganizationId(scopeCountParam);
        // Casting studentCount to long first makes the whole addition a long. For example, 800 +
        // 60 + 5 gives 865.
        return (long) studentCount + teacherCount + schoolAdminCount;
    }

    /**
     * 教学情况
     * @param param
     * @return
     */
    @Override
    public TeachVo queryTeaching(QueryTeachingParam param) {

        log.info("DataBoardHomePageService queryTeaching param:{}", param);

        commonBizService.dateFormatParam(param);
        TeachVo teachVo = new TeachVo();
        List<CloudPlatformDto> cloudPlatformDtos = searchCloudPlatformDto(param);
        // With no cloud-platform records the method returns an empty TeachVo at once, so the
        // exam-session count is skipped as well.
        if (Util.isEmpty(cloudPlatformDtos)) {
            return teachVo;
        }

        log.info("DataBoardHomePageService queryTeaching cloudPlatformDtos:{}", cloudPlatformDtos);

        // Each record's teach JSON is parsed and its four counters are added to the running totals
        // on teachVo. A blank JSON contributes a new TeachingDto instead.
        cloudPlatformDtos.stream().forEach(e ->{
            TeachingDto teachingDto = null;
            if (Util.isEmpty(e.getTeachJson())) {
                teachingDto = new TeachingDto();
            } else {
                teachingDto = JsonUtil.fromJson(e.getTeachJson(),TeachingDto.class);
            }
            teachVo.setBeikeCount(teachVo.getBeikeCount() + teachingDto.getBeikeCount());
            teachVo.setTeachNumber(teachVo.getTeachNumber() + teachingDto.getTeachNumber());
            teachVo.setReleaseCount(teachVo.getReleaseCount() + teachingDto.getReleaseCount());
            teachVo.setWeikeCount(teachVo.getWeikeCount() + teachingDto.getWeikeCount());
        });
        //考试次数统计（教学）
        int examSessionCount = teachingBizService.examSession(param);
        // Exam sessions come from teachingBizService, not from the cloud records, and are set
        // rather than added.
        teachVo.setExamSession(examSessionCount);

        return teachVo;
    }

    /**
     * 学习成长接口
     * @param queryTeachingParam
     * @return
     */
    @Override
    public LearnGrowVo queryLearnGrow(QueryTeachingParam queryTeachingParam) {
        log.info("DataBoardHomePageService queryLearnGrow queryTeachingParam:{}",queryTeachingParam);

        commonBizService.dateFormatParam(queryTeachingParam);
        LearnGrowVo learnGrowVo  = new LearnGrowVo();

        List<CloudPlatformDto> cloudPlatformDtos = searchCloudPlatformDto(queryTeachingParam);
        // As in queryTeaching, no cloud records means an empty LearnGrowVo, and the exam-person
        // and report counts are not fetched.
        if (Util.isEmpty(cloudPlatformDtos)) {
            return learnGrowVo;
        }
        log.info("DataBoardHomePageService queryLearnGrow cloudPlatformDtos:{}",cloudPlatformDtos);

        // Each record's learn JSON adds its four counters to learnGrowVo. A blank JSON contributes
        // a new LearnGrowDto.
        cloudPlatformDtos.stream().forEach(e ->{
            LearnGrowDto learnGrowDto = null;
            if (Util.isEmpty(e.getLearnJson())) {
                learnGrowDto = new LearnGrowDto();
            } else {
                learnGrowDto = JsonUtil.fromJson(e.getLearnJson(),LearnGrowDto.class);
            }
            learnGrowVo.setTeachNumber(learnGrowVo.getTeachNumber() + learnGrowDto.getTeachNumber());
            learnGrowVo.setAnswerComplete(learnGrowVo.getAnswerComplete() + learnGrowDto.getAnswerComplete());
            learnGrowVo.setCaptureReportCount(learnGrowVo.getCaptureReportCount() + learnGrowDto.getCaptureReportCount());
            learnGrowVo.setStudyWeike(learnGrowVo.getStudyWeike() + learnGrowDto.getStudyWeike());
        });


        //考试人次
        Integer examPersonTimeCount = learnGrowBizService.examPersonTime(queryTeachingParam);
        //查询学生考试报告数
        Integer studentExamReportNumberCount = learnGrowBizService.studentExamReportNumber(queryTeachingParam);

        // Both values come from learnGrowBizService using the formatted param, and they replace
        // any earlier value rather than adding to it.
        learnGrowVo.setExamPerson(examPersonTimeCount);
        learnGrowVo.setStudentExamReportNumber(studentExamReportNumberCount);

        return learnGrowVo;
    }

    /**
     * 微资源制作累积情况
     * @param param
     * @return
     */
    @Override
    public MicroResouceAccumulateVo getMicroResourceAccumulate(QueryTeachingParam param) {
        //修改时间格式
        commonBizService.dateFormatParam(param);
        MicroResouceAccumulateVo microResouceAccumulateVo = new MicroResouceAccumulateVo();

        // Looks up class ids for the school and term first. With none, the result has no total set
        // and an empty subject list.
        List<Long> classIdList = captureResultBizService.getClassIdsBySchoolId(param.getSchoolId(),param.getTermId());
        List<SubjectMicroResource> subjectMicroResources = new ArrayList<>();
        if(!CollectionUtils.isEmpty(classIdList)){

            // Per-class rows for those classes within the window; each row has a subject id and a
            // count.
            List<ClassUseNumDto> lectureTempList = microCourseWorkService.qryMicroLectureAllCountsByClass(classIdList,
                    param.getStartDate(), param.getEndDate(), 0);
            //如果无数据返回空的subjectMicroResources对象
            if(!CollectionUtils.isEmpty(lectureTempList)){
                // Rows with a null or zero subject id are dropped before totalling, so they count
                // neither toward totalCount nor as a subject entry.
                lectureTempList = lectureTempList.stream().filter(p->p.getSubjectId() != null).filter(p->p.getSubjectId() != 0)
                        .collect(Collectors.toList());
                int totalCount = lectureTempList == null ? 0 : lectureTempList.stream().collect(Collectors.summingInt(ClassUseNumDto::getCount));
                microResouceAccumulateVo.setTotalCount(totalCount);

                if(lectureTempList != null ){
                    for(ClassUseNumDto classUseNumDto:lectureTempList){
                        SubjectMicroResource subjectMicroResource = new SubjectMicroResource();
                        // The subject name is looked up in termSubjectCacheService by id, and one
                        // SubjectMicroResource is added for each remaining row.
                        subjectMicroResource.setSubjectName(termSubjectCacheService.getSubject(classUseNumDto.getSubjectId()).getName());
                        // The share is count/total rounded half-up to 3 decimals, multiplied by
                        // 100, then set to 1 decimal. For example, 7 of 30 gives 0.233, then
                        // 23.300, then 23.3.
                        subjectMicroResource.setMicroResouceRate(
                                BigDecimal.valueOf(classUseNumDto.getCount())
                                        .divide(BigDecimal.valueOf(totalCount),3,BigDecimal.ROUND_HALF_UP)
                                        .multiply(new BigDecimal("100"))
                                        .setScale(1,BigDecimal.ROUND_HALF_UP)
                        );
                        subjectMicroResources.add(subjectMicroResource);
                    }
                }
            }
        }

        // The subject list is set even when no rows were found, so callers get an empty list
        // rather than none.
        microResouceAccumulateVo.setSubjectMicroResources(subjectMicroResources);
        return microResouceAccumulateVo;
    }

    /**
     * Copies matching properties of the param into a search param, then sets startTime and endTime
     * from the start and end dates. Unlike getCloudPlatformDtoList, other properties on the param
     * also reach the search.
     */
    private List<CloudPlatformDto> searchCloudPlatformDto(QueryTeachingParam param) {
        CloudPlatformSearchParam cloudPlatformSearchParam = (CloudPlatformSearchParam)BeanTransferUtil.toObject(param,CloudPlatformSearchParam.class);
        cloudPlatformSearchParam.setStartTime(param.getStartDate());
        cloudPlatformSearchParam.setEndTime(param.getEndDate());

        List<CloudPlatformDto> cloudPlatformDtos = cloudPlatformBizService.search(cloudPlatformSearchParam);
        return cloudPlatformDtos;
    }

    /**
     * 判断时间是否为周日
     * @param time
     * @return
     */
    private Boolean getTimeIsSunday(String time) {
        // Calendar numbers Sunday as 1, so subtracting 1 gives 0, which is remapped to 7. The
        // result is therefore true only for Sunday; Monday gives 2 - 1 = 1 and false.
        Calendar cal = Calendar.getInstance();
        // Only the leading yyyy-MM-dd part is parsed; a parse failure is printed and d stays null.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = f.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(d);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w == 0) {
            w = 7;
        }
        return w == 7;
    }

    /**
     * 集团APP应用总量
     *
     * @param param
     * @return
     */
    private Long getAppCount(QueryTeachingParam param) {
        // The school id is passed as text. The dates are passed both as strings and as Date values
        // parsed with yyyy-MM-dd HH:mm:ss, the form this parse expects after dateFormatParam.
        KnowledgeAnalyseParam knowledgeAnalyseParam = new KnowledgeAnalyseParam();
        knowledgeAnalyseParam.setSchoolId(String.valueOf(param.getSchoolId()));
        knowledgeAnalyseParam.setTermId(param.getTermId());
        knowledgeAnalyseParam.setBeginTime(param.getStartDate());
        knowledgeAnalyseParam.setEndTime(param.getEndDate());
        knowledgeAnalyseParam.setBeginTimeD(DateUtil.string2Date(param.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
        knowledgeAnalyseParam.setEndTimeD(DateUtil.string2Date(param.getEndDate(), "yyyy-MM-dd HH:mm:ss"));

        //集团APP使用量
        Map<Long, Integer> map = knowledgeAnalyseQdService.qryClassUseNum(knowledgeAnalyseParam);
        // Map values are summed into a long, and an empty map leaves 0. For example, values 12 and
        // 30 give 42.
        AtomicLong appCount = new AtomicLong();

        if (!Util.isEmpty(map)) {
            map.entrySet().forEach(p -> {
                appCount.addAndGet(p.getValue().intValue());
            });
        }

        return appCount.longValue();
    }
    /**
     * 错题数量（调取云端数据）
     * @param param
     * @return
     */
    private Long getWrongCount(QueryTeachingParam param) {
        // Searches by school, term and window only; an empty result returns 0.
        List<CloudPlatformDto> cloudPlatformDtoList = getCloudPlatformDtoList(param);
        if (cloudPlatformDtoList.size() == 0) {
            return 0l;
        }
        AtomicLong wrongCount = new AtomicLong();
        cloudPlatformDtoList.forEach(p -> {
            // Each record's data-centre JSON is parsed and its wrongCount is added to the total.
            DataCenterDto dataCenterDto = JsonUtil.fromJson(p.getDataCenterJson(), DataCenterDto.class);
            wrongCount.addAndGet(dataCenterDto.getWrongCount());
        });
        return wrongCount.longValue();
    }


    /**
     * 用户周活跃度
     * @param param
     * @return
     */
    private List<UserActivityTrendDto> getActivityRate(QueryTeachingParam param) {
        List<UserActivityTrendDto> activityList = new ArrayList<>();
        List<CloudPlatformDto> cloudPlatformDtoList = getCloudPlatformDtoList(param);
        if (cloudPlatformDtoList.size() == 0) {
            return activityList;
        }
        // Records are sorted by data-handle time so the trend runs in time order. Only those whose
        // handle time gives weekday 0 from the work DateUtil are parsed from their user-active
        // JSON and kept.
        cloudPlatformDtoList.stream().sorted(Comparator.comparing(CloudPlatformDto::getDataHandleTime)).forEach(p -> {
            if (net.weltato.work.service.util.DateUtil.getWeekDay(p.getDataHandleTime()) == 0) {
                UserActivityTrendDto userActivityTrendDto = JsonUtil.fromJson(p.getUserActiveJson(),
                        UserActivityTrendDto.class);
                activityList.add(userActivityTrendDto);
            }
        });
        //实时获取用户活跃度
        if(net.weltato.work.service.util.DateUtil.getWeekDay(DateUtil.string2Date(param.getEndDate()))!=0){
            // When the end date's weekday is not 0, a live entry for the current week is added.
            // The param's start date moves to the week's first day at 00:00:00 and its type
            // becomes 1, so getUserActivityRate uses that span directly. These writes stay on the
            // caller's param.
            param.setStartDate(net.weltato.work.service.util.DateUtil.getFirstDayOfWeek(param.getEndDate())+" 00:00:00");
            param.setType(1);
            Map<String, Double> map = getUserActivityRate(param);
            log.info("实时获取用户活跃趋势的结果是={}",JsonUtil.toJson(map));
            UserActivityTrendDto dto = new UserActivityTrendDto();
            // Each rate is scaled by 100 in bigDecimal and given a percent sign. For example, a
            // rate of 0.2534 becomes "25.34%".
            dto.setStudentActivity(bigDecimal(map.get("studentActivityRate"), 100) + "%");
            dto.setTeacherActivity(bigDecimal(map.get("teacherActivityRate"), 100) + "%");
            dto.setActivityDate(net.weltato.work.service.util.DateUtil.getNWeekTimeIntervalNew(net.weltato.work.service.util.DateUtil.strToDate(param.getEndDate()),1));
            activityList.add(dto);
        }
        return activityList;
    }

    /**
     * 按学校、学期和时间段查询云平台数据
     *
     * @param param
     * @return
     */
    private List<CloudPlatformDto> getCloudPlatformDtoList(QueryTeachingParam param) {
        // Only school, term and the date window are copied, so other filters on the param do not
        // reach this search.
        CloudPlatformSearchParam cloudPlatformSearchParam = new CloudPlatformSearchParam();
        cloudPlatformSearchParam.setSchoolId(param.getSchoolId());
        cloudPlatformSearchParam.setTermId(param.getTermId());
        cloudPlatformSearchParam.setStartTime(param.getStartDate());
        cloudPlatformSearchParam.setEndTime(param.getEndDate());
        return cloudPlatformBizService.search(cloudPlatformSearchParam);
    }

    /**
     * Multiplies num by multiply, starting from num's decimal string so the double is not expanded
     * in binary. Rounds half-up to two places, then formats with 0.## so trailing zeros drop; for
     * example, 0.25 times 100 gives 25.00, printed as 25.
     */
    private String bigDecimal(double num, int multiply) {
        DecimalFormat df = new DecimalFormat("0.##");
        BigDecimal bigDecimal = new BigDecimal(multiply);
        BigDecimal bd = new BigDecimal(Double.toString(num)).multiply(bigDecimal).setScale(2, BigDecimal.ROUND_HALF_UP);
        return df.format(bd);
    }

}
