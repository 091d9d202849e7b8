/*
 * Imports an exam score sheet through EasyExcel in two passes, chosen by the type field of the
 * workbook's ExamScoreCustom object. With type 1, invoke collects each row's school, class and
 * student names. When the last row arrives, it checks them against organizations, classes and
 * class members from the base services and records each mismatch as an ExamScoreImport error row
 * in data; with no errors it stores the matched user ids in Redis under a key built from exam,
 * subject and current user. With type 2, invoke reloads those ids from Redis if this listener has
 * none, keeps each row's cell map, and on the last row hands both to addScore, which builds score
 * and detail records and saves each list with one multi-row INSERT. The passes share state only
 * through that Redis key, so type 1 must succeed for the same exam, subject and user before type 2
 * runs.
 */
package net.weltato.report.excel;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.metadata.Cell;
import com.alibaba.excel.read.metadata.holder.ReadSheetHolder;
import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassOrganizationIdParam;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.organization.param.OrganizationGetByNameParam;
import com.we.base.organization.service.IOrganizationBaseService;
import com.we.biz.user.dto.UserSimpleDto;
import com.we.biz.user.service.IUserBusinessService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.SneakyThrows;
import lombok.ToString;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.service.ITopicPackBizService;
import net.weltato.report.param.ExamScoreAddParam;
import net.weltato.report.param.ExamScoreDetailAddParam;
import net.weltato.work.service.IQuestionRelateBizService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 先校验姓名
 * 再将数据存入集合，等待后续处理
 * </p>
 *
 */
public class ExamScoreListener extends AnalysisEventListener<ExamScoreImport> {

    private static final Logger log = LoggerFactory.getLogger(ExamScoreListener.class);

    /**
     * Collaborators are looked up from the Spring context when the listener is constructed, so an
     * instance can only be created once that context holds these beans; every new listener repeats
     * the lookups.
     */
    IQuestionRelateBizService questionRelateBizService = SpringContextHolder.getBean(IQuestionRelateBizService.class);
    ITopicPackBizService topicPackBizService = SpringContextHolder.getBean(ITopicPackBizService.class);
    IUserBusinessService userBusinessService = SpringContextHolder.getBean(IUserBusinessService.class);
    IOrganizationBaseService organizationBaseService = SpringContextHolder.getBean(IOrganizationBaseService.class);
    IClassBaseService classBaseService = SpringContextHolder.getBean(IClassBaseService.class);
    DruidDataSource druidDataSource = SpringContextHolder.getBean(DruidDataSource.class);
    IRedisDao redisDao= SpringContextHolder.getBean(IRedisDao.class);
    IIdGen idGen = SpringContextHolder.getBean(IIdGen.class);

    /**
     * Error rows for the caller: each entry is an ExamScoreImport whose remark says what failed,
     * with school, class or student name filled in where known. In the type 1 pass an empty list
     * is the condition for caching the user ids.
     */
    List<Object> data = new ArrayList<>();

    //姓名校验用的学生集合
    List<Student> studentList = new ArrayList<>();
    //正确的学生id
    List<Long> fbUserIdList = new ArrayList<>();
    //分数用的单元格集合
    List<Map<Integer, Cell>> cellList = new ArrayList<>();
    /**
     * Prefix of the Redis key shared by the two passes; invoke appends exam id, subject id and
     * current user id, each after an underscore.
     */
    private static final String FB_USERID_KEY = "FB_USERID_KEY";
    /**
     * Counts invoke calls, one per data row, across both passes.
     */
    int readNum = 0;

    int countNum = 0;
    /**
     * 固定的列 0-4
     */
    final int fixedColumns = 5;

    /**
     * Expected number of score columns, copied from ExamScoreCustom when the first type 1 row is
     * read.
     */
    int questionNum = 0;

    /**
     * Handles one data row. Neither branch does its real work until the number of collected rows
     * equals totalNum, so validation and saving both run inside the call for the last row.
     */
    @Override
    @SneakyThrows
    public void invoke(ExamScoreImport examScoreImport, AnalysisContext analysisContext) {
        ReadSheetHolder readSheetHolder = analysisContext.readSheetHolder();
        // One is subtracted to leave the data rows under a single header row: a sheet reported as
        // 31 rows gives 30. Both branches test their row count against this value for equality, so
        // the estimate must match the real number of data rows for the final step to run.
        int totalNum = readSheetHolder.getApproximateTotalRowNumber()-1;
        int rowIndex = readSheetHolder.getRowIndex();

        log.info("解析数据 totalNum: {}",totalNum);
        log.info("解析数据 rowIndex: {}",rowIndex);

        countNum = totalNum;
        readNum++;
        long l = System.currentTimeMillis();
        // The caller attaches ExamScoreCustom to the workbook before reading; its type picks the
        // pass, and its exam, subject and user ids build the Redis key in both passes.
        ExamScoreCustom examScoreCustom = (ExamScoreCustom)analysisContext.readWorkbookHolder().getCustomObject();
        if (examScoreCustom.getType() == 1) {
            log.info("分支examScoreCustom.getType()==1");
            Student studentEntity = new Student();
            studentEntity.setStudentName(examScoreImport.getStudentName());
            studentEntity.setClassName(examScoreImport.getClassName());
            studentEntity.setSchoolName(examScoreImport.getSchoolName());
            studentList.add(studentEntity);
            // The column count is checked once, on the first data row only.
            if (studentList.size() == 1) {
                questionNum = examScoreCustom.getQuestionNum();
                log.info("试题总数：{}",questionNum);
                Map<Integer, Cell> cellMap = analysisContext.readRowHolder().getCellMap();
                Iterator<Map.Entry<Integer, Cell>> iterator = cellMap.entrySet().iterator();
                int allColumnNum = 0;
                // Keeps the key of the last cell the iterator returns, plus one, as the width of
                // the row; cells keyed 0 to 14 give 15.
                while (iterator.hasNext()) {
                    allColumnNum = iterator.next().getKey()+1;
                }
                // The first five columns are not scores, so 15 columns leave 10 score columns,
                // which must equal questionNum. A mismatch is recorded but reading goes on, and
                // that error alone keeps the user ids out of Redis.
                int columnNum = allColumnNum - fixedColumns;
                if (columnNum != questionNum) {
                    ExamScoreImport errDto = new ExamScoreImport();
                    errDto.setRemark("试题分数个数与试题数量不符,试题：" + questionNum +",分数列：" + columnNum );
                    data.add(errDto);
                }

            }

            // Runs once, when the last expected row has been collected, so every lookup below sees
            // the whole sheet.
            if (studentList.size() == totalNum) {
                // Groups students by school and then by class name, using LinkedHashMap at both
                // levels so schools, classes and the students inside each class keep the order
                // they have in the sheet.
                Map<String, Map<String, List<Student>>> allSchoolMap = studentList.stream()
                        .collect(
                                Collectors.groupingBy(Student::getSchoolName, LinkedHashMap::new,
                                        Collector.of(LinkedHashMap::new, (map, s) -> {
                                                    List<Student> list = map.get(s.getClassName());
                                                    if (list == null) {
                                                        list = new ArrayList<>();
                                                        list.add(s);
                                                        map.put(s.getClassName(), list);
                                                    } else {
                                                        list.add(s);
                                                    }
                                                }, (x, y) -> x
                                        )
                                )
                        );

                log.info("invoke allSchoolMap:{}",allSchoolMap);

                // Each school is checked on its own: a missing school or class skips only that
                // school, so errors from several schools can be reported in one pass.
                for (String schoolName : allSchoolMap.keySet()) {
                    Map<String, List<Student>> allClassMap = allSchoolMap.get(schoolName);
                    log.info("invoke allClassMap:{}",allClassMap);
                    //根据学校查询班级
                    List<OrganizationDto> organizationDtos = organizationBaseService
                            .findByName(new OrganizationGetByNameParam(schoolName));

                    //学校不存在
                    if(Util.isEmpty(organizationDtos)) {
                        ExamScoreImport errDto = new ExamScoreImport();
                        errDto.setSchoolName(schoolName);
                        errDto.setRemark("没有查到该学校");
                        data.add(errDto);
                        continue;
                    }
                    // Only the first organization returned for the name is used.
                    OrganizationDto organizationDto = organizationDtos.get(0);
                    List<ClassDto> classDtos = classBaseService.listByOrganizationId(new ClassOrganizationIdParam(organizationDto.getId()));
                    log.info("invoke classDtos:{}",classDtos);

                    //班级不存在
                    Set<String> fbClassNameList = allClassMap.keySet();
                    log.info("invoke fbClassNameList:{}",fbClassNameList);

                    // Keeps this school's classes whose name appears in the sheet; a count that
                    // differs from the number of class names in the sheet is treated as missing
                    // classes.
                    List<ClassDto> jjClassDtos = classDtos.stream()
                            .filter(classDto1 -> fbClassNameList.contains(classDto1.getName()))
                            .collect(Collectors.toList());
                    log.info("invoke jjClassDtos:{}",jjClassDtos);
                    if(jjClassDtos.size() != fbClassNameList.size()) {
                        List<String> collect = jjClassDtos.stream()
                                .map(ClassDto::getName)
                                .collect(Collectors.toList());
                        // Removing from the key set also removes those classes from allClassMap;
                        // what remains are the unmatched class names, each reported, and then the
                        // whole school is skipped.
                        fbClassNameList.removeAll(collect);
                        for (String claName : fbClassNameList) {
                            ExamScoreImport errDto = new ExamScoreImport();
                            errDto.setSchoolName(schoolName);
                            errDto.setClassName(claName);
                            errDto.setRemark("没有查到该班级");
                            data.add(errDto);
                        }
                        continue;
                    }

                    List<ClassDto> excelClassDtos = new ArrayList<>();
                    //班级顺序与excel一致
                    Map<String, ClassDto> map = jjClassDtos.stream().collect(Collectors.toMap(ClassDto::getName, ClassDto -> ClassDto));
                    for (String c : fbClassNameList) {
                        excelClassDtos.add(map.get(c));
                    }
                    log.info("invoke excelClassDtos:{}",excelClassDtos);


                    for (ClassDto classDto : excelClassDtos) {
                        List<Student> fbStudentList = allClassMap.get(classDto.getName());
                        List<String> fbStudentNameList = fbStudentList.stream().map(Student::getStudentName).collect(Collectors.toList());
                        log.info("invoke fbStudentNameList:{}",fbStudentNameList);

                        // Counts each name and keeps those seen more than once: names A, B, A give
                        // {A=2, B=1} and report A. These errors are recorded, but the class is
                        // still matched below.
                        List<String> sameStudentNameList = fbStudentNameList.stream().collect(Collectors.toMap(e -> e, e -> 1, Integer::sum))
                                .entrySet().stream().filter(e -> e.getValue() > 1).map(Map.Entry::getKey)
                                .collect(Collectors.toList());
                        if(sameStudentNameList.size() != 0) {
                            for (String sameName : sameStudentNameList) {
                                ExamScoreImport errDto = new ExamScoreImport();
                                errDto.setSchoolName(schoolName);
                                errDto.setClassName(classDto.getName());
                                errDto.setStudentName(sameName);
                                errDto.setRemark("同一个班级下的学生姓名重复");
                                data.add(errDto);
                            }
                        }

                        // Class members are matched to sheet rows by full name only, so a sheet
                        // name must equal the user's full name exactly.
                        List<UserSimpleDto> userSimpleDtos = userBusinessService.userListByClassId(classDto.getId());
                        log.info("invoke userSimpleDtos:{}",userSimpleDtos);
                        List<UserSimpleDto> jjUserDtos = userSimpleDtos.stream()
                                .filter(userSimpleDto -> fbStudentNameList.contains(userSimpleDto.getFullName()))
                                .collect(Collectors.toList());
                        log.info("invoke jjUserDtos:{}",jjUserDtos);

                        //与excel顺序一致
                        List<UserSimpleDto> excelUserDtos = new ArrayList<>();
                        // Two matched users with the same full name are reported as an error row.
                        Map<String, UserSimpleDto> userMap = jjUserDtos.stream().collect(Collectors.toMap(UserSimpleDto::getFullName, UserSimpleDto -> UserSimpleDto, (first, second) -> {
                            // Merge function of the toMap above: it runs when two matched members
                            // of the class share a full name, records an error row and keeps the
                            // first user.
                            ExamScoreImport errDto = new ExamScoreImport();
                            errDto.setSchoolName(schoolName);
                            errDto.setClassName(classDto.getName());
                            errDto.setStudentName(first.getFullName());
                            errDto.setRemark("同一个班级下的学生姓名重复");
                            data.add(errDto);
                            return first;
                        }));
                        // Rebuilds the users in sheet order; a sheet name with no matching user
                        // puts null here, and this list is only read when every name matched.
                        for (String c : fbStudentNameList) {
                            excelUserDtos.add(userMap.get(c));
                        }
                        log.info("invoke excelUserDtos:{}",excelUserDtos);

                        // Any difference between matched users and sheet rows turns the class into
                        // error rows and skips its ids. removeAll drops every occurrence of a
                        // matched name, so for sheet names A, A, C with members A and B, only C is
                        // reported here, while A was already reported as a duplicate.
                        if(jjUserDtos.size() != fbStudentList.size()) {
                            List<String> collect = jjUserDtos.stream().map(UserSimpleDto::getFullName).collect(Collectors.toList());
                            fbStudentNameList.removeAll(collect);
                            for (String stuName : fbStudentNameList) {
                                ExamScoreImport errDto = new ExamScoreImport();
                                errDto.setSchoolName(schoolName);
                                errDto.setClassName(classDto.getName());
                                errDto.setStudentName(stuName);
                                errDto.setRemark("学生名称不匹配");
                                data.add(errDto);
                            }
                            continue;
                        }
                        // Ids follow sheet order within each class and class order within each
                        // school, and addScore pairs them with score rows by that position.
                        List<Long> matchUserIdList = excelUserDtos.stream().map(UserSimpleDto::getId).collect(Collectors.toList());
                        log.info("invoke matchUserIdList:{}",matchUserIdList);
                        fbUserIdList.addAll(matchUserIdList);
                    }
                }
                // Only when no school, class, name or column error was found are the ids cached
                // for the type 2 pass.
                if (data.size() == 0) {
                    //不存在校验错误，将userId 存入redis
                    String key = FB_USERID_KEY + "_" + examScoreCustom.getExamId() + "_"
                            + examScoreCustom.getSubjectId() + "_" + examScoreCustom.getCurrentUserId();
                    // Serialises the ids as a JSON list, which the type 2 branch reads back with
                    // JsonUtil.fromJsonAsList.
                    String userIdJson = JsonUtil.toJson(fbUserIdList);
                    redisDao.set(key, userIdJson);
                    // Sets an expiry of 300 on the key; once it lapses, the type 2 pass stops with
                    // the business exception below.
                    redisDao.expire(key, 300);
                    log.info("校验成功，将userId保存至redis,key:{}", key);
                }

            }
        } else if (examScoreCustom.getType() == 2) {
            log.info("分支examScoreCustom.getType()==2");

            // The ids are read from Redis on the first row of this pass only, and later rows reuse
            // fbUserIdList; a listener that already ran type 1 skips the read.
            if (fbUserIdList.size() == 0) {
                String key = FB_USERID_KEY + "_" + examScoreCustom.getExamId() + "_"
                        + examScoreCustom.getSubjectId() + "_" + examScoreCustom.getCurrentUserId();
                String userIdJson = redisDao.get(key);
                // A missing or expired key stops the import with a business exception from
                // ExceptionUtil.bEx.
                if (Util.isEmpty(userIdJson)) {
                    log.info("获得错误数据从redis过期！！！！,key:{}",key);
                    throw ExceptionUtil.bEx("redis缓存内容过期（50分钟有效时间），请重新传查看。");
                }
                log.info("获得错误数据从redis,key:{}",key);
                fbUserIdList = JsonUtil.fromJsonAsList(Long.class, userIdJson);
            }

            // Keeps each row's whole cell map in read order, so row i lines up with user i in
            // addScore.
            Map<Integer, Cell> cellMap = analysisContext.readRowHolder().getCellMap();
            cellList.add(cellMap);

            // Scores are built and saved only once every expected row is held.
            if (cellList.size() == totalNum) {
                addScore(analysisContext,fbUserIdList, cellList);
            }
        }


    }

    /**
     * Left empty: both passes finish inside invoke on the row that reaches totalNum.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

    /**
     * Returns the error rows from the type 1 pass, empty when validation found nothing; the type 2
     * pass adds nothing to it.
     */
    public List getData() {
        return data;
    }

    /**
     * Builds one ExamScoreAddParam per user and one ExamScoreDetailAddParam per score cell, then
     * saves the scores before their details. It pairs the i-th user from userListByUserIdList with
     * cellList.get(i), so that call must return users in the order of the id list, and there must
     * be at least as many cell maps as users.
     */
    private void addScore(AnalysisContext analysisContext, List<Long> fbUserIdList, List<Map<Integer, Cell>> cellList) throws SQLException {
        long l = System.currentTimeMillis();
        ExamScoreCustom examScoreCustom = (ExamScoreCustom)analysisContext.readWorkbookHolder().getCustomObject();
        TopicPackAddForm topicPackAddForm = topicPackBizService.topicPackDetail(examScoreCustom.getTopicPackId());
        // Question relations are loaded for the topic pack's source id; their list position
        // decides the question for each score column, so their order must match the sheet's column
        // order.
        List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getAllQuestionRelateDtosByWorkId(topicPackAddForm.getSourceId());
        List<UserSimpleDto> userSimpleDtos = userBusinessService.userListByUserIdList(fbUserIdList);
        log.info("addScore userSimpleDtos:{}",userSimpleDtos);

        List<ExamScoreAddParam> examScoreAddParams = new ArrayList<>();
        List<ExamScoreDetailAddParam> detailList = new ArrayList<>();
        log.info("上传小分表 addScore，userSimpleDtos:{},cellList:{}",userSimpleDtos.size(),cellList.size());

        for (int i = 0; i < userSimpleDtos.size(); i++) {
            UserSimpleDto userSimpleDto =userSimpleDtos.get(i);
            // Shared fields are copied from ExamScoreCustom, then the user's school, area, class
            // and name are set; the student number is the user id as text, and a fresh id from
            // idGen becomes the key the details point to.
            ExamScoreAddParam addParam = BeanTransferUtil.toObject(examScoreCustom, ExamScoreAddParam.class);
            addParam.setSchoolName(userSimpleDto.getSchoolName());
            addParam.setCityName(userSimpleDto.getCityName());
            addParam.setProvinceName(userSimpleDto.getProvinceName());
            addParam.setDistrictName(userSimpleDto.getDistrictName());
            addParam.setClassName(userSimpleDto.getClassName());
            addParam.setAreaCode(userSimpleDto.getDistrictCode());
            addParam.setStudentName(userSimpleDto.getFullName());
            addParam.setStudentNumber(Long.toString(userSimpleDto.getId()));
            addParam.setClassId(userSimpleDto.getClassId());
            addParam.setExamId(examScoreCustom.getExamId());
            addParam.setSchoolId(userSimpleDto.getSchoolId());
            addParam.setId(idGen.getId());

            Map<Integer, Cell> cellMap = cellList.get(i);
            log.info("addScore cellMap:{}",cellMap);

            //计算总分
            double totalScore = 0;
            // Walks every cell in the row, including the five fixed columns, which add nothing to
            // the total.
            final Set<Integer> keySet = cellMap.keySet();
            for (Integer key : keySet) {
                // A detail object is created for every cell, but only score columns put one into
                // detailList.
                ExamScoreDetailAddParam scoreDetail = BeanTransferUtil.toObject(examScoreCustom, ExamScoreDetailAddParam.class);
                String value = cellMap.get(key).toString();
                // Column 3 holds the exam number; a number cell reads as "2001.0". A value that is
                // not a whole number throws.
                if (key == 3) {
                    addParam.setExamNumber(new java.math.BigDecimal(value).longValueExact());
                }
                //列号大于4的为分数项
                if (key > fixedColumns-1) {
                    log.info("addScore key:{},value:{}",key,Double.parseDouble(value));
                    scoreDetail.setGainScore(Double.parseDouble(value));
                    // Column 5 maps to question index 0, column 6 to index 1, and so on; more
                    // score columns than questions makes get throw IndexOutOfBoundsException.
                    QuestionRelateDto questionRelateDto = questionRelateDtos.get(key - fixedColumns);
                    scoreDetail.setScore(questionRelateDto.getScore());
                    scoreDetail.setSort(questionRelateDto.getOrderNumber());
                    scoreDetail.setExamScoreId(addParam.getId());
                    scoreDetail.setQuestionId(questionRelateDto.getQuestionId());
                    scoreDetail.setId(idGen.getId());
                    detailList.add(scoreDetail);
                    // Score cells of 3, 4.5 and 0 give a row total of 7.5; non-numeric score text
                    // makes Double.parseDouble throw NumberFormatException before anything is
                    // saved.
                    totalScore = totalScore + Double.parseDouble(value);
                }
            }
            addParam.setTotalScore(totalScore);
            examScoreAddParams.add(addParam);
        }

        // Timestamps split the log into building the records, saving scores and saving details.
        long l1 = System.currentTimeMillis();
        saveScore(examScoreAddParams);
        long l2 = System.currentTimeMillis();
        saveScoreDetail(detailList);
        long l3 = System.currentTimeMillis();
        log.info("处理"+examScoreAddParams.size()+"条小分表基础信息用时"+(l1 - l));
        log.info("批量入库"+examScoreAddParams.size()+"条小分表用时"+(l2 - l1));
        log.info("批量入库"+detailList.size()+"条小分表详情用时"+(l3 - l2));

    }

    /**
     * Writes all detail rows with one multi-row INSERT in a single transaction. The connection
     * comes from DriverManager with the pool's URL, user name and password rather than from the
     * pool, and is closed in finally either way; on SQLException the stack trace is printed and
     * the exception rethrown.
     */
    private void saveScoreDetail(List<ExamScoreDetailAddParam> detailList) throws SQLException {
        String prefix = "insert into pq_exam_score_detail (id,exam_score_id,question_id,topic_pack_id,sort,score,gain_score,creater_id,create_time,update_time,app_id ) values";
        Connection conn = DriverManager.getConnection(druidDataSource.getUrl(), druidDataSource.getUsername(), druidDataSource.getPassword());
        try {
            StringBuffer suffix = new StringBuffer();
            conn.setAutoCommit(false);
            //创建时间和更新时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // One timestamp string, taken once, fills create_time and update_time of every row.
            String dateStr = formatter.format(new Date());
            // Each row adds nine placeholders, while creater_id and app_id are written as literal
            // 0; two details give 18 parameters.
            for (int i = 0; i < detailList.size(); i++) {
                suffix.append("(?,?,?,?,?,?,?,0,?,?,0),");
            }
            // Drops the trailing comma. An empty list leaves suffix empty, and substring(0, -1)
            // then throws before any SQL is sent.
            String sql = prefix + suffix.substring(0, suffix.length() - 1);
            log.info("saveScoreDetail sql:{}",sql);
            PreparedStatement pst = conn.prepareStatement(sql);
            //按占位符顺序绑定参数
            int index = 1;
            // Binding must follow the column order of prefix, with both timestamps last for each
            // row.
            for (ExamScoreDetailAddParam examScoreDetailAddParam : detailList) {
                pst.setObject(index++, examScoreDetailAddParam.getId());
                pst.setObject(index++, examScoreDetailAddParam.getExamScoreId());
                pst.setObject(index++, examScoreDetailAddParam.getQuestionId());
                pst.setObject(index++, examScoreDetailAddParam.getTopicPackId());
                pst.setObject(index++, examScoreDetailAddParam.getSort());
                pst.setObject(index++, examScoreDetailAddParam.getScore());
                pst.setObject(index++, examScoreDetailAddParam.getGainScore());
                pst.setString(index++, dateStr);
                pst.setString(index++, dateStr);
            }
            // The whole multi-row statement is one batch entry, so executeBatch sends a single
            // INSERT, and commit makes all rows visible together.
            pst.addBatch();
            pst.executeBatch();
            conn.commit();
            pst.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            conn.close();
        }
    }

    /**
     * Writes score rows the same way as saveScoreDetail: one multi-row INSERT on a fresh
     * DriverManager connection, committed as one transaction and closed in finally. addScore calls
     * it first, and the detail rows refer to these ids through exam_score_id.
     */
    private void saveScore(List<ExamScoreAddParam> examScoreAddParams) throws SQLException {
        String prefix = "insert into pq_exam_score (id,exam_subject_id,subject_category,exam_id,subject_id,topic_pack_id,school_id,school_name," +
                "area_code,class_id,class_name,student_name,student_number,exam_number,total_score,province_name,city_name,district_name,creater_id," +
                "create_time,update_time,app_id ) values";
        Connection conn = DriverManager.getConnection(druidDataSource.getUrl(), druidDataSource.getUsername(), druidDataSource.getPassword());
        try {
            StringBuffer suffix = new StringBuffer();
            conn.setAutoCommit(false);
            //创建时间和更新时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = formatter.format(new Date());
            // Twenty placeholders per row for 22 columns, with creater_id and app_id fixed at 0.
            for (int i = 0; i < examScoreAddParams.size(); i++) {
                suffix.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,?,?,0),");
            }
            String sql = prefix + suffix.substring(0, suffix.length() - 1);
            PreparedStatement pst = conn.prepareStatement(sql);
            //按占位符顺序绑定参数
            int index = 1;
            for (ExamScoreAddParam examScoreAddParam : examScoreAddParams) {
                pst.setObject(index++, examScoreAddParam.getId());
                pst.setObject(index++, examScoreAddParam.getExamSubjectId());
                pst.setObject(index++, examScoreAddParam.getSubjectCategory());
                pst.setObject(index++, examScoreAddParam.getExamId());
                pst.setObject(index++, examScoreAddParam.getSubjectId());
                pst.setObject(index++, examScoreAddParam.getTopicPackId());
                pst.setObject(index++, examScoreAddParam.getSchoolId());
                // String.valueOf turns a null name into the text "null", so a missing name is
                // stored as that word rather than as SQL NULL.
                pst.setString(index++, String.valueOf(examScoreAddParam.getSchoolName()));
                pst.setObject(index++, examScoreAddParam.getAreaCode());
                pst.setObject(index++, examScoreAddParam.getClassId());
                pst.setString(index++, String.valueOf(examScoreAddParam.getClassName()));
                pst.setString(index++, String.valueOf(examScoreAddParam.getStudentName()));
                pst.setString(index++, String.valueOf(examScoreAddParam.getStudentNumber()));
                pst.setObject(index++, examScoreAddParam.getExamNumber());
                pst.setObject(index++, examScoreAddParam.getTotalScore());
                pst.setString(index++, String.valueOf(examScoreAddParam.getProvinceName()));
                pst.setString(index++, String.valueOf(examScoreAddParam.getCityName()));
                pst.setString(index++, String.valueOf(examScoreAddParam.getDistrictName()));
                pst.setString(index++, dateStr);
                pst.setString(index++, dateStr);
            }
            pst.addBatch();
            pst.executeBatch();
            conn.commit();
            pst.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            conn.close();
        }
    }

    public int getReadNum() {
        return readNum;
    }

    /**
     * Reports the row estimate from the most recent invoke call, or 0 before any row is read.
     */
    public int getCountNum() {
        return countNum;
    }
    @Data
    @ToString
    @EqualsAndHashCode
    public class Student {
        String schoolName;
        String className;
        String studentName;
    }
}
