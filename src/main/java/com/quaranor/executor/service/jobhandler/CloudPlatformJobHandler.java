/*
 * Builds one daily cloud-platform statistics record per school, term and day, and stores it
 * through cloudPlatformBizService. With an empty param it covers yesterday for every school
 * returned by findByRoleAdmin; otherwise it reads schoolId, termId and a start/end date range from
 * the param and covers each day in that range. For each school/term/day, doHandler builds a
 * whole-day query window, has handle gather six metric groups as JSON strings, stamps the school,
 * term and day onto the result, and adds it. A failure inside one school's work is logged and the
 * run moves on to the next school; a failing metric group only leaves its own JSON field unset.
 */
package com.quaranor.executor.service.jobhandler;

import com.we.base.organization.service.IOrganizationBaseService;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.weltato.appoverview.dto.DataCenterDto;
import net.weltato.appoverview.dto.LearnGrowDto;
import net.weltato.appoverview.dto.TeachingDto;
import net.weltato.appoverview.dto.UserActivityTrendDto;
import net.weltato.appoverview.param.CloudPlatformAddParam;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.service.ICloudPlatformBizService;
import net.weltato.appoverview.service.ICommonBizService;
import net.weltato.appoverview.service.IDataCenterBizService;
import net.weltato.appoverview.service.ILearnGrowBizService;
import net.weltato.appoverview.service.ITeachingBizService;
import net.weltato.appoverview.service.IUserActivityTrendBizService;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.SubjectUseNumDto;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.report.service.IKnowledgeAnalyseQdService;

import org.nutz.json.Json;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The scheduler finds this executor under the name "cloudPlatformJobHandler"; execute returns
 * SUCCESS whenever it does not throw.
 */
@JobHandler("cloudPlatformJobHandler")
@Component
public class CloudPlatformJobHandler extends IJobHandler {

    private static final Logger log = LoggerFactory.getLogger(CloudPlatformJobHandler.class);


    /**
     * Supplies the list of term ids for a school, which drives the inner loop of both run modes.
     */
    @Autowired
    private ICommonBizService commonBizService;
    @Autowired
    private ITeachingBizService teachingBizService;
    @Autowired
    private ILearnGrowBizService learnGrowBizService;
    @Autowired
    private IDataCenterBizService dataCenterBizService;
    @Autowired
    private ICloudPlatformBizService cloudPlatformBizService;
    @Autowired
    private IUserActivityTrendBizService userActivityTrendBizService;
    /**
     * Serves both the subject usage-rate and the class usage-rate queries, using the
     * KnowledgeAnalyseParam built from the same day window.
     */
    @Autowired
    private IKnowledgeAnalyseQdService knowledgeAnalyseQdService;
    /**
     * findByRoleAdmin gives the school ids used when no schoolId is passed, in both modes.
     */
    @Autowired
    private IOrganizationBaseService organizationBaseService;

    @Override
    public ReturnT<String> execute(String param) throws Exception {
        log.info("CloudPlatformJobHandler execute param:{}", param);
        // An empty param means the routine daily run for yesterday; anything else is read as
        // comma-separated key=value pairs.
        if (Util.isEmpty(param)) {
            List<Long> schoolIds = organizationBaseService.findByRoleAdmin();

            // An empty school list aborts the whole run with an exception, unlike failures for a
            // single school, which are only logged.
            if (Util.isEmpty(schoolIds)) {
                throw ExceptionUtil.bEx("参数缺失:schoolIds null");
            }
            // Yesterday relative to now, e.g. a run at 2021-03-02 10:15 targets 2021-03-01.
            Date beforeDay = DateUtil.addDay(DateUtil.nowDate(), -1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The date is formatted to yyyy-MM-dd and parsed back so the handle time keeps only
            // the day, e.g. 2021-03-01 10:15 becomes 2021-03-01 with no time of day.
            String dataHandleTime = DateUtil.Date2String(beforeDay, simpleDateFormat);
            Date dataHandleDateTime = DateUtil.string2Date(dataHandleTime, "yyyy-MM-dd");
            log.info("CloudPlatformJobHandler execute dataHandleTime:{}", dataHandleTime);

            // The try/catch wraps all of one school's terms, so an exception in one term's
            // doHandler also skips that school's remaining terms, while later schools still run.
            schoolIds.stream().forEach(s -> {
                try {
                    List<Integer> termIds1 = commonBizService.queryTermBySchoolId(s);
                    for (Integer t1 : termIds1) {
                        doHandler(t1, s, dataHandleDateTime);
                    }
                } catch (Exception e) {
                    log.error("CloudPlatformJobHandler execute param is null 获取学段失败,schoolId:" + s, e);
                }
            });
        } else {
            //普通命令：param：schoolId=1,startDateTime=2021-03-01,endDateTime=2021-03-01,termId=1
            String schoolId = "";
            String startDateTime = null;
            String endDateTime = null;
            String termId = "";
            // Each comma-separated token is split on the first "="; keys other than the four known
            // ones are ignored, and a repeated key keeps its last value.
            String[] params = param.split(",");
            for (String str : params) {
                // The -1 limit keeps a trailing empty value, so "termId=" yields an empty termId
                // and is then treated as absent.
                String[] strs = str.split("=", -1);
                if ("schoolId".equals(strs[0])) {
                    schoolId = strs[1];
                } else if ("startDateTime".equals(strs[0])) {
                    startDateTime = strs[1];
                } else if ("endDateTime".equals(strs[0])) {
                    endDateTime = strs[1];
                } else if ("termId".equals(strs[0])) {
                    termId = strs[1];
                }
            }

            log.info("CloudPlatformJobHandler execute schoolId:" + schoolId + ",startDateTime:" + startDateTime + ",endDateTime:" + endDateTime + ",termId:" + termId);

            // Both dates are required; DateUtil.string2Date returning null is treated as a
            // malformed date and ends the run with an exception.
            if (Util.isEmpty(startDateTime)) {
                throw ExceptionUtil.bEx("参数缺失:startDateTime null");
            }
            Date startDate = DateUtil.string2Date(startDateTime, "yyyy-MM-dd");
            if (null == startDate) {
                throw ExceptionUtil.bEx("参数有误:startDateTime:" + startDateTime);
            }
            if (Util.isEmpty(endDateTime)) {
                throw ExceptionUtil.bEx("参数缺失:endDateTime null");
            }
            Date endDate = DateUtil.string2Date(endDateTime, "yyyy-MM-dd");
            if (null == endDate) {
                throw ExceptionUtil.bEx("参数有误:endDateTime:" + endDateTime);
            }
            //获取 startDate - endDate 时间段所有时间
            List<Date> datesBetweenTwoDate = getDatesBetweenTwoDate(startDate, endDate);
            // One pass per day of the inclusive range, with the school list resolved again for
            // each day.
            for (Date d : datesBetweenTwoDate) {
                List<Long> schoolIds = new ArrayList<>();
                // Without a schoolId every admin-role school is processed; a non-numeric schoolId
                // makes Long.parseLong throw outside the try, ending the whole run.
                if (Util.isEmpty(schoolId)) {
                    schoolIds = organizationBaseService.findByRoleAdmin();
                } else {
                    schoolIds.add(Long.parseLong(schoolId));
                }
                for (Long id : schoolIds) {
                    // Errors for one school, including a non-numeric termId or a term the school
                    // lacks, are caught here and logged, and the loop goes on with the next
                    // school.
                    try {
                        List<Integer> termIds = commonBizService.queryTermBySchoolId(id);
                        // Without a termId every term of the school is processed; with one, only
                        // that term, and only if the school has it.
                        if (Util.isEmpty(termId)) {
                            for (Integer t : termIds) {
                                doHandler(t, id, d);
                            }
                        } else {
                            // A termId the school does not have throws, and that exception is
                            // logged by the catch below rather than ending the run.
                            if (termIds.contains(Integer.parseInt(termId))) {
                                doHandler(Integer.parseInt(termId), id, d);
                            } else {
                                throw ExceptionUtil.bEx("参数缺失:该学校下不包含此学段,schoolId:" + schoolId + ",termIds:" + termIds + ",termId:" + termId);
                            }
                        }
                    } catch (Exception e) {
                        log.error("CloudPlatformJobHandler execute termIds error...", e);
                    }
                }
            }
        }
        // SUCCESS is returned even if every school failed, since per-school errors are only
        // logged.
        return SUCCESS;
    }

    /**
     * Steps run in this order because handle creates the CloudPlatformAddParam and the school,
     * term and day are stamped onto that object afterwards; exceptions from the add are not caught
     * here and reach the caller's per-school catch.
     */
    private void doHandler(int termId, long schoolId, Date dataHandleDateTime) {
        //根据请求参数查询云平台
        QueryTeachingParam queryTeachingParam = buildQueryTeachingParam(termId, schoolId, dataHandleDateTime);
        CloudPlatformAddParam cloudPlatformAddParam = handle(queryTeachingParam);
        log.info("CloudPlatformJobHandler execute termId is not null cloudPlatformAddParam:{}", cloudPlatformAddParam);
        buildCloudPlatformAddParam(cloudPlatformAddParam, schoolId, termId, dataHandleDateTime);
        addCloudPlatform(cloudPlatformAddParam);
    }

    /**
     * Turns a day into a whole-day text window, e.g. 2021-03-01 gives startDate "2021-03-01
     * 00:00:00" and endDate "2021-03-01 23:59:59".
     */
    private QueryTeachingParam buildQueryTeachingParam(int termId, long schoolId, Date dataHandleTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dataHandleTimeStr = DateUtil.Date2String(dataHandleTime, simpleDateFormat);
        log.info("CloudPlatformJobHandler buildQueryTeachingParam dataHandleTimeStr:{}", dataHandleTimeStr);
        QueryTeachingParam queryTeachingParam = new QueryTeachingParam();
        queryTeachingParam.setTermId(termId);
        queryTeachingParam.setSchoolId(schoolId);
        queryTeachingParam.setStartDate(dataHandleTimeStr + " 00:00:00");
        queryTeachingParam.setEndDate(dataHandleTimeStr + " 23:59:59");
        return queryTeachingParam;
    }

    /**
     * Six independent sections each read only the query and write only their own JSON field, each
     * in its own try, so one metric failing or coming back empty never stops the others and leaves
     * just that field unset.
     */
    private CloudPlatformAddParam handle(QueryTeachingParam queryTeachingParam) {
        CloudPlatformAddParam cloudPlatformAddParam = new CloudPlatformAddParam();
        try {
            //用户活跃趋势
            UserActivityTrendDto userActivityTrendDto = queryUserActivityTrend(queryTeachingParam);
            if (!Util.isEmpty(userActivityTrendDto)) {
                cloudPlatformAddParam.setUserActiveJson(Json.toJson(userActivityTrendDto));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler queryUserActivityTrend error...", e);
        }
        try {
            //学科应用率
            List<SubjectUseNumDto> subjectUseNumDtos = qrySubjectUseNumExt(queryTeachingParam);
            if (!Util.isEmpty(subjectUseNumDtos)) {
                cloudPlatformAddParam.setSubjectAppJson(Json.toJson(subjectUseNumDtos));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler qrySubjectUseNumExt error...", e);
        }
        try {
            //教学应用指标
            TeachingDto teachingDto = queryTeaching(queryTeachingParam);
            if (!Util.isEmpty(teachingDto)) {
                cloudPlatformAddParam.setTeachJson(Json.toJson(teachingDto));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler queryTeaching error...", e);
        }

        try {
            //数据资源 dataCenterDto
            DataCenterDto dataCenterDto = queryDataCenter(queryTeachingParam);
            if (!Util.isEmpty(dataCenterDto)) {
                cloudPlatformAddParam.setDataCenterJson(Json.toJson(dataCenterDto));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler queryDataCenter error...", e);
        }

        try {
            //个性化培养
            LearnGrowDto learnGrowDto = learnGrowDto(queryTeachingParam);
            if (!Util.isEmpty(learnGrowDto)) {
                cloudPlatformAddParam.setLearnJson(Json.toJson(learnGrowDto));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler learnGrowDto error...", e);
        }

        try {
            //班级应用率
            List<ClassUseNumDto> classUseNumDtos = qryClassUseNumExt(queryTeachingParam);
            if (!Util.isEmpty(classUseNumDtos)) {
                cloudPlatformAddParam.setClassActiveJson(Json.toJson(classUseNumDtos));
            }
        } catch (Exception e) {
            log.error("CloudPlatformJobHandler qryClassUseNumExt error...", e);
        }
        return cloudPlatformAddParam;
    }

    /**
     * Copies the query's school and term fields into a KnowledgeAnalyseParam, then sets the day
     * window explicitly through beginTime/endTime, the names this parameter type uses.
     */
    private List<SubjectUseNumDto> qrySubjectUseNumExt(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler qrySubjectUseNumExt start...");
        KnowledgeAnalyseParam knowledgeAnalyseParam = BeanTransferUtil.toObject(queryTeachingParam, KnowledgeAnalyseParam.class);
        knowledgeAnalyseParam.setEndTime(queryTeachingParam.getEndDate());
        knowledgeAnalyseParam.setBeginTime(queryTeachingParam.getStartDate());
        List<SubjectUseNumDto> subjectUseNumDtos = knowledgeAnalyseQdService.qrySubjectUseNumExt(knowledgeAnalyseParam);
        log.info("CloudPlatformJobHandler qrySubjectUseNumExt end...");
        return subjectUseNumDtos;
    }

    /**
     * Built the same way as the subject query, but asks the knowledge-analysis service for
     * per-class usage numbers.
     */
    private List<ClassUseNumDto> qryClassUseNumExt(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler qryClassUseNumExt start...");
        KnowledgeAnalyseParam knowledgeAnalyseParam = BeanTransferUtil.toObject(queryTeachingParam, KnowledgeAnalyseParam.class);
        knowledgeAnalyseParam.setEndTime(queryTeachingParam.getEndDate());
        knowledgeAnalyseParam.setBeginTime(queryTeachingParam.getStartDate());
        List<ClassUseNumDto> classUseNumDtos = knowledgeAnalyseQdService.qryClassUseNumExt(knowledgeAnalyseParam);
        log.info("CloudPlatformJobHandler queryUserActivityTrend end...");
        return classUseNumDtos;
    }

    /**
     * Thin logging wrapper; the user-activity service receives the QueryTeachingParam unchanged.
     */
    private UserActivityTrendDto queryUserActivityTrend(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler queryUserActivityTrend start...");
        UserActivityTrendDto userActivityTrendDto = userActivityTrendBizService.queryUserActivityTrend(queryTeachingParam);
        log.info("CloudPlatformJobHandler queryUserActivityTrend end...");
        return userActivityTrendDto;
    }

    /**
     * Thin logging wrapper around the teaching-metrics query for the same day window.
     */
    private TeachingDto queryTeaching(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler queryTeaching start...");
        TeachingDto teachingDto = teachingBizService.queryTeaching(queryTeachingParam);
        log.info("CloudPlatformJobHandler queryTeaching end...");
        return teachingDto;
    }

    /**
     * Thin logging wrapper that calls queryLearnGrow on the learn-grow service.
     */
    private LearnGrowDto learnGrowDto(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler queryLearnGrow start...");
        LearnGrowDto learnGrowDto = learnGrowBizService.queryLearnGrow(queryTeachingParam);
        log.info("CloudPlatformJobHandler queryLearnGrow end...");
        return learnGrowDto;
    }

    /**
     * Thin logging wrapper around the data-center resources query.
     */
    private DataCenterDto queryDataCenter(QueryTeachingParam queryTeachingParam) {
        log.info("CloudPlatformJobHandler queryDataCenter start...");
        DataCenterDto dataCenterDto = dataCenterBizService.queryDataCenter(queryTeachingParam);
        log.info("CloudPlatformJobHandler queryDataCenter end...");
        return dataCenterDto;
    }

    /**
     * Sets the key fields of the stored record on the object filled by handle, so each record is
     * tied to one school, term and day.
     */
    private void buildCloudPlatformAddParam(CloudPlatformAddParam cloudPlatformAddParam, long schoolId, int termId, Date dataHandleDateTime) {
        cloudPlatformAddParam.setSchoolId(schoolId);
        cloudPlatformAddParam.setTermId(termId);
        cloudPlatformAddParam.setDataHandleTime(dataHandleDateTime);
    }

    /**
     * Stores one record per school/term/day call; any failure propagates up to the per-school
     * catch in execute.
     */
    private void addCloudPlatform(CloudPlatformAddParam cloudPlatformAddParam) {
        cloudPlatformBizService.add(cloudPlatformAddParam);
    }

    /**
     * 获取两个日期之间的所有日期
     */
    private List<Date> getDatesBetweenTwoDate(Date beginDate, Date endDate) {
        // The result includes both ends: the start date first, then each day strictly before the
        // end, then the end date, e.g. 2021-03-01 to 2021-03-03 gives [03-01, 03-02, 03-03].
        List<Date> lDate = new ArrayList<Date>();
        lDate.add(beginDate);// 把开始时间加入集合
        Calendar cal = Calendar.getInstance();
        // 使用给定的 Date 设置此 Calendar 的时间
        cal.setTime(beginDate);
        boolean bContinue = true;
        // When the end is not after the start, equal or earlier, only the start date is returned,
        // e.g. 03-05 to 03-01 gives [03-05].
        if (!endDate.after(cal.getTime())) {
            return lDate;
        }
        while (bContinue) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // 测试此日期是否在指定日期之后
            if (endDate.after(cal.getTime())) {
                // cal.getTime() builds a new Date on each call, so the added entries do not change
                // when the calendar moves on.
                lDate.add(cal.getTime());
            } else {
                break;
            }
        }
        // The end date is added once after the loop, which stops at the first step that reaches or
        // passes it.
        lDate.add(endDate);// 把结束时间加入集合
        return lDate;
    }

}
