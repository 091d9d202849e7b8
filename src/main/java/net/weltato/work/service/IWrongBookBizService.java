/*
 * Declares the student wrong-book business operations. These cover listing and paging wrong
 * records, loading details, maintaining self-built wrong questions, error types, attachments and
 * knowledge focus, filing and unfiling, and many statistical aggregations. Most queries share one
 * filter type, WrongBizListForm, while the overview and trend queries near the end take
 * WrongStatisticsForm instead. Many statistics return List<Map<String, Object>> rows, so callers
 * read each value by its key rather than through typed getters. Paged variants take a Page and
 * return either Page or WrongBookPageVo.
 */
package net.weltato.work.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.work.dto.CapacityMethodDto;
import net.weltato.work.dto.wrong.ErrorTypeBizDto;
import net.weltato.work.dto.wrong.ErrorTypeDistributionDto;
import net.weltato.work.dto.wrong.MasterErrorRecordDto;
import net.weltato.work.dto.wrong.NewAndMasteredErrorRecordDto;
import net.weltato.work.dto.wrong.NewErrorRecordDto;
import net.weltato.work.dto.wrong.WrongBookBizDto;
import net.weltato.work.dto.wrong.WrongOverviewDto;
import net.weltato.work.dto.wrong.WrongStatisticsBizDto;
import net.weltato.work.form.ScopeRate;
import net.weltato.work.form.StudentAndErrorTypeForm;
import net.weltato.work.form.wrong.EnclosureForm;
import net.weltato.work.form.wrong.ErrorTypeBizAddUpdateForm;
import net.weltato.work.form.wrong.ErrorTypeBizListForm;
import net.weltato.work.form.wrong.WrongBizAddUpdateForm;
import net.weltato.work.form.wrong.WrongBizDetailForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongStatisticsForm;
import net.weltato.wrong.dto.CountNumberDto;
import net.weltato.wrong.dto.FileDto;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongBookPageVo;
import net.weltato.wrong.param.WrongFocusForm;
import net.weltato.zhl.cloud.resource.dto.TreeNode;

/**
 * 业务上涉及该的部分
 */
public interface IWrongBookBizService {
    /**
     * Per-subject wrong counts for a student, returned as name-keyed rows; it uses the same
     * WrongBizListForm filter as the count queries that follow.
     */
    public List<Map<String, Object>> studentSubjectWrongcount(WrongBizListForm form);

    /**
     * Counts grouped by wrong type, in the same row-map shape as the subject counts.
     */
    public List<Map<String, Object>> studentWrongTypeWrongcount(WrongBizListForm form);


    /**
     * 查询 序号-错因 信息
     * @return
     */
    public  List<Map<String, Object>>  studentErrorTypeWrongcount(WrongBizListForm form);

    /**
     * Navigation counts in the same row-map form; getNavigationCodeName further down returns the
     * navigation trail as plain strings instead.
     */
    public  List<Map<String, Object>>  studentNavigationWrongcount(WrongBizListForm form);
    /**
     * 获得学生的错题信息，
     */
    public Page<WrongBookDto> listStudentWrong(WrongBizListForm form, Page page) ;

    /**
     * 获得相关的错题内容，找到题目的答案以及相应的错因, 以及所有的试题的内容
     */
    public WrongBookBizDto listStudentSystemWrong(Long[] wrongIds);

    /**
     * 根据wrongIds进行 自建试题处理， 这是为了节省性能，进行上面方法的功能的相似操作
     * 获得的是相应学生 自建错题数据
     */
    public WrongBookBizDto listStudentSelfWrong(Long[] wrongIds);

    /**
     * 根据收藏记录的详细内容，获得相应的信息
     */
    public WrongBookBizDto detailStudentWrong(WrongBizDetailForm form);

    /**
     * 添加 教师自建试题
     *
     * @param form
     * @return
     */
    public WrongBookDto addUpdateSelfWrong(WrongBizAddUpdateForm form);

    /**
     * 删除 教师自剑试题
     *
     * @param form
     */
    public void deleteSelfWrong(WrongBizAddUpdateForm form);

    /**
     * 查询错因信息
     *
     * @param form
     * @return
     */
    public List<ErrorTypeBizDto> listErrorType(ErrorTypeBizListForm form);

    /**
     * 更新错因信息
     *
     * @param form
     */
    public void addUpdateErrorType(ErrorTypeBizAddUpdateForm form);

    /**
     * Deletion reuses the add/update form type, so callers fill the same form they would use to
     * write an error type.
     */
    public void deleteErrorType(ErrorTypeBizAddUpdateForm form);


    /**
     * Lists attachments matching the form as name-keyed rows, while the write method below takes a
     * list of forms.
     */
    public List<Map<String, Object>> listEnclosure(EnclosureForm form);

    /**
     * Takes a list so that several attachments can be added or updated in one call.
     */
    public void addUpdateEnclosure(List<EnclosureForm> formList);

    /**
     * Deletes using the fields of a single form; the overload below deletes by an array of ids.
     */
    public void deleteEnclosure(EnclosureForm form);

    /**
     * Batch delete by attachment ids, given as a Long array whose elements are boxed values.
     */
    public void deleteEnclosure(Long[] ids);


    /**
     * Per-student statistics returned as typed DTOs rather than maps, using the same filter as the
     * counts above.
     */
    public List<WrongStatisticsBizDto> listStudent(WrongBizListForm form);

    /**
     * Returns name-keyed rows for the same filter as listStudent.
     */
    public List<Map<String, Object>> listStudentWrongLine(WrongBizListForm form);

    /**
     * 维护知识点关注信息
     *
     * @param form
     */
    public void addWrongFocus(WrongFocusForm form);

    /**
     * 查询知识点关注信息
     *
     * @param form
     * @return
     */
    public List<Map<String, Object>> listWrongFocus(WrongFocusForm form);

    /**
     * 查询错题 是否收藏
     * @param wrongId
     * @return
     */
    public WrongBookDto getWrongBook(Long wrongId);

    /**
     * Paged overload that returns WrongBookPageVo rather than the Page returned by the other paged
     * lists; the overload below returns an unpaged list.
     */
    public WrongBookPageVo listStudentWrongs(WrongBizListForm form, Page page);

    /**
     * Unpaged overload that differs only in the missing Page argument, so the compiler picks it by
     * argument count.
     */
    public List<WrongBookDto> listStudentWrongs(WrongBizListForm form);

    //获取错题的出现的次数
    WrongBookDto getOccurrencNumber(WrongBizListForm form);

    /**
     * Pages only the self-built wrong questions, using the same Page type as listStudentWrong.
     */
    public Page<WrongBookDto> listStudentSelfWrongs(WrongBizListForm form, Page page);

    //错题疑问指导
    List<EnclosureDto> findErrorCorrection(WrongBizListForm form);

    //教师疑问指导
    List<Map<String, Object>> findAnswer(WrongBizListForm form);

    //更新错题归档状态
    List<FileDto> addFiling(String userId, Long wrongId);

    //已归档错题
    Page<WrongBookDto> findGetFiling(WrongBizListForm form, Page page);

    //未归档错题
    Page<WrongBookDto> findGetNotFiling(WrongBizListForm form, Page page);

    //知识点分布
    CountNumberDto spreadOver(WrongBizListForm form);

    //错因分布
    CountNumberDto corrected(WrongBizListForm form);

    //得分率区间
    CountNumberDto finishingUp(WrongBizListForm form);

    //修改得分率和逻辑依赖顺序
    int updateScopeRate(Boolean isAlpha);

    //知识点本期和上期正确率统计
    Map<String,Object> findStatistics(WrongBizListForm form);

    //提升速率
    Map<String,Object> findStatisticsAll(WrongBizListForm form);

    //知识点薄弱根节点
    List<WrongBookDto> weakKnowledgePoints(WrongBizListForm form);

    //错题列表右侧卡片数据
    StudentAndErrorTypeForm listStudentErrorType(WrongBizListForm form);

    //丢分率场景
    List<ScopeRate> pointLossRateStatistics(WrongBizListForm form);

    //分析方法得分评测
    CapacityMethodDto capacityMethod(WrongBizListForm form);

    //根据错题id更新已归档错题状态
    int updateStudentPigeonhole(WrongBizListForm form);

    //已归档删除错题
    int delFiling(String userId, Long wrongId);

    //错误率统计
    List<ScopeRate> errorRateStatistics(WrongBizListForm form);

    //错题数量
    Integer listUserErrorNumber(WrongBizListForm form);

    //错因轨迹
    List<String> getNavigationCodeName(WrongBizListForm form);

    //错题错因统计
    Map<String, Object>  statisticScore(WrongBizListForm form);

    //知识点丢分率
    List<Map<String, Object>> knowledgeLosin(WrongBizListForm form);

    //能力因素
    List<Map<String, Object>> abilityLosing(WrongBizListForm form);

    //解题方法
    List<Map<String, Object>> methodLosing(WrongBizListForm form);

    //难度系数
    List<Map<String, Object>> diffCodeLosing(WrongBizListForm form);

    //错因分部
    List<Map<String, Object>> errorTypeLosing(WrongBizListForm form) ;

    /**
     * Returns a single WrongBookDto, not a list, for the knowledge-code filter.
     */
    WrongBookDto listStudentKnowledgeCodeWrongs(WrongBizListForm form);

    //学生丢分变化
    List<Map<String, Object>> knowledgeStudentLosin(WrongBizListForm form);

    //学生错题人数
    List<Map<String, Object>> knowledgeClassErrorQuestion(WrongBizListForm form);

    /**
     * Returns a knowledge atlas as TreeNode roots; getWrongKnowledge at the end also builds a
     * TreeNode list from the same form type.
     */
    List<TreeNode> knowledgeAtlas(WrongBizListForm form);

    /**
     * Plain list lookup filtered by the shared WrongBizListForm.
     */
    List<WrongBookDto> findWrongBook(WrongBizListForm form);

    //错题总数
    List<WrongBookDto> newErrorQuestion(WrongBizListForm form);

    //客观题不会和不熟悉数量
    List<WrongBookDto> newErrorObjectType(WrongBizListForm form);

    //最近一段时间错题数
    List<Map<String, Object>> errorQuestionNumber(WrongBizListForm form);

    //最近一段时间错因
    List<Map<String, Object>> errorQuestionSituation(WrongBizListForm form);

    //答案疑问指导
    List<WrongBookBizDto> detailStudentWrongs(WrongBizDetailForm form);

    //题目解析答案
    Map<String, Object> findAnswerErrorCorrection(WrongBizListForm form);

    //学生丢分率
    String errorQuestionLosing(WrongBizListForm form);

    /**
     * 获取错题概览
     *
     * @param form
     * @return
     */
    WrongOverviewDto getWrongOverview(WrongStatisticsForm form);

    /**
     * 获取新增掌握错题趋势
     *
     * @param form
     * @return
     */
    List<NewAndMasteredErrorRecordDto> getNewAndMasteredErrorRecord(WrongStatisticsForm form);

    /**
     * 获取新增错题
     *
     * @param form
     * @return
     */
    NewErrorRecordDto getNewErrorRecord(WrongStatisticsForm form);

    /**
     * 获取掌握错题
     *
     * @param form
     * @return
     */
    MasterErrorRecordDto getMasterErrorRecord(WrongStatisticsForm form);

    /**
     * 获取错因类型分布
     *
     * @param form
     * @return
     */
    List<ErrorTypeDistributionDto> getErrorTypeDistribution(WrongStatisticsForm form);

    //错题知识点树
    List<TreeNode> getWrongKnowledge(WrongBizListForm form);
}
