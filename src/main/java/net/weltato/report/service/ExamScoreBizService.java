/*
 * Builds the score report data for exams: subject maxima with the students who hold them, current
 * and previous subject averages, the per-subject scores expected at the YI_BEN and ER_BEN lines,
 * counts and rates of students reaching score lines by district, school or class, counts of
 * students near a line, ranked subject-average tables, grade cut scores and per-class score
 * distributions. Every public method reads through the injected base services and assembles DTO
 * lists in memory, and the class keeps no state of its own between calls. Many methods write into
 * the caller's search param (exam id, category, total score, score line, area code, ranking, query
 * type), so a caller should not rely on that object's values afterwards. The line-based reports
 * follow one path: getScoreLine fills an ExamScoreLine first, then a per-group method appends an
 * overall row at index 0 and one row per group after it.
 */
package net.weltato.report.service;

import com.google.common.util.concurrent.AtomicDouble;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ClassSubjectAnalyseBizDto;
import net.weltato.report.dto.ExamSchoolAnalysisDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamScoreLine;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamStepSizeDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamSubjectStudentNumDto;
import net.weltato.report.dto.GradeScoreDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.dto.PreScoreDto;
import net.weltato.report.dto.SubjectDetailDto;
import net.weltato.report.dto.SubjectStepSizeBizDto;
import net.weltato.report.enums.ExamArrangeTypeEnum;
import net.weltato.report.enums.ExamDataEnum;
import net.weltato.report.enums.ExamScopeEnum;
import net.weltato.report.enums.ExamScoreLineNameEnum;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.enums.StepSizeTypeEnum;
import net.weltato.report.enums.SubjectCategoryEnum;
import net.weltato.report.enums.SubjectCategoryTypeEnum;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.param.ExamStepSizeSearchParam;
import net.weltato.report.param.ExamSubjectSearchParam;
import net.weltato.work.service.util.MathUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ExamScoreBizService implements IExamScoreBizService {

    /**
     * Source of every score query in this class: subject maxima and averages, participant counts,
     * rankings at a score line, predicted subject scores, per-student totals and the subject list
     * of an exam.
     */
    @Autowired
    private IExamScoreBaseService examScoreBaseService;

    /**
     * Returns the stored score lines of an exam. The callers here pick lines by name (YI_BEN,
     * ER_BEN) and by subject category, and getScoreLine reads them by position within a category.
     */
    @Autowired
    private IExamScoreLineBaseService examScoreLineBaseService;

    /**
     * Used only by getRanking, to turn a percentage into a score line for an exam and a category.
     */
    @Autowired
    private IExamBizService examBizService;

    /**
     * Used only by classSubjectAnalyze, to read the full mark of a subject in an exam.
     */
    @Autowired
    private IExamSubjectBaseService examSubjectBaseService;

    /**
     * Used only by classSubjectAnalyze, to read the SINGLE step width that splits a class's scores
     * into intervals.
     */
    @Autowired
    private IExamStepSizeBaseService examStepSizeBaseService;

    /**
     * A non-positive exam id is replaced by 1 on the caller's param before any query. Each listed
     * subject takes its highest score from the first row with the same subject and category; the
     * undivided branch matches on subject only. The students holding exactly that score are then
     * looked up to collect their school and class names.
     */
    @Override
    public List<MaxSubjectScoreDto> maxSubjectByParam(ExamScoreSearchParam searchParam) {
        // Rows are appended in block order: the WEN_KE subjects and their total, then the LI_KE
        // subjects and their total, or for the undivided type the subjects of getSubject(8)
        // followed by the overall total.
        List<MaxSubjectScoreDto> result = CollectionUtil.list();
        // The replacement is written into the caller's object, so the caller sees exam id 1
        // afterwards too; the blocks below also overwrite its category and total score in some
        // cases.
        if (searchParam.getExamId() <= 0) {
            searchParam.setExamId(1L);
        }

        // One query returns the maxima of all subjects in scope; each block below picks its rows
        // from this list in memory instead of querying the maximum per subject.
        List<MaxSubjectScoreDto> maxSubjectScoreDtoList = examScoreBaseService.maxSubjectByParam(searchParam);
        // Runs for the divided type when WEN_KE or ALL is requested. A category type other than Y
        // or N, or type Y with a category other than WEN_KE, LI_KE or ALL, reaches no block and
        // returns an empty list.
        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey() &&
                (searchParam.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey() || searchParam
                        .getSubjectCategory() == SubjectCategoryEnum.ALL.tokey())) {
            // getSubject(4) is the subject list that the rest of this class pairs with WEN_KE;
            // each of its subjects yields exactly one output row, in list order.
            List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
            subjects.stream().forEach(e -> {
                MaxSubjectScoreDto maxSubjectScoreDto = new MaxSubjectScoreDto();
                maxSubjectScoreDto.setSubjectId(e.getSubjectId());
                maxSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                maxSubjectScoreDto.setSubjectName(e.getSubjectName());
                List<MaxSubjectScoreDto> max
                        = maxSubjectScoreDtoList
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg.getSubjectCategory() == e
                                .getSubjectCategory()).collect(Collectors.toList());
                // Without a matching maximum, the DTO keeps its default total score, and that
                // default is still used as the score filter for the holder lookup that follows.
                if (!Util.isEmpty(max)) {
                    maxSubjectScoreDto.setTotalScore(max.get(0).getTotalScore());
                }
                // A fresh param keeps the caller's object untouched inside the loop. Only exam,
                // area, school, subject, category and the maximum are carried over, so any other
                // filter on the request does not narrow the holder lookup.
                ExamScoreSearchParam scoreSearchParam = new ExamScoreSearchParam();
                scoreSearchParam.setTotalScore(maxSubjectScoreDto.getTotalScore());
                scoreSearchParam.setExamId(searchParam.getExamId());
                scoreSearchParam.setSubjectCategory(e.getSubjectCategory());
                scoreSearchParam.setSubjectId(e.getSubjectId());
                scoreSearchParam.setAreaCode(searchParam.getAreaCode());
                scoreSearchParam.setSchoolId(searchParam.getSchoolId());
                // Rows are looked up with the maximum as the total-score filter. With ties several
                // students come back, and possibly several schools and classes end up in the
                // joined names.
                List<ExamScoreDto> maxSubjects = examScoreBaseService.listByParam(scoreSearchParam);
                setSchoolAndClassNames(maxSubjects, maxSubjectScoreDto);
                result.add(maxSubjectScoreDto);
            });
            // For ALL, the param is switched to WEN_KE to find the liberal-arts maximum total,
            // then reset to ALL with a total of 0. That reset is what lets the LI_KE block below
            // also run for an ALL request.
            if (searchParam.getSubjectCategory() == SubjectCategoryEnum.ALL.tokey()) {
                searchParam.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
                // The maximum is searched with the category switched to WEN_KE but otherwise the
                // request's filters; a result that Util.isEmpty treats as empty becomes 0 on the
                // next line.
                Double max = examScoreBaseService.maxTotalScore(searchParam);
                max = Util.isEmpty(max) ? 0 : max;
                searchParam.setTotalScore(max);
                // Total-score rows are fetched with the maximum as the total-score filter, so
                // their school and class names describe who holds the top liberal-arts total.
                List<ExamScoreDto> listMax = examScoreBaseService.totalScoreByParam(searchParam);
                searchParam.setTotalScore(0);
                searchParam.setSubjectCategory(SubjectCategoryEnum.ALL.tokey());
                // The total row carries the exam id, which the per-subject rows above do not set.
                MaxSubjectScoreDto maxTotal = new MaxSubjectScoreDto();
                maxTotal.setExamId(searchParam.getExamId());
                // 12, 13 and 14 are the ids of the synthetic total rows. 12 and 13 match the ids
                // of the category total rows in avgSubjectsAll.
                maxTotal.setSubjectId(12);
                maxTotal.setSubjectName("文科总分");
                maxTotal.setTotalScore(max);
                maxTotal.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
                setSchoolAndClassNames(listMax, maxTotal);
                result.add(maxTotal);
            }
        }

        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey() &&
                (searchParam.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey() || searchParam
                        .getSubjectCategory() == SubjectCategoryEnum.ALL.tokey())) {
            // getSubject(5) is the subject list paired with LI_KE throughout this class; matching
            // uses both subject id and category, as in the WEN_KE block.
            List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
            subjects.stream().forEach(e -> {
                MaxSubjectScoreDto maxSubjectScoreDto = new MaxSubjectScoreDto();
                maxSubjectScoreDto.setSubjectId(e.getSubjectId());
                maxSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                maxSubjectScoreDto.setSubjectName(e.getSubjectName());
                List<MaxSubjectScoreDto> max
                        = maxSubjectScoreDtoList
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg.getSubjectCategory() == e
                                .getSubjectCategory()).collect(Collectors.toList());
                if (!Util.isEmpty(max)) {
                    maxSubjectScoreDto.setTotalScore(max.get(0).getTotalScore());
                }
                ExamScoreSearchParam scoreSearchParam = new ExamScoreSearchParam();
                scoreSearchParam.setTotalScore(maxSubjectScoreDto.getTotalScore());
                scoreSearchParam.setExamId(searchParam.getExamId());
                scoreSearchParam.setSubjectCategory(e.getSubjectCategory());
                scoreSearchParam.setSubjectId(e.getSubjectId());
                scoreSearchParam.setAreaCode(searchParam.getAreaCode());
                scoreSearchParam.setSchoolId(searchParam.getSchoolId());
                List<ExamScoreDto> maxSubjects = examScoreBaseService.listByParam(scoreSearchParam);
                setSchoolAndClassNames(maxSubjects, maxSubjectScoreDto);
                result.add(maxSubjectScoreDto);
            });
            if (searchParam.getSubjectCategory() == SubjectCategoryEnum.ALL.tokey()) {
                searchParam.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
                // The total is cleared before asking for the maximum, so a value left over from an
                // earlier block does not narrow the query. After this block, the param keeps LI_KE
                // and the maximum that was found.
                searchParam.setTotalScore(0);
                // As in the WEN_KE block, an empty maximum becomes 0 before it is stored on the
                // row and used as the holder filter.
                Double max = examScoreBaseService.maxTotalScore(searchParam);
                max = Util.isEmpty(max) ? 0 : max;
                searchParam.setTotalScore(max);
                List<ExamScoreDto> listMax = examScoreBaseService.totalScoreByParam(searchParam);
                MaxSubjectScoreDto maxTotal = new MaxSubjectScoreDto();
                maxTotal.setExamId(searchParam.getExamId());
                maxTotal.setSubjectId(13);
                maxTotal.setSubjectName("理科总分");
                maxTotal.setTotalScore(max);
                maxTotal.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
                setSchoolAndClassNames(listMax, maxTotal);
                result.add(maxTotal);
            }
        }
        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
            // For the undivided type the maxima are matched on subject id alone, so a row of any
            // category can supply the maximum, and the first match in the query order wins.
            List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
            subjects.stream().forEach(e -> {
                MaxSubjectScoreDto maxSubjectScoreDto = new MaxSubjectScoreDto();
                maxSubjectScoreDto.setSubjectId(e.getSubjectId());
                maxSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                maxSubjectScoreDto.setSubjectName(e.getSubjectName());
                List<MaxSubjectScoreDto> max
                        = maxSubjectScoreDtoList
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId()).collect(Collectors.toList());
                if (!Util.isEmpty(max)) {
                    maxSubjectScoreDto.setTotalScore(max.get(0).getTotalScore());
                }
                ExamScoreSearchParam scoreSearchParam = new ExamScoreSearchParam();
                scoreSearchParam.setTotalScore(maxSubjectScoreDto.getTotalScore());
                scoreSearchParam.setExamId(searchParam.getExamId());
                scoreSearchParam.setSubjectCategory(e.getSubjectCategory());
                scoreSearchParam.setSubjectId(e.getSubjectId());
                scoreSearchParam.setAreaCode(searchParam.getAreaCode());
                scoreSearchParam.setSchoolId(searchParam.getSchoolId());
                List<ExamScoreDto> maxSubjects = examScoreBaseService.listByParam(scoreSearchParam);
                setSchoolAndClassNames(maxSubjects, maxSubjectScoreDto);
                result.add(maxSubjectScoreDto);
            });
            // Unlike the divided blocks, this runs for every type N request. The caller's param is
            // left carrying WEN_LI_KE and the found maximum as its total score.
            searchParam.setSubjectCategory(SubjectCategoryEnum.WEN_LI_KE.tokey());
            searchParam.setTotalScore(0);
            // The total score was cleared on the line before, so a total already on the caller's
            // param does not narrow the search for the maximum.
            Double max = examScoreBaseService.maxTotalScore(searchParam);
            max = Util.isEmpty(max) ? 0 : max;
            searchParam.setTotalScore(max);
            List<ExamScoreDto> listMax = examScoreBaseService.totalScoreByParam(searchParam);
            MaxSubjectScoreDto maxTotal = new MaxSubjectScoreDto();
            maxTotal.setExamId(searchParam.getExamId());
            // 14 labels the overall total row of the undivided case, next to 12 and 13 for the two
            // category totals.
            maxTotal.setSubjectId(14);
            maxTotal.setSubjectName("总分");
            maxTotal.setTotalScore(max);
            maxTotal.setSubjectCategory(SubjectCategoryEnum.WEN_LI_KE.tokey());
            setSchoolAndClassNames(listMax, maxTotal);
            result.add(maxTotal);
        }

        return result;
    }

    /**
     * Joins the distinct school names, and per school the distinct class names, with commas, then
     * drops the trailing comma. A class name shared by two schools appears once per school. Map
     * and set order is not defined, so the name order can differ between calls. With no rows, the
     * target fields are left unchanged. A null school name makes groupingBy throw.
     */
    private void setSchoolAndClassNames(List<ExamScoreDto> maxSubjects, MaxSubjectScoreDto subjectScoreDto) {
        // The map is keyed by school name, and each value is the set of class names seen at that
        // school, so repeated class names within one school collapse to one.
        Map<String, Set<String>> name = maxSubjects.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolName,
                Collectors.mapping(ExamScoreDto::getClassName, Collectors.toSet())));
        StringBuffer schoolNames = new StringBuffer();
        StringBuffer classNames = new StringBuffer();
        // An empty map means no holders were found, and the DTO keeps whatever names it already
        // had.
        if (name.size() > 0) {
            // For school A with classes 1 and 2 and school B with class 1, the output is A,B and
            // 1,2,1, with map and set order deciding the actual sequence.
            for (String key : name.keySet()) {
                schoolNames.append(key).append(",");
                name.get(key).stream().forEach(className -> classNames.append(className).append(","));
            }
            // At least one school was appended, so a trailing comma exists to remove; the class
            // names come from the same loop, so they end in a comma as well.
            subjectScoreDto.setSchoolNames(schoolNames.deleteCharAt(schoolNames.length() - 1).toString());
            subjectScoreDto.setClassNames(classNames.deleteCharAt(classNames.length() - 1).toString());
        }
    }

    /**
     * Always returns two rows, current exam first and previous second. A row stays empty when its
     * exam id is not positive or no averages come back.
     */
    @Override
    public List<SubjectDetailDto> avgSubjectsByParam(ExamScoreSearchParam searchParam) {
        List<SubjectDetailDto> result = CollectionUtil.list();
        SubjectDetailDto detailDto = new SubjectDetailDto();
        if (searchParam.getExamId() > 0) {
            // One row per subject average comes back for the current exam, and all of them are
            // merged into the single detailDto.
            List<AvgSubjectScoreDto> scoreDtos = examScoreBaseService.avgSubjectsByParam(searchParam);
            if (!Util.isEmpty(scoreDtos)) {
                detailDto.setExamId(searchParam.getExamId());
                // The participant count is queried with the same filters as the averages, so both
                // describe the same students.
                detailDto.setPersonNumber(examScoreBaseService.personNumber(searchParam));
                // setDetail adds into the same detailDto on every row, so its category and overall
                // totals accumulate across all returned averages.
                scoreDtos.stream().forEach(e -> {
                    setDetail(detailDto, e);
                });
            }
        }
        // Added even when empty, so index 0 always describes the current exam and index 1 the
        // previous one.
        result.add(detailDto);


        SubjectDetailDto preDetailDto = new SubjectDetailDto();
        // A non-positive previous exam id skips the query, and the second row then carries only
        // default values.
        if (searchParam.getPreExamId() > 0) {
            // Reusing searchParam means the previous exam is filtered exactly like the current one
            // apart from the exam id. The caller's param keeps the previous exam id afterwards.
            searchParam.setExamId(searchParam.getPreExamId());
            List<AvgSubjectScoreDto> preScoreDtos = examScoreBaseService.avgSubjectsByParam(searchParam);
            if (!Util.isEmpty(preScoreDtos)) {
                preDetailDto.setExamId(searchParam.getPreExamId());
                preDetailDto.setPersonNumber(examScoreBaseService.personNumber(searchParam));
                preScoreDtos.stream().forEach(e -> {
                    setDetail(preDetailDto, e);
                });
            }
        }
        result.add(preDetailDto);
        return result;
    }

    /**
     * Every subject's average is added into ZongFen. Subjects 1 to 3 (the language, mathematics
     * and English fields) with WEN_KE or LI_KE go into the matching category field and category
     * total; with any other category they only set the plain field. Subjects 4 to 6 feed LiZong
     * and LiZongFen, and subjects 7 to 9 feed WenZong and WenZongFen. Other subject ids reach only
     * ZongFen.
     */
    private void setDetail(SubjectDetailDto target, AvgSubjectScoreDto source) {
        // Adding every row into ZongFen means averages of 100, 95 and 90 give 285 whatever their
        // categories, even when the rows mix WEN_KE and LI_KE.
        target.setZongFen(addDouble(target.getZongFen(), source.getTotalScore()));
        switch (source.getSubjectId()) {
            case 1:
                // WEN_KE and LI_KE averages of the same subject fill separate fields, so one
                // detail row can hold both when the source list contains both.
                if (source.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                    target.setLanguageWen(source.getTotalScore());
                    target.setWenZongFen(
                            addDouble(target.getWenZongFen(), source.getTotalScore()));
                } else if (source.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                    target.setLanguageLi(source.getTotalScore());
                    target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                } else {
                    // The average is stored here, but no category total grows; only ZongFen above
                    // has counted it.
                    target.setLanguage(source.getTotalScore());
                }
                break;
            case 2:
                if (source.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                    target.setMathematicsWen(source.getTotalScore());
                    target.setWenZongFen(
                            addDouble(target.getWenZongFen(), source.getTotalScore()));
                } else if (source.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                    target.setMathematicsLi(source.getTotalScore());
                    target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                } else {
                    target.setMathematics(source.getTotalScore());
                }
                break;
            case 3:
                if (source.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                    target.setEnglishWen(source.getTotalScore());
                    target.setWenZongFen(
                            addDouble(target.getWenZongFen(), source.getTotalScore()));
                } else if (source.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                    target.setEnglishLi(source.getTotalScore());
                    target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                } else {
                    target.setEnglish(source.getTotalScore());
                }
                break;
            // Physics, chemistry and biology feed both the composite LiZong and the category total
            // LiZongFen: averages of 80, 75 and 70 add 225 to each field.
            case 4:
                target.setPhysics(source.getTotalScore());
                target.setLiZong(addDouble(target.getLiZong(), source.getTotalScore()));
                target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                break;
            case 5:
                target.setChemistry(source.getTotalScore());
                target.setLiZong(addDouble(target.getLiZong(), source.getTotalScore()));
                target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                break;
            case 6:
                target.setBiology(source.getTotalScore());
                target.setLiZong(addDouble(target.getLiZong(), source.getTotalScore()));
                target.setLiZongFen(addDouble(target.getLiZongFen(), source.getTotalScore()));
                break;
            // Politics, history and geography mirror the science cases on the Wen side, feeding
            // WenZong and WenZongFen.
            case 7:
                target.setPolitics(source.getTotalScore());
                target.setWenZong(addDouble(target.getWenZong(), source.getTotalScore()));
                target.setWenZongFen(addDouble(target.getWenZongFen(), source.getTotalScore()));
                break;
            case 8:
                target.setHistory(source.getTotalScore());
                target.setWenZong(addDouble(target.getWenZong(), source.getTotalScore()));
                target.setWenZongFen(addDouble(target.getWenZongFen(), source.getTotalScore()));
                break;
            case 9:
                target.setGeography(source.getTotalScore());
                target.setWenZong(addDouble(target.getWenZong(), source.getTotalScore()));
                target.setWenZongFen(addDouble(target.getWenZongFen(), source.getTotalScore()));
                break;
            // Unknown subject ids are ignored here, although ZongFen has already counted them at
            // the top.
            default:
                break;
        }
    }

    /**
     * Adds through the decimal text of each double, so 0.1 + 0.2 gives 0.3 rather than
     * 0.30000000000000004. Only the addition is decimal; the result is converted back to double.
     */
    public static double addDouble(double m1, double m2) {
        // Double.toString gives the shortest decimal text that maps back to the same double, so
        // 0.1 becomes exactly 0.1 here instead of its long binary expansion.
        BigDecimal p1 = new BigDecimal(Double.toString(m1));
        BigDecimal p2 = new BigDecimal(Double.toString(m2));
        // The exact decimal sum is rounded once, to the nearest double.
        return p1.add(p2).doubleValue();
    }

    /**
     * Both lists are fetched with the same filters, the second one for the previous exam. The
     * caller's param keeps the previous exam id afterwards.
     */
    @Override
    public List<AvgSubjectScoreDto> avgSubjectsAll(ExamScoreSearchParam searchParam) {
        List<AvgSubjectScoreDto> result = CollectionUtil.list();
        // Current averages are fetched before the exam id on the param is swapped for the previous
        // one.
        List<AvgSubjectScoreDto> avgSubjectScoreDtos = examScoreBaseService.avgSubjectsByParam(searchParam);
        // Saved so the composite rows are labelled with the current exam, even though the param
        // carries the previous exam id from the next line on.
        long examId = searchParam.getExamId();
        // The swap happens even when the previous exam id is 0 or negative; the query below still
        // runs, and its result is used only when the id is positive.
        searchParam.setExamId(searchParam.getPreExamId());
        List<AvgSubjectScoreDto> preAvgSubjectScoreDtos = examScoreBaseService.avgSubjectsByParam(searchParam);
        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey() &&
                (searchParam.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey() || searchParam
                        .getSubjectCategory() == SubjectCategoryEnum.ALL.tokey())) {
            // Subject id 11 labels the liberal-arts composite row; its totals start at the DTO's
            // defaults and grow as the subjects are matched.
            AvgSubjectScoreDto wenZong = new AvgSubjectScoreDto();
            wenZong.setExamId(examId);
            wenZong.setSubjectId(11);
            wenZong.setSubjectName("文综");
            wenZong.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
            AvgSubjectScoreDto wenZongfen = new AvgSubjectScoreDto();
            wenZongfen.setExamId(examId);
            wenZongfen.setSubjectId(12);
            wenZongfen.setSubjectName("文科总分");
            wenZongfen.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
            List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
            // Every listed subject gets a row even without data. wenZong adds only politics,
            // history and geography, while wenZongfen adds every listed subject. Previous-exam
            // sums are built the same way, but only when a previous exam is given and returned
            // averages.
            subjects.stream().forEach(e -> {
                AvgSubjectScoreDto avgSubjectScoreDto = new AvgSubjectScoreDto();
                avgSubjectScoreDto.setSubjectId(e.getSubjectId());
                avgSubjectScoreDto.setSubjectName(e.getSubjectName());
                avgSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                // Current averages are matched on both subject id and category, and only the first
                // match is used.
                List<AvgSubjectScoreDto> avgSubjectScoreDtoList
                        = avgSubjectScoreDtos
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg.getSubjectCategory() == e
                                .getSubjectCategory()).collect(Collectors.toList());
                if (!Util.isEmpty(avgSubjectScoreDtoList)) {
                    avgSubjectScoreDto.setTotalScore(avgSubjectScoreDtoList.get(0).getTotalScore());
                }
                // Checked for each subject, but the outcome is the same for every subject of one
                // call.
                if (searchParam.getPreExamId() > 0 && !Util.isEmpty(preAvgSubjectScoreDtos)) {
                    List<AvgSubjectScoreDto> preAvgSubjectScoreDtoList
                            = preAvgSubjectScoreDtos
                            .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg
                                    .getSubjectCategory() == e.getSubjectCategory()).collect(Collectors.toList());
                    if (!Util.isEmpty(preAvgSubjectScoreDtoList)) {
                        avgSubjectScoreDto.setPreAvgScore(preAvgSubjectScoreDtoList.get(0).getTotalScore());
                    }
                    if (ExamSubjectEnum.POLITICS.intKey() == e.getSubjectId() || ExamSubjectEnum.HISTORY.intKey() == e
                            .getSubjectId() || ExamSubjectEnum.GEOGRAPHY
                            .intKey() == e.getSubjectId()) {
                        // A subject without a previous average adds the DTO's default previous
                        // score to the previous-exam sums.
                        wenZong.setPreAvgScore(addDouble(wenZong.getPreAvgScore(), avgSubjectScoreDto.getPreAvgScore()));
                    }
                    wenZongfen.setPreAvgScore(addDouble(wenZongfen.getPreAvgScore(), avgSubjectScoreDto.getPreAvgScore
                            ()));
                }
                if (ExamSubjectEnum.POLITICS.intKey() == e.getSubjectId() || ExamSubjectEnum.HISTORY.intKey() == e
                        .getSubjectId() || ExamSubjectEnum.GEOGRAPHY
                        .intKey() == e.getSubjectId()) {
                    // A subject without a current average keeps the DTO's default total score, and
                    // that default is what it adds to the sums.
                    wenZong.setTotalScore(addDouble(wenZong.getTotalScore(), avgSubjectScoreDto.getTotalScore()));
                }
                wenZongfen.setTotalScore(addDouble(wenZongfen.getTotalScore(), avgSubjectScoreDto.getTotalScore()));
                result.add(avgSubjectScoreDto);
            });
            // The composite row is always appended after the subjects. The category total row is
            // appended only when WEN_KE alone was requested, not for ALL.
            result.add(wenZong);
            if (searchParam.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                result.add(wenZongfen);
            }
        }

        // Also runs for ALL after the liberal-arts rows, so an ALL result holds the WEN_KE
        // subjects, wenZong, the LI_KE subjects and liZong, without either category total row.
        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey() &&
                (searchParam.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey() || searchParam
                        .getSubjectCategory() == SubjectCategoryEnum.ALL.tokey())) {
            AvgSubjectScoreDto liZong = new AvgSubjectScoreDto();
            liZong.setExamId(examId);
            // 10 labels the science composite row and 13 the science total row below.
            liZong.setSubjectId(10);
            liZong.setSubjectName("理综");
            liZong.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
            AvgSubjectScoreDto liZongFen = new AvgSubjectScoreDto();
            liZongFen.setExamId(examId);
            liZongFen.setSubjectId(13);
            liZongFen.setSubjectName("理科总分");
            liZongFen.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
            // The LI_KE subject list, processed exactly like the WEN_KE list above.
            List<ExamSubjectEnum.Subject> liSubjects = ExamSubjectEnum.getSubject(5);
            liSubjects.stream().forEach(e -> {
                AvgSubjectScoreDto avgSubjectScoreDto = new AvgSubjectScoreDto();
                avgSubjectScoreDto.setSubjectId(e.getSubjectId());
                avgSubjectScoreDto.setSubjectName(e.getSubjectName());
                avgSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                List<AvgSubjectScoreDto> avgSubjectScoreDtoList
                        = avgSubjectScoreDtos
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg.getSubjectCategory() == e
                                .getSubjectCategory()).collect(Collectors.toList());
                if (!Util.isEmpty(avgSubjectScoreDtoList)) {
                    avgSubjectScoreDto.setTotalScore(avgSubjectScoreDtoList.get(0).getTotalScore());
                }
                if (searchParam.getPreExamId() > 0 && !Util.isEmpty(preAvgSubjectScoreDtos)) {
                    List<AvgSubjectScoreDto> preAvgSubjectScoreDtoList
                            = preAvgSubjectScoreDtos
                            .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId() && avg
                                    .getSubjectCategory() == e.getSubjectCategory()).collect(Collectors.toList());
                    if (!Util.isEmpty(preAvgSubjectScoreDtoList)) {
                        avgSubjectScoreDto.setPreAvgScore(preAvgSubjectScoreDtoList.get(0).getTotalScore());
                    }
                    // Only physics, biology and chemistry go into liZong, while liZongFen adds
                    // every listed subject, the same split as on the Wen side.
                    if (ExamSubjectEnum.PHYSICS.intKey() == e.getSubjectId() || ExamSubjectEnum.BIOLOGY.intKey() == e
                            .getSubjectId() || ExamSubjectEnum.CHEMISTRY
                            .intKey() == e.getSubjectId()) {
                        liZong.setPreAvgScore(addDouble(liZong.getPreAvgScore(), avgSubjectScoreDto.getPreAvgScore()));
                    }
                    liZongFen.setPreAvgScore(addDouble(liZongFen.getPreAvgScore(), avgSubjectScoreDto.getPreAvgScore()));
                }
                if (ExamSubjectEnum.PHYSICS.intKey() == e.getSubjectId() || ExamSubjectEnum.BIOLOGY.intKey() == e
                        .getSubjectId() || ExamSubjectEnum.CHEMISTRY
                        .intKey() == e.getSubjectId()) {
                    liZong.setTotalScore(addDouble(liZong.getTotalScore(), avgSubjectScoreDto.getTotalScore()));
                }
                liZongFen.setTotalScore(addDouble(liZongFen.getTotalScore(), avgSubjectScoreDto.getTotalScore()));
                result.add(avgSubjectScoreDto);
            });
            // As above: the composite row always, the category total only for LI_KE alone.
            result.add(liZong);
            if (searchParam.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                result.add(liZongFen);
            }
        }
        // In the undivided case, rows match on subject id only, and no composite rows are added.
        if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
            // getSubject(9) supplies the undivided list here, while the undivided branch of
            // maxSubjectByParam uses getSubject(8).
            List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(9);
            subjects.stream().forEach(e -> {
                AvgSubjectScoreDto avgSubjectScoreDto = new AvgSubjectScoreDto();
                avgSubjectScoreDto.setSubjectId(e.getSubjectId());
                avgSubjectScoreDto.setSubjectName(e.getSubjectName());
                avgSubjectScoreDto.setSubjectCategory(e.getSubjectCategory());
                List<AvgSubjectScoreDto> avgSubjectScoreDtoList
                        = avgSubjectScoreDtos
                        .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId()).collect(Collectors.toList());
                if (!Util.isEmpty(avgSubjectScoreDtoList)) {
                    avgSubjectScoreDto.setTotalScore(avgSubjectScoreDtoList.get(0).getTotalScore());
                }
                // Previous averages are filled only when a previous exam is set and returned data;
                // otherwise the row keeps its default previous score.
                if (searchParam.getPreExamId() > 0 && !Util.isEmpty(preAvgSubjectScoreDtos)) {
                    List<AvgSubjectScoreDto> preAvgSubjectScoreDtoList
                            = preAvgSubjectScoreDtos
                            .stream().filter(avg -> avg.getSubjectId() == e.getSubjectId()).collect(Collectors.toList());
                    if (!Util.isEmpty(preAvgSubjectScoreDtoList)) {
                        avgSubjectScoreDto.setPreAvgScore(preAvgSubjectScoreDtoList.get(0).getTotalScore());
                    }
                }
                result.add(avgSubjectScoreDto);
            });

        }

        return result;
    }

    /**
     * Fills one score-line row. ranking is the number of students reaching the line. A ranking of
     * 0 is treated as 1, and the position is passed zero-based, so 120 students at or above the
     * line become offset 119. predictionScore is queried per subject with that offset, the exam,
     * the school, the category and the subject. A missing score counts as 0. The score is added
     * into the total of its own category (WenZongFen, LiZongFen or ZongFen), so categories never
     * mix. The same search param is reused, with its subject fields overwritten on each iteration.
     */
    private void setSubjectDetailDto(SubjectDetailDto target, List<ExamSubjectEnum.Subject> subjects, int ranking,
                                     long schoolId) {
        // A new param is built so the caller's search state is untouched; it carries only exam,
        // school, the offset and, per subject, category and subject id.
        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setExamId(target.getExamId());
        searchParam.setSchoolId(schoolId);
        ranking = ranking == 0 ? 1 : ranking;
        searchParam.setRanking(ranking - 1);
        // Each subject costs one predictionScore query, all of them at the same offset.
        subjects.stream().forEach(e -> {
            searchParam.setSubjectCategory(e.getSubjectCategory());
            searchParam.setSubjectId(e.getSubjectId());
            Double score = examScoreBaseService.predictionScore(searchParam);
            score = Util.isEmpty(score) ? 0 : score;
            if (e.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                target.setWenZongFen(
                        addDouble(target.getWenZongFen(), score));
            } else if (e.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                target.setLiZongFen(
                        addDouble(target.getLiZongFen(), score));
            } else {
                target.setZongFen(
                        addDouble(target.getZongFen(), score));
            }
            // Besides the category total above, the score lands in exactly one per-subject field;
            // the composite LiZong and WenZong fields are never filled here, unlike in setDetail.
            switch (e.getSubjectId()) {
                case 1:
                    if (e.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                        target.setLanguageWen(score);
                    } else if (e.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                        target.setLanguageLi(score);
                    } else {
                        target.setLanguage(score);
                    }
                    break;
                case 2:
                    if (e.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                        target.setMathematicsWen(score);
                    } else if (e.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                        target.setMathematicsLi(score);
                    } else {
                        target.setMathematics(score);
                    }
                    break;
                case 3:
                    if (e.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
                        target.setEnglishWen(score);
                    } else if (e.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
                        target.setEnglishLi(score);
                    } else {
                        target.setEnglish(score);
                    }
                    break;
                // Science and humanities subjects have no category variants, so for them the
                // category only decided which total grew above.
                case 4:
                    target.setPhysics(score);
                    break;
                case 5:
                    target.setChemistry(score);
                    break;
                case 6:
                    target.setBiology(score);
                    break;
                case 7:
                    target.setPolitics(score);
                    break;
                case 8:
                    target.setHistory(score);
                    break;
                case 9:
                    target.setGeography(score);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Calls setSubjectDetailDto once for each stored line that matches one of the six name and
     * category pairs. WEN_KE and LI_KE lines with the same name fill different fields of the same
     * row. Lines with other names or categories are ignored. The search param is shared, so its
     * category and score line are reset for each stored line before the ranking query.
     */
    private void defaultScoreLine(SubjectDetailDto subjectYiBen, SubjectDetailDto subjectErBen, long examId,
                                  long schoolId) {
        // Loads every stored line of the exam at once; an empty result leaves both rows untouched.
        List<ExamScoreLineDto> examScoreLineDtos = examScoreLineBaseService.getByExamId(examId);
        if (!Util.isEmpty(examScoreLineDtos)) {
            // Built once and reused across lines; the loop overwrites category and score line
            // before each ranking query, while exam and school stay fixed.
            ExamScoreSearchParam preSearch = new ExamScoreSearchParam();
            preSearch.setExamId(examId);
            preSearch.setSchoolId(schoolId);
            for (ExamScoreLineDto e : examScoreLineDtos) {
                preSearch.setSubjectCategory(e.getSubjectCategory());
                // The stored line's own score becomes the threshold, so the ranking is read for
                // that line within this school and category.
                preSearch.setScoreLine(e.getScore());
                // A YI_BEN line of WEN_KE fills the WEN_KE fields and WenZongFen of subjectYiBen;
                // the LI_KE case below fills other fields of the same row.
                if (ExamScoreLineNameEnum.YI_BEN.value().equals(e.getScoreLineName()) &&
                        SubjectCategoryEnum.WEN_KE.tokey() == e.getSubjectCategory()) {
                    int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
                    List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                    setSubjectDetailDto(subjectYiBen, subjects, ranking, schoolId);
                }

                if (ExamScoreLineNameEnum.YI_BEN.value().equals(e.getScoreLineName()) &&
                        SubjectCategoryEnum.LI_KE.tokey() == e.getSubjectCategory()) {
                    int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
                    List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                    setSubjectDetailDto(subjectYiBen, subjects, ranking, schoolId);
                }

                if (ExamScoreLineNameEnum.ER_BEN.value().equals(e.getScoreLineName()) &&
                        SubjectCategoryEnum.WEN_KE.tokey() == e.getSubjectCategory()) {
                    int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
                    List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                    setSubjectDetailDto(subjectErBen, subjects, ranking, schoolId);
                }
                if (ExamScoreLineNameEnum.ER_BEN.value().equals(e.getScoreLineName()) &&
                        SubjectCategoryEnum.LI_KE.tokey() == e.getSubjectCategory()) {
                    int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
                    List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                    setSubjectDetailDto(subjectErBen, subjects, ranking, schoolId);
                }
				// Undivided lines are read with the getSubject(8) list and also fill subjectYiBen
				// or subjectErBen by line name.
				if (ExamScoreLineNameEnum.YI_BEN.value().equals(e.getScoreLineName()) &&
						SubjectCategoryEnum.WEN_LI_KE.tokey() == e.getSubjectCategory()) {
					int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
					List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
					setSubjectDetailDto(subjectYiBen, subjects, ranking, schoolId);
				}

				if (ExamScoreLineNameEnum.ER_BEN.value().equals(e.getScoreLineName()) &&
						SubjectCategoryEnum.WEN_LI_KE.tokey() == e.getSubjectCategory()) {
					int ranking = examScoreBaseService.rankingTotalByParam(preSearch);
					List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
					setSubjectDetailDto(subjectErBen, subjects, ranking, schoolId);
				}

            }
        }
    }


    /**
     * The cache key is built by string concatenation with the param, so it depends on
     * ExamScoreSearchParam.toString covering every field this method reads. Requests with the same
     * text share one cached list.
     */
    @Override
    @Cacheable(value = "SubjectDetailDto#60*3", key = "'ExamScoreBizService_predictionScore_'+#searchParam")
    public List<SubjectDetailDto> predictionScore(ExamScoreSearchParam searchParam) {
        // The four rows are built up front, so every call returns all four whether or not any
        // score line matched.
        List<SubjectDetailDto> result = CollectionUtil.list();
        // The constructor takes the exam id; each row's line name is set right after.
        SubjectDetailDto preSubjectYiBen = new SubjectDetailDto(searchParam.getPreExamId());
        preSubjectYiBen.setExamScoreLineName(ExamScoreLineNameEnum.YI_BEN.value());
        SubjectDetailDto preSubjectErBen = new SubjectDetailDto(searchParam.getPreExamId());
        preSubjectErBen.setExamScoreLineName(ExamScoreLineNameEnum.ER_BEN.value());

        SubjectDetailDto subjectYiBen = new SubjectDetailDto(searchParam.getExamId());
        subjectYiBen.setExamScoreLineName(ExamScoreLineNameEnum.YI_BEN.value());
        SubjectDetailDto subjectErBen = new SubjectDetailDto(searchParam.getExamId());
        subjectErBen.setExamScoreLineName(ExamScoreLineNameEnum.ER_BEN.value());

        // Previous-exam rows always come from the previous exam's stored lines, whatever the
        // arrange type of the request.
        if (searchParam.getPreExamId() > 0) {
            defaultScoreLine(preSubjectYiBen, preSubjectErBen, searchParam.getPreExamId(), searchParam.getSchoolId());
        }

        // With no arrange type, the exam's stored score lines are used. SCORE treats the request
        // values as total scores. Any other type treats them as percentages and converts them
        // through getRanking.
        if (Util.isEmpty(searchParam.getArrangeType())) {
            defaultScoreLine(subjectYiBen, subjectErBen, searchParam.getExamId(), searchParam.getSchoolId());
        } else if (searchParam.getArrangeType() == ExamArrangeTypeEnum.SCORE.tokey()) {

            // One param is shared by the SCORE cases below; each case overwrites category and
            // score line before its ranking query, while exam and school stay fixed.
            ExamScoreSearchParam scoreSearchParam = new ExamScoreSearchParam();
            scoreSearchParam.setExamId(searchParam.getExamId());
            scoreSearchParam.setSchoolId(searchParam.getSchoolId());
            // A non-positive value skips the line, and those fields of the row keep their
            // defaults.
            if (searchParam.getKeyUniversityScorceWen() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
                scoreSearchParam.setScoreLine(searchParam.getKeyUniversityScorceWen());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }
            // Wen and Li lines both fill subjectYiBen, but in different category fields and
            // different category totals, so they do not overwrite each other.
            if (searchParam.getKeyUniversityScorceLi() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
                scoreSearchParam.setScoreLine(searchParam.getKeyUniversityScorceLi());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }
            // This case has no positive check, so an undivided request runs the ranking query even
            // when the Wen value is 0.
            if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.WEN_LI_KE.tokey());
                // In the undivided case, the Wen value serves as the line for WEN_LI_KE.
                scoreSearchParam.setScoreLine(searchParam.getKeyUniversityScorceWen());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }

            // The university values fill the ER_BEN row exactly as the key-university values
            // filled YI_BEN.
            if (searchParam.getUniversityScorceWen() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.WEN_KE.tokey());
                scoreSearchParam.setScoreLine(searchParam.getUniversityScorceWen());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }
            if (searchParam.getUniversityScorceLi() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.LI_KE.tokey());
                scoreSearchParam.setScoreLine(searchParam.getUniversityScorceLi());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }

            if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                scoreSearchParam.setSubjectCategory(SubjectCategoryEnum.WEN_LI_KE.tokey());
                scoreSearchParam.setScoreLine(searchParam.getUniversityScorceWen());
                int ranking = examScoreBaseService.rankingTotalByParam(scoreSearchParam);
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }
        } else {

            // Percentage branch: each value goes through getRanking, which first asks for the
            // score line at that percent and then the ranking at that line.
            if (searchParam.getKeyUniversityScorceWen() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                // The cast truncates a fractional percentage: 12.5 becomes 12.
                int ranking = getRanking(searchParam, (int)searchParam.getKeyUniversityScorceWen(), SubjectCategoryEnum.WEN_KE.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }
            if (searchParam.getKeyUniversityScorceLi() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                int ranking = getRanking(searchParam, (int)searchParam.getKeyUniversityScorceLi(), SubjectCategoryEnum.LI_KE.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }
            if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                // For the undivided case the percentage is resolved with the ALL category and the
                // Wen value.
                int ranking = getRanking(searchParam, (int)searchParam.getKeyUniversityScorceWen(), SubjectCategoryEnum.ALL.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
                setSubjectDetailDto(subjectYiBen, subjects, ranking, searchParam.getSchoolId());
            }

            if (searchParam.getUniversityScorceWen() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                int ranking = getRanking(searchParam, (int)searchParam.getUniversityScorceWen(), SubjectCategoryEnum.WEN_KE.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(4);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }
            if (searchParam.getUniversityScorceLi() > 0 && searchParam
                    .getSubjectCategoryType() == SubjectCategoryTypeEnum.Y.tokey()) {
                int ranking = getRanking(searchParam, (int)searchParam.getUniversityScorceLi(), SubjectCategoryEnum.LI_KE.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(5);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }
            if (searchParam.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                int ranking = getRanking(searchParam, (int)searchParam.getUniversityScorceWen(), SubjectCategoryEnum.ALL.tokey());
                List<ExamSubjectEnum.Subject> subjects = ExamSubjectEnum.getSubject(8);
                setSubjectDetailDto(subjectErBen, subjects, ranking, searchParam.getSchoolId());
            }

        }

        // Callers read the rows by position: current YI_BEN, previous YI_BEN, current ER_BEN,
        // previous ER_BEN. A row with no matching line stays as constructed, carrying only its
        // exam id and line name.
        result.add(subjectYiBen);
        result.add(preSubjectYiBen);
        result.add(subjectErBen);
        result.add(preSubjectErBen);

        return result;
    }


    /**
     * 划定比例转行排名
     */
    private int getRanking(ExamScoreSearchParam searchParam, int percent, int subjectCategory) {
        // examBizService converts the percentage into a score line for the exam and category; the
        // school filter is not passed to it, only to the ranking query.
        double scoreLine = examBizService.getScoreLine(searchParam.getExamId(), percent, subjectCategory);
        // A fresh param, so only exam, category, school and the line filter the ranking, not any
        // other field of the request.
        ExamScoreSearchParam rankingParam = new ExamScoreSearchParam();
        rankingParam.setExamId(searchParam.getExamId());
        rankingParam.setSubjectCategory(subjectCategory);
        rankingParam.setSchoolId(searchParam.getSchoolId());
        rankingParam.setScoreLine(scoreLine);
        return examScoreBaseService.rankingTotalByParam(rankingParam);
    }

    /**
     * Arrange type 0 replaces the request's value with the score of its category's YI_BEN line. Type 2
     * treats the request value as a percentage of participants and takes the ranking directly by
     * truncation: 800 students and 15 give 120. Every other type uses the request value as a score
     * line and queries the ranking for it.
     */
    @Override
    public List<PreScoreDto> keyUniversityScore(ExamScoreSearchParam searchParam) {
        List<PreScoreDto> result = CollectionUtil.list();
        // Stays empty when the category is none of WEN_KE, LI_KE and WEN_LI_KE; the method then
        // still runs its ranking queries but returns an empty list.
        List<ExamSubjectEnum.Subject> subjects = CollectionUtil.list();
        double scoreLine = 0;
        double preScoreLine = 0;
        int ranking = 0;
        int preRanking = 0;
        if (searchParam.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
            subjects = ExamSubjectEnum.getSubject(4);
            // Whether this request value is read as a score or a percentage, or replaced by a
            // stored line, depends on the arrange type below.
            scoreLine = searchParam.getKeyUniversityScorceWen();
        } else if (searchParam.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
            subjects = ExamSubjectEnum.getSubject(5);
            scoreLine = searchParam.getKeyUniversityScorceLi();
        } else if (searchParam.getSubjectCategory() == SubjectCategoryEnum.WEN_LI_KE.tokey()) {
            subjects = ExamSubjectEnum.getSubject(8);
            scoreLine = searchParam.getKeyUniversityScorceWen();
        }

        if (searchParam.getArrangeType() == 0) {
            List<ExamScoreLineDto> examScoreLineDtos = examScoreLineBaseService.getByExamId(searchParam.getExamId());
            if (!Util.isEmpty(examScoreLineDtos)) {
                // Every matching line overwrites scoreLine, so if several YI_BEN lines share the
                // category, the last one in the list wins.
                for (ExamScoreLineDto e : examScoreLineDtos) {
                    if (ExamScoreLineNameEnum.YI_BEN.value().equals(e.getScoreLineName())
                            && e.getSubjectCategory() == searchParam.getSubjectCategory()) {
                        scoreLine = e.getScore();
                    }
                }
            }
        } else if (searchParam.getArrangeType() == 2) {
            // The participant count uses the caller's param as given, with all its filters.
            int personNumber = examScoreBaseService.personNumber(searchParam);
            ranking = new Double(personNumber * scoreLine * 0.01).intValue();
        }

        // Every type except 2 ends here: the line is written into the caller's param and the
        // ranking is read for it with the request's other filters.
        if (searchParam.getArrangeType() != 2) {
            searchParam.setScoreLine(scoreLine);
            ranking = examScoreBaseService.rankingTotalByParam(searchParam);
        }
        // The previous exam's lines are loaded even when the previous exam id is not positive.
        List<ExamScoreLineDto> preExamScoreLineDtos = examScoreLineBaseService.getByExamId(searchParam.getPreExamId());
        // Without a stored YI_BEN line of this category, the previous exam's line stays 0.
        if (!Util.isEmpty(preExamScoreLineDtos)) {
            for (ExamScoreLineDto e : preExamScoreLineDtos) {
                if (ExamScoreLineNameEnum.YI_BEN.value().equals(e.getScoreLineName())
                        && e.getSubjectCategory() == searchParam.getSubjectCategory()) {
                    preScoreLine = e.getScore();
                }
            }
        }

        // A separate param keeps the previous exam's filters apart from the current ones, since
        // the loop below changes both.
        ExamScoreSearchParam preSearchParam = new ExamScoreSearchParam();
        preSearchParam.setExamId(searchParam.getPreExamId());
        preSearchParam.setScoreLine(preScoreLine);
        preSearchParam.setSubjectCategory(searchParam.getSubjectCategory());
        preSearchParam.setSchoolId(searchParam.getSchoolId());
        if (searchParam.getSchoolId() > 0) {
            preSearchParam.setSchoolId(searchParam.getSchoolId());
        }
        // The previous ranking is always queried; the previous predicted scores are read only when
        // the previous exam id is positive.
        preRanking = examScoreBaseService.rankingTotalByParam(preSearchParam);
        // Rankings of 0 become 1 and are passed zero-based, the same way as in
        // setSubjectDetailDto.
        ranking = ranking == 0 ? 1 : ranking;
        preRanking = preRanking == 0 ? 1 : preRanking;
        // Written into the caller's param, which the loop then reuses with a different subject id
        // on each pass.
        searchParam.setRanking(ranking - 1);
        preSearchParam.setRanking(preRanking - 1);

        subjects.stream().forEach(e1 -> {
            // Only the subject id changes for the current exam, so the category stays the
            // request's, whereas the previous param takes each subject's own category.
            searchParam.setSubjectId(e1.getSubjectId());
            Double dictionScore = examScoreBaseService.predictionScore(searchParam);
            PreScoreDto preScoreDto = new PreScoreDto();
            preScoreDto.setSubjectCategory(e1.getSubjectCategory());
            preScoreDto.setSubjectId(e1.getSubjectId());
            preScoreDto.setSubjectName(e1.getSubjectName());
            // A missing predicted score is reported as 0 rather than left empty.
            preScoreDto.setTotalScore(Util.isEmpty(dictionScore) ? 0 : dictionScore);
            if (searchParam.getPreExamId() > 0) {
                preSearchParam.setSubjectId(e1.getSubjectId());
                preSearchParam.setSubjectCategory(e1.getSubjectCategory());
                Double preDictionScore = examScoreBaseService.predictionScore(preSearchParam);
                preScoreDto.setPreTotalScore(Util.isEmpty(preDictionScore) ? 0 : preDictionScore);
            }
            result.add(preScoreDto);
        });

        return result;
    }

    /**
     * Counts the students at or above each score line and the share they make up, first for
     * everyone in scope and then per district, school or class. The thresholds are set once by
     * getScoreLine and reused for every group, and the rows come back with the overall row first
     * and the groups after it in no defined order.
     */
    @Override
    public List<ExamSchoolAnalysisDto> getOnlineCondition(ExamScoreBizParam param) {
        List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList = new ArrayList<>();
        // Keeps only the first four characters of the area code for the queries below, and the
        // shortened code stays in param. A non-empty code shorter than four characters makes
        // substring throw.
        if (!Util.isEmpty(param.getAreaCode())) {
            param.setAreaCode(param.getAreaCode().substring(0, 4));
        }
        // Per-student totals for the requested scope, school filter included; these are the
        // students counted in every row.
        List<ExamScoreDto> examScoreDtoList = examScoreBaseService.selectStudentTotalScore(param);
        // The stored lines are used only when getScoreLine runs with the ALL arrange type.
        List<ExamScoreLineDto> examScoreLineDtoList = examScoreLineBaseService.getByExamId(param.getExamId());
        ExamScoreLine thisScoreLine = new ExamScoreLine();
        // The school filter is cleared only for this query, so the score lines (percentage lines
        // in particular) come from every student in scope rather than one school. It is put back
        // right after, so the caller's param keeps its school.
        long schoolId = param.getSchoolId();
        param.setSchoolId(0L);
        List<ExamScoreDto> examScoreDtoList1 = examScoreBaseService.selectStudentTotalScore(param);
        param.setSchoolId(schoolId);
        // Must run before onlineCondition, which reads thisScoreLine. With an arrange type that
        // getScoreLine does not handle, every threshold keeps its default.
        getScoreLine(examScoreLineDtoList, thisScoreLine, param, examScoreDtoList1);

        // With no students in scope, the list is returned empty; the get(0) calls below depend on
        // this check.
        if (examScoreDtoList.size() > 0) {
            // The first call covers every student and adds the overall row at index 0. The grouped
            // calls below append one row per district, school or class after it, all measured
            // against the same thresholds. The overall row's names are then overwritten, which
            // relies on it being first.
            onlineCondition(param, examSchoolAnalysisDtoList, examScoreDtoList, thisScoreLine);
            // A statistical type other than ALL or SCHOOL returns just the overall row.
            if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
                //年级
                examSchoolAnalysisDtoList.get(0).setAreaName(examScoreDtoList.get(0).getProvinceName());
                examSchoolAnalysisDtoList.get(0).setSchoolName(examScoreDtoList.get(0).getCityName());
                if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                    // Grouping by area code gives one row per district; groupingBy never yields an
                    // empty list, so the get(0) calls inside onlineCondition always have data.
                    examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getAreaCode)).entrySet()
                            .forEach(p -> {
                                //区县
                                onlineCondition(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                            });
                } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                    examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolId)).entrySet()
                            .forEach(p -> {
                                //学校
                                onlineCondition(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                            });
                }
            } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
                // In the school view, the overall row is labelled with the school's name in its
                // class column, and one row follows per class id.
                examSchoolAnalysisDtoList.get(0).setClassName(examScoreDtoList.get(0).getSchoolName());
                examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassId)).entrySet()
                        .forEach(p -> {
                            //班级
                            onlineCondition(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                        });
            }
        }

        return examSchoolAnalysisDtoList;
    }

    /**
     * Reuses getOnlineCondition, drops rows whose No is "1", and orders the rest by key-university
     * rate from lowest to highest.
     */
    @Override
    public List<ExamSchoolAnalysisDto> getAreaScoreLine(ExamScoreBizParam param) {
        List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList = getOnlineCondition(param);
        // The rate text is parsed after every percent sign is removed, so "12.5%" sorts as 12.5; a
        // rate that is not a number after that makes BigDecimal throw.
        examSchoolAnalysisDtoList = examSchoolAnalysisDtoList.stream().filter(p -> !"1".equals(p.getNo()))
                .sorted(Comparator.comparing(p -> new BigDecimal(p.getKeyUniversityEnrollmentRate().replace("%", ""))))
                .collect(Collectors.toList());
        return examSchoolAnalysisDtoList;
    }

    /**
     * Passes the query straight to the base service with no further processing.
     */
    @Override
    public List<ExamSubjectStudentNumDto> getSubjectCategoryStudentNumber(ExamScoreSearchParam searchParam) {
        return examScoreBaseService.getSubjectCategoryStudentNumber(searchParam);
    }

    /**
     * Fills the thresholds used for counting students. ALL reads the exam's stored lines. SCORE
     * takes the request values as scores. PERCENTAGE turns the request values into scores over
     * examScoreDtoList. Any other arrange type leaves thisScoreLine untouched. Under ALL with no
     * stored lines, nothing is set.
     */
    private void getScoreLine(List<ExamScoreLineDto> examScoreLineDtoList, ExamScoreLine thisScoreLine,
                              ExamScoreBizParam param, List<ExamScoreDto> examScoreDtoList) {
        // Only three arrange types are handled; each fills either the undivided fields or the two
        // category sets, depending on the category type.
        if (ExamArrangeTypeEnum.ALL.tokey() == param.getArrangeType()) {
            if (Util.isEmpty(examScoreLineDtoList)) {
                return;
            }
            // Indexes 0, 1 and 2 are read as the key-university, university and college lines, so
            // this category needs at least three stored lines in that order; fewer makes get
            // throw. The sort key equals the filter value, so the lines keep the order in which
            // getByExamId returned them.
            if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                //不分文理科
                examScoreLineDtoList = getScoreLineSort(examScoreLineDtoList, SubjectCategoryEnum.WEN_LI_KE.tokey());
                // Undivided lines fill keyUniversity, university and college, the fields that
                // onlineCondition, getComparison and criticalStudent read for type N.
                thisScoreLine.setKeyUniversity(examScoreLineDtoList.get(0).getScore());
                thisScoreLine.setUniversity(examScoreLineDtoList.get(1).getScore());
                thisScoreLine.setCollege(examScoreLineDtoList.get(2).getScore());
            } else {
                // Each category's lines are set only when stored lines exist for it, and each
                // needs at least three, as above.
                if (examScoreLineDtoList.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE
                        .tokey()).count() > 0) {
                    //文科
                    List<ExamScoreLineDto> list = getScoreLineSort(examScoreLineDtoList, SubjectCategoryEnum.WEN_KE
                            .tokey());
                    // The liberal-arts lines feed only the WEN_KE comparisons in the counting
                    // methods.
                    thisScoreLine.setLiberalArtsKeyUniversity(list.get(0).getScore());
                    thisScoreLine.setLiberalArtsUniversity(list.get(1).getScore());
                    thisScoreLine.setLiberalArtsCollege(list.get(2).getScore());
                }
                if (examScoreLineDtoList.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.LI_KE
                        .tokey()).count() > 0) {
                    //理科
                    List<ExamScoreLineDto> list = getScoreLineSort(examScoreLineDtoList, SubjectCategoryEnum.LI_KE
                            .tokey());

                    thisScoreLine.setScienceKeyUniversity(list.get(0).getScore());
                    thisScoreLine.setScienceUniversity(list.get(1).getScore());
                    thisScoreLine.setScienceCollege(list.get(2).getScore());
                }
            }
        } else if (ExamArrangeTypeEnum.SCORE.tokey() == param.getArrangeType()) {
            // The SCORE case copies request values without any check, so a value of 0 makes a line
            // of 0.
            if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                //不分文理科
                thisScoreLine.setKeyUniversity(param.getKeyUniversityScorceWen());
                thisScoreLine.setUniversity(param.getUniversityScorceWen());
                thisScoreLine.setCollege(param.getCollegeScorceWen());
            } else {
                //文科
                thisScoreLine.setLiberalArtsKeyUniversity(param.getKeyUniversityScorceWen());
                thisScoreLine.setLiberalArtsUniversity(param.getUniversityScorceWen());
                thisScoreLine.setLiberalArtsCollege(param.getCollegeScorceWen());
                //理科
                thisScoreLine.setScienceKeyUniversity(param.getKeyUniversityScorceLi());
                thisScoreLine.setScienceUniversity(param.getUniversityScorceLi());
                thisScoreLine.setScienceCollege(param.getCollegeScorceLi());
            }
        } else if (ExamArrangeTypeEnum.PERCENTAGE.tokey() == param.getArrangeType()) {
            if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                // The count covers every row, but getPercentageScoreLine still filters on
                // WEN_LI_KE. Every row must carry that category for the count to match the
                // filtered rows.
                long count = examScoreDtoList.size();
                //不分文理科

                thisScoreLine.setKeyUniversity(getPercentageScoreLine(examScoreDtoList, SubjectCategoryEnum
                        .WEN_LI_KE.tokey(), count, param.getKeyUniversityScorceWen()));
                // All three undivided lines are computed over the same sorted rows, each with its
                // own percentage.
                thisScoreLine.setUniversity(getPercentageScoreLine(examScoreDtoList, SubjectCategoryEnum
                        .WEN_LI_KE.tokey(), count, param.getUniversityScorceWen()));
                thisScoreLine.setCollege(getPercentageScoreLine(examScoreDtoList, SubjectCategoryEnum
                        .WEN_LI_KE.tokey(), count, param.getCollegeScorceWen()));
            } else {
                // Each category passes its own count, so a percentage applies to that category's
                // students only: 10 percent of 300 liberal-arts students marks the 30th-highest
                // liberal-arts score.
                long liberalArtsCount = examScoreDtoList.stream().filter(p -> p.getSubjectCategory() ==
                        SubjectCategoryEnum.WEN_KE.tokey()).count();
                long scienceCount = examScoreDtoList.stream().filter(p -> p.getSubjectCategory() ==
                        SubjectCategoryEnum.LI_KE.tokey()).count();

                // A category with no students keeps its lines at the defaults, which also keeps
                // count 0 away from getPercentageScoreLine.
                if (liberalArtsCount > 0) {
                    //文科
                    thisScoreLine.setLiberalArtsKeyUniversity(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.WEN_KE.tokey(), liberalArtsCount, param.getKeyUniversityScorceWen()));
                    thisScoreLine.setLiberalArtsUniversity(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.WEN_KE.tokey(), liberalArtsCount, param.getUniversityScorceWen()));
                    thisScoreLine.setLiberalArtsCollege(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.WEN_KE.tokey(), liberalArtsCount, param.getCollegeScorceWen()));
                }
                if (scienceCount > 0) {
                    //理科
                    thisScoreLine.setScienceKeyUniversity(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.LI_KE.tokey(), scienceCount, param.getKeyUniversityScorceLi()));
                    thisScoreLine.setScienceUniversity(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.LI_KE.tokey(), scienceCount, param.getUniversityScorceLi()));
                    thisScoreLine.setScienceCollege(getPercentageScoreLine(examScoreDtoList,
                            SubjectCategoryEnum.LI_KE.tokey(), scienceCount, param.getCollegeScorceLi()));
                }
            }
        }

    }

    /**
     * Builds one analysis row for the given students and appends it; the caller decides whether
     * they are everyone in scope or one group. The name fields come from the first student, so the
     * list must not be empty.
     */
    private void onlineCondition(ExamScoreBizParam param, List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList,
                                 List<ExamScoreDto> examScoreDtoList, ExamScoreLine thisScoreLine) {
        ExamSchoolAnalysisDto examSchoolAnalysisDto = new ExamSchoolAnalysisDto();
        // Labels depend on the view: the district view shows city and district, the school view
        // district and school, and the class view only the class name.
        if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
            if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getCityName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getDistrictName());
            } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getDistrictName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getSchoolName());
            }
        } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
            examSchoolAnalysisDto.setClassName(examScoreDtoList.get(0).getClassName());
        }
        // The group size is the divisor of all three rates below, so a group of 40 with 10 above
        // the key-university line gets a rate of 10 over 40.
        examSchoolAnalysisDto.setExamNumber(examScoreDtoList.size());
        long liberalArtsKeyUniversityNumber = 0;
        long liberalArtsUniversityNumber = 0;
        long liberalArtsCollegeNumber = 0;
        long scienceKeyUniversityNumber = 0;
        long scienceUniversityNumber = 0;
        long scienceCollegeNumber = 0;
        long keyUniversityNumber = 0;
        long universityNumber = 0;
        long collegeNumber = 0;
        // A student counts toward a line when the total is at or above it: with a line of 550, a
        // total of 550 counts. The three counts overlap, so someone above the key-university line
        // is also counted for university and college. In the divided case, each student is
        // compared only with the lines of their own category, and the two category counts are
        // added.
        if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
            // A threshold left at its default by getScoreLine is still applied, and every student
            // with a total at or above it is counted.
            keyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getKeyUniversity()).count();
            universityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getUniversity()).count();
            collegeNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine.getCollege())
                    .count();
            examSchoolAnalysisDto.setKeyUniversityNumber(keyUniversityNumber);
            examSchoolAnalysisDto.setUniversityNumber(universityNumber);
            examSchoolAnalysisDto.setCollegeNumber(collegeNumber);
        } else {
            // A student whose category is neither WEN_KE nor LI_KE counts in examNumber but in
            // none of the divided line counts.
            liberalArtsKeyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                    thisScoreLine.getLiberalArtsKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                    .WEN_KE.tokey()).count();
            liberalArtsUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getLiberalArtsUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey())
                    .count();
            liberalArtsCollegeNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getLiberalArtsCollege() && p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()).count();
            scienceKeyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getScienceKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).count();
            scienceUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getScienceUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).count();
            scienceCollegeNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                    .getScienceCollege() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).count();
            // For example, 12 liberal-arts and 30 science students above their key-university
            // lines give a key-university number of 42.
            examSchoolAnalysisDto.setKeyUniversityNumber(liberalArtsKeyUniversityNumber + scienceKeyUniversityNumber);
            examSchoolAnalysisDto.setUniversityNumber(liberalArtsUniversityNumber + scienceUniversityNumber);
            examSchoolAnalysisDto.setCollegeNumber(liberalArtsCollegeNumber + scienceCollegeNumber);
        }
        // Rates are taken against examNumber, the size of this group, with two digits.
        examSchoolAnalysisDto.setKeyUniversityEnrollmentRate(MathUtil.accuracy(examSchoolAnalysisDto
                .getKeyUniversityNumber(), examSchoolAnalysisDto.getExamNumber(), 2));
        examSchoolAnalysisDto.setUniversityEnrollmentRate(MathUtil.accuracy(examSchoolAnalysisDto
                .getUniversityNumber(), examSchoolAnalysisDto.getExamNumber(), 2));
        examSchoolAnalysisDto.setCollegeEnrollmentRate(MathUtil.accuracy(examSchoolAnalysisDto.getCollegeNumber(),
                examSchoolAnalysisDto.getExamNumber(), 2));
        // Rows are appended in call order, which is why the first call in getOnlineCondition and
        // getComparisonOfLastOnline produces the overall row.
        examSchoolAnalysisDtoList.add(examSchoolAnalysisDto);
    }

    /**
     * Compares, per group, how many students reach one chosen score line in the current exam and
     * in the previous exam. scoreLineCode picks the YI_BEN or ER_BEN lines, and each exam is
     * measured against its own thresholds. The rows come back with the overall row first, then one
     * row per current-exam group.
     */
    @Override
    public List<ExamSchoolAnalysisDto> getComparisonOfLastOnline(ExamScoreBizParam param) {
        List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList = new ArrayList<>();
        if (!Util.isEmpty(param.getAreaCode())) {
            param.setAreaCode(param.getAreaCode().substring(0, 4));
        }
        //本次考试学生总分
        List<ExamScoreDto> examScoreDtoList = examScoreBaseService.selectStudentTotalScore(param);
        // The exam id is swapped for the previous exam's id for this one query, then put back so
        // the score lines below are read for the current exam.
        long examId = param.getExamId();
        // lastExamId replaces the exam id, so the previous list is read with the same area, school
        // and category filters as the current one.
        param.setExamId(param.getLastExamId());
        //上次考试学生总分
        List<ExamScoreDto> lastExamScoreDtoList = examScoreBaseService.selectStudentTotalScore(param);
        // Restored at once, because the stored lines and grouping labels below belong to the
        // current exam.
        param.setExamId(examId);

        // The current lines are used only when the requested arrange type is ALL; the previous
        // exam's lines are always used.
        List<ExamScoreLineDto> examScoreLineDtoList = examScoreLineBaseService.getByExamId(param.getExamId());
        List<ExamScoreLineDto> lastExamScoreLineDtoList = examScoreLineBaseService.getByExamId(param.getLastExamId());

        // Two separate threshold objects, because the two exams can have different lines.
        ExamScoreLine thisScoreLine = new ExamScoreLine();
        ExamScoreLine lastScoreLine = new ExamScoreLine();

        ExamScoreBizParam param1 = param;
        param1.setSchoolId(0L);
        // Queried with the school filter at 0, so percentage thresholds are taken over every
        // school in scope.
        List<ExamScoreDto> examScoreDtoList1 = examScoreBaseService.selectStudentTotalScore(param1);
        // Must run before the arrange type is overwritten on the next lines, so the current
        // thresholds follow the requested arrange type.
        getScoreLine(examScoreLineDtoList, thisScoreLine, param, examScoreDtoList1);
        ExamScoreBizParam param2 = param;
        param2.setArrangeType(ExamArrangeTypeEnum.ALL.tokey());
        // The previous thresholds always come from that exam's stored lines, because the arrange
        // type is set to ALL just before; the student list is not read in the ALL case.
        getScoreLine(lastExamScoreLineDtoList, lastScoreLine, param2, lastExamScoreDtoList);
        // Same guard as in getOnlineCondition: the get(0) calls below need at least one current
        // student.
        if (examScoreDtoList.size() > 0) {
            getComparison(param, examSchoolAnalysisDtoList, examScoreDtoList, lastExamScoreDtoList, thisScoreLine,
                    lastScoreLine);
            // As in getOnlineCondition, other statistical types return just the overall row.
            if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
                //年级
                examSchoolAnalysisDtoList.get(0).setAreaName(examScoreDtoList.get(0).getProvinceName());
                examSchoolAnalysisDtoList.get(0).setSchoolName(examScoreDtoList.get(0).getCityName());
                if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                    // Both exams are grouped by the same key, and each current group is paired
                    // with the previous group of that key.
                    Map<String, List<ExamScoreDto>> examScoreDtoMap = examScoreDtoList.stream().collect(Collectors
                            .groupingBy(ExamScoreDto::getAreaCode));
                    Map<String, List<ExamScoreDto>> lastExamScoreDtoMap = lastExamScoreDtoList.stream().collect
                            (Collectors.groupingBy(ExamScoreDto::getAreaCode));
                    // Only current groups produce rows; a group seen only in the previous exam is
                    // left out.
                    for (Map.Entry<String, List<ExamScoreDto>> e : examScoreDtoMap.entrySet()) {
                        //区县
                        getComparison(param, examSchoolAnalysisDtoList, e.getValue(), lastExamScoreDtoMap.get(e.getKey
                                ()), thisScoreLine, lastScoreLine);
                    }
                } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                    Map<Long, List<ExamScoreDto>> examScoreDtoMap = examScoreDtoList.stream().collect(Collectors
                            .groupingBy(ExamScoreDto::getSchoolId));
                    Map<Long, List<ExamScoreDto>> lastExamScoreDtoMap = lastExamScoreDtoList.stream().collect
                            (Collectors.groupingBy(ExamScoreDto::getSchoolId));
                    for (Map.Entry<Long, List<ExamScoreDto>> e : examScoreDtoMap.entrySet()) {
                        //学校
                        getComparison(param, examSchoolAnalysisDtoList, e.getValue(), lastExamScoreDtoMap.get(e
                                .getKey()), thisScoreLine, lastScoreLine);
                    }
                }
            } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
                examSchoolAnalysisDtoList.get(0).setClassName(examScoreDtoList.get(0).getSchoolName());
                Map<Long, List<ExamScoreDto>> examScoreDtoMap = examScoreDtoList.stream().collect(Collectors
                        .groupingBy(ExamScoreDto::getClassId));
                Map<Long, List<ExamScoreDto>> lastExamScoreDtoMap = lastExamScoreDtoList.stream().collect(Collectors
                        .groupingBy(ExamScoreDto::getClassId));
                for (Map.Entry<Long, List<ExamScoreDto>> e : examScoreDtoMap.entrySet()) {
                    //班级
                    getComparison(param, examSchoolAnalysisDtoList, e.getValue(), lastExamScoreDtoMap.get(e.getKey()),
                            thisScoreLine, lastScoreLine);
                }
            }

        }

        return examSchoolAnalysisDtoList;
    }

    /**
     * Builds one comparison row for a current group and its previous counterpart and appends it.
     * Name fields come from the current group's first student, so that list must not be empty,
     * while the previous list may be null or empty.
     */
    private void getComparison(ExamScoreBizParam param, List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList,
                               List<ExamScoreDto> examScoreDtoList, List<ExamScoreDto> lastExamScoreDtoList,
                               ExamScoreLine thisScoreLine, ExamScoreLine lastScoreLine) {
        // A group present now but absent from the previous exam gets null from the map lookup. An
        // empty list keeps its previous counts at zero.
        if (lastExamScoreDtoList == null) {
            lastExamScoreDtoList = new ArrayList<ExamScoreDto>();
        }
        ExamSchoolAnalysisDto examSchoolAnalysisDto = new ExamSchoolAnalysisDto();
        if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
            if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getCityName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getDistrictName());
            } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getDistrictName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getSchoolName());
            }
        } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
            examSchoolAnalysisDto.setClassName(examScoreDtoList.get(0).getClassName());
        }
        examSchoolAnalysisDto.setExamNumber(examScoreDtoList.size());
        examSchoolAnalysisDto.setLastExamNumber(lastExamScoreDtoList.size());
        // The headcount difference is current minus previous: 50 now and 46 before give 4, and a
        // shrinking group gives a negative value.
        examSchoolAnalysisDto.setNumberDifference(examScoreDtoList.size() - lastExamScoreDtoList.size());
        long liberalArtsKeyUniversityNumber = 0;
        long liberalArtsUniversityNumber = 0;
        long scienceKeyUniversityNumber = 0;
        long scienceUniversityNumber = 0;

        long lastLiberalArtsKeyUniversityNumber = 0;
        long lastLiberalArtsUniversityNumber = 0;
        long lastScienceKeyUniversityNumber = 0;
        long lastScienceUniversityNumber = 0;
        long keyUniversityNumber = 0;
        long universityNumber = 0;
        long lastKeyUniversityNumber = 0;
        long lastUniversityNumber = 0;
        // Only the YI_BEN and ER_BEN codes fill the online counts.
        if (ExamScoreLineNameEnum.YI_BEN.tokey() == param.getScoreLineCode()) {
            // Type N compares everyone against the undivided key-university line of each exam.
            if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                keyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                        .getKeyUniversity()).count();
                lastKeyUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getKeyUniversity()).count();
                examSchoolAnalysisDto.setNumberOnline(keyUniversityNumber);
                examSchoolAnalysisDto.setLastNumberOnline(lastKeyUniversityNumber);
            } else {
                // In the divided case each student is matched only against the line of their own
                // category, and the two category counts are added.
                liberalArtsKeyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        thisScoreLine.getLiberalArtsKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                        .WEN_KE.tokey()).count();
                scienceKeyUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                        .getScienceKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey())
                        .count();

                lastLiberalArtsKeyUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getLiberalArtsKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                        .WEN_KE.tokey()).count();
                lastScienceKeyUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getScienceKeyUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                        .LI_KE.tokey()).count();
                examSchoolAnalysisDto.setNumberOnline(liberalArtsKeyUniversityNumber + scienceKeyUniversityNumber);
                examSchoolAnalysisDto.setLastNumberOnline(lastLiberalArtsKeyUniversityNumber + lastScienceKeyUniversityNumber);
            }
        } else if (ExamScoreLineNameEnum.ER_BEN.tokey() == param.getScoreLineCode()) {
            if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
                universityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                        .getUniversity()).count();
                lastUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getUniversity()).count();
                examSchoolAnalysisDto.setNumberOnline(universityNumber);
                examSchoolAnalysisDto.setLastNumberOnline(lastUniversityNumber);
            } else {
                liberalArtsUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        thisScoreLine.getLiberalArtsUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                        .WEN_KE.tokey()).count();
                scienceUniversityNumber = examScoreDtoList.stream().filter(p -> p.getStudentScore() >= thisScoreLine
                        .getScienceUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).count();
                lastLiberalArtsUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getLiberalArtsUniversity() && p.getSubjectCategory() == SubjectCategoryEnum
                        .WEN_KE.tokey()).count();
                lastScienceUniversityNumber = lastExamScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                        lastScoreLine.getScienceUniversity() && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE
                        .tokey()).count();
                examSchoolAnalysisDto.setNumberOnline(liberalArtsUniversityNumber + scienceUniversityNumber);
                examSchoolAnalysisDto.setLastNumberOnline(lastLiberalArtsUniversityNumber + lastScienceUniversityNumber);
            }
        }
        // With a code other than YI_BEN or ER_BEN, both online counts keep their defaults, and the
        // difference is taken between those.
        examSchoolAnalysisDto.setOnlineNumberDifference(examSchoolAnalysisDto.getNumberOnline() -
                examSchoolAnalysisDto.getLastNumberOnline());
        // The current rate divides by the current group size, which is at least 1 because the
        // overall list is guarded and groups are never empty.
        examSchoolAnalysisDto.setEnrollmentRate(MathUtil.accuracy(examSchoolAnalysisDto.getNumberOnline(),
                examSchoolAnalysisDto.getExamNumber(), 2));
        // A previous group with no students gets "0%" directly instead of a division by zero. The
        // value keeps the percent sign so the parsing below still works.
        if (examSchoolAnalysisDto.getLastExamNumber() != 0) {
            examSchoolAnalysisDto.setLastEnrollmentRate(MathUtil.accuracy(examSchoolAnalysisDto
                    .getLastNumberOnline(), examSchoolAnalysisDto.getLastExamNumber(), 2));
        } else {
            examSchoolAnalysisDto.setLastEnrollmentRate("0%");
        }

        // The rate difference strips the last character (the percent sign) from both rate strings
        // and subtracts them as BigDecimal: "45.5%" and "40%" give "5.5%". Both strings must end
        // in exactly one character after the number for this parsing to work.
        int length = examSchoolAnalysisDto.getEnrollmentRate().length();
        int lastLength = examSchoolAnalysisDto.getLastEnrollmentRate().length();
        BigDecimal bigDecimal1 = new BigDecimal(examSchoolAnalysisDto.getEnrollmentRate().substring(0, length - 1));
        BigDecimal bigDecimal2 = new BigDecimal(examSchoolAnalysisDto.getLastEnrollmentRate().substring(0, lastLength - 1));
        // The difference is printed through BigDecimal.toString plus a percent sign, so a drop
        // shows as a negative value such as -3.25%.
        examSchoolAnalysisDto.setEnrollmentRateNumberDifference(bigDecimal1.subtract(bigDecimal2) + "%");
        examSchoolAnalysisDtoList.add(examSchoolAnalysisDto);
    }

    /**
     * Counts students whose totals lie close to the key-university and university lines, overall
     * and per district, school or class, with the same grouping, ordering and thresholds as
     * getOnlineCondition.
     */
    @Override
    public List<ExamSchoolAnalysisDto> getCriticalStudent(ExamScoreBizParam param) {
        List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList = new ArrayList<>();
        if (!Util.isEmpty(param.getAreaCode())) {
            param.setAreaCode(param.getAreaCode().substring(0, 4));
        }
        // Students of the requested scope, school filter included; the near-line counts are taken
        // over these.
        List<ExamScoreDto> examScoreDtoList = examScoreBaseService.selectStudentTotalScore(param);
        List<ExamScoreLineDto> examScoreLineDtoList = examScoreLineBaseService.getByExamId(param.getExamId());
        ExamScoreLine thisScoreLine = new ExamScoreLine();
        long schoolId = param.getSchoolId();
        // Score lines are computed over all schools, so every group's critical window comes from
        // the same line.
        param.setSchoolId(0L);
        List<ExamScoreDto> examScoreDtoList1 = examScoreBaseService.selectStudentTotalScore(param);
        param.setSchoolId(schoolId);
        getScoreLine(examScoreLineDtoList, thisScoreLine, param, examScoreDtoList1);

        // With no students in scope, the list is returned empty; the get(0) calls below depend on
        // this check.
        if (examScoreDtoList.size() > 0) {
            // The overall row is appended first; the name overrides below rely on it being at
            // index 0.
            criticalStudent(param, examSchoolAnalysisDtoList, examScoreDtoList, thisScoreLine);
            if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
                //年级
                examSchoolAnalysisDtoList.get(0).setAreaName(examScoreDtoList.get(0).getProvinceName());
                examSchoolAnalysisDtoList.get(0).setSchoolName(examScoreDtoList.get(0).getCityName());
                if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                    examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getAreaCode)).entrySet()
                            .forEach(p -> {
                                //区县
                                criticalStudent(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                            });
                } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                    // Schools are grouped by id, so two schools with the same name still get
                    // separate rows.
                    examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolId)).entrySet()
                            .forEach(p -> {
                                //学校
                                criticalStudent(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                            });
                }
            } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
                examSchoolAnalysisDtoList.get(0).setClassName(examScoreDtoList.get(0).getSchoolName());
                examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassId)).entrySet()
                        .forEach(p -> {
                            //班级
                            criticalStudent(param, examSchoolAnalysisDtoList, p.getValue(), thisScoreLine);
                        });
            }
        }

        return examSchoolAnalysisDtoList;
    }

    /**
     * Appends one row of near-line counts for the given students, labelled from the first student,
     * so the list must not be empty.
     */
    private void criticalStudent(ExamScoreBizParam param, List<ExamSchoolAnalysisDto> examSchoolAnalysisDtoList,
                                 List<ExamScoreDto> examScoreDtoList, ExamScoreLine thisScoreLine) {
        ExamSchoolAnalysisDto examSchoolAnalysisDto = new ExamSchoolAnalysisDto();
        if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
            if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getCityName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getDistrictName());
            } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                examSchoolAnalysisDto.setAreaName(examScoreDtoList.get(0).getDistrictName());
                examSchoolAnalysisDto.setSchoolName(examScoreDtoList.get(0).getSchoolName());
            }
        } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
            examSchoolAnalysisDto.setClassName(examScoreDtoList.get(0).getClassName());
        }
        if (param.getSubjectCategoryType() == SubjectCategoryTypeEnum.N.tokey()) {
            // A student is critical when the total lies within 10 points of the line, both ends
            // inclusive: with a line of 500, totals from 490 to 510 count. Only the key-university
            // and university lines are checked, not the college line. One student can be counted
            // under both lines when the lines are less than 20 points apart.
            examSchoolAnalysisDto.setKeyUniversityCritical(examScoreDtoList.stream().filter(p -> p.getStudentScore
                    () >= (thisScoreLine.getKeyUniversity() - 10) && p.getStudentScore() <= (thisScoreLine
                    .getKeyUniversity() + 10)).count());
            examSchoolAnalysisDto.setUniversityCritical(examScoreDtoList.stream().filter(p -> p.getStudentScore() >=
                    (thisScoreLine.getUniversity() - 10) && p.getStudentScore() <= (thisScoreLine.getUniversity() + 10))
                    .count());
        } else {
            // Each category's window uses its own line and only its own students: a WEN_KE total
            // of 515 near a liberal-arts line of 520 counts, a LI_KE total of 515 does not.
            examSchoolAnalysisDto.setLiberalArtsKeyUniversityCritical(examScoreDtoList.stream().filter(p -> p
                    .getStudentScore() >= (thisScoreLine.getLiberalArtsKeyUniversity() - 10) && p.getStudentScore() <=
                    (thisScoreLine.getLiberalArtsKeyUniversity() + 10) && p.getSubjectCategory() == SubjectCategoryEnum
                    .WEN_KE.tokey()).count());
            examSchoolAnalysisDto.setLiberalArtsUniversityCritical(examScoreDtoList.stream().filter(p -> p
                    .getStudentScore() >= (thisScoreLine.getLiberalArtsUniversity() - 10) && p.getStudentScore() <=
                    (thisScoreLine.getLiberalArtsUniversity() + 10) && p.getSubjectCategory() == SubjectCategoryEnum
                    .WEN_KE.tokey()).count());
            examSchoolAnalysisDto.setScienceKeyUniversityCritical(examScoreDtoList.stream().filter(p -> p
                    .getStudentScore() >= (thisScoreLine.getScienceKeyUniversity() - 10) && p.getStudentScore() <=
                    (thisScoreLine.getScienceKeyUniversity() + 10) && p.getSubjectCategory() == SubjectCategoryEnum
                    .LI_KE.tokey()).count());
            examSchoolAnalysisDto.setScienceUniversityCritical(examScoreDtoList.stream().filter(p -> p.getStudentScore()
                    >= (thisScoreLine.getScienceUniversity() - 10) && p.getStudentScore() <= (thisScoreLine
                    .getScienceUniversity() + 10) && p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).count
                    ());
        }

        // Unlike onlineCondition, no headcount or rate is set on this row; only the names and the
        // critical counts are filled.
        examSchoolAnalysisDtoList.add(examSchoolAnalysisDto);
    }

    /**
     * Builds a table of subject averages with per-column ranks: one row per district, school or
     * class, ranked against each other, and a summary row at index 0 whose ranks read "-". The
     * query type set first tells querySubjectAvgScores which grouping to return.
     */
    @Override
    public List<ExamScoreAvgDto> getSubjectAverageScore(ExamScoreBizParam param) {
        // The statistical type and scope pick query type 0, 1 or 2; any other combination leaves
        // the param's query type as it was.
        if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
            if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                //区县
                param.setQueryType(0L);
            } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                //学校
                param.setQueryType(1L);
            }
        } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
            //班级
            param.setQueryType(2L);
        }
        // Created here so it can take the province and city names before its averages are filled
        // at the end.
        List<ExamScoreAvgDto> examScoreAvgDtoList = new ArrayList<>();
        ExamScoreAvgDto examScoreAvgDto = new ExamScoreAvgDto();
        if (!Util.isEmpty(param.getAreaCode())) {
            param.setAreaCode(param.getAreaCode().substring(0, 4));
        }
        // Each returned row is one subject average of one group; the grouping below gathers a
        // group's subjects into one table row.
        List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList = examScoreBaseService.querySubjectAvgScores(param);
        // With no averages returned, the list comes back empty and no summary row is built.
        if (examSubjectAvgScoreDtoList.size() > 0) {
            // The summary names come from the first returned row's province and city.
            if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
                examScoreAvgDto.setAreaName(examSubjectAvgScoreDtoList.get(0).getProvinceName());
                examScoreAvgDto.setSchoolName(examSubjectAvgScoreDtoList.get(0).getCityName());
                if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                    examSubjectAvgScoreDtoList.stream().collect(Collectors.groupingBy(ExamSubjectAvgScoreDto::getAreaCode))
                            .entrySet()
                            .forEach(p -> {
                                //区县
                                ExamScoreAvgDto dto = new ExamScoreAvgDto();
                                // A fresh row per group; subjectAverageScore appends it because
                                // its total order is not "-".
                                subjectAverageScore(param, examScoreAvgDtoList, p.getValue(), dto);
                            });
                } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                    examSubjectAvgScoreDtoList.stream().collect(Collectors.groupingBy(ExamSubjectAvgScoreDto::getSchoolId))
                            .entrySet()
                            .forEach(p -> {
                                //学校
                                ExamScoreAvgDto dto = new ExamScoreAvgDto();
                                subjectAverageScore(param, examScoreAvgDtoList, p.getValue(), dto);
                            });
                }
            } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
                examScoreAvgDto.setClassName(examSubjectAvgScoreDtoList.get(0).getSchoolName());
                examSubjectAvgScoreDtoList.stream().collect(Collectors.groupingBy(ExamSubjectAvgScoreDto::getClassId))
                        .entrySet()
                        .forEach(p -> {
                            //班级
                            ExamScoreAvgDto dto = new ExamScoreAvgDto();
                            subjectAverageScore(param, examScoreAvgDtoList, p.getValue(), dto);
                        });
            }
            // Ranking has to happen before the summary row is added below. Otherwise the overall
            // averages would take part in every ranking and could push a group down by one place.
            subjectAverageScoreOrder(param, examScoreAvgDtoList);
            //汇总行：整体各科平均分，排名显示为"-"
            param.setQueryType(10L);
            // Query type 10 asks the base service for the overall subject averages of the summary
            // row; it is left on the caller's param afterwards.
            List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList1 = examScoreBaseService.querySubjectAvgScores(param);
            // The summary row is marked with "-" before it is filled. subjectAverageScore uses
            // that marker both to skip copying one group's names and to insert the row at index 0
            // instead of appending it.
            setExamScoreAvgDtoOrder(examScoreAvgDto);
            subjectAverageScore(param, examScoreAvgDtoList, examSubjectAvgScoreDtoList1, examScoreAvgDto);
        }

        return examScoreAvgDtoList;
    }

    /**
     * Fills one table row from the subject averages of one group, or of the whole scope for the
     * summary row, and adds it to the list.
     */
    private void subjectAverageScore(ExamScoreBizParam param, List<ExamScoreAvgDto> examScoreAvgDtoList,
                                     List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList,
                                     ExamScoreAvgDto examScoreAvgDto) {
        // A "-" total order identifies the summary row. Its names were already set from the
        // province and city of the first record. For group rows the names come from the first
        // record of the group, so all records in a group are expected to share them.
        if (!"-".equals(examScoreAvgDto.getTotalOrder())) {
            if (param.getStatisticalType() == ExamDataEnum.ALL.intKey()) {
                if (param.getScopeCode() == ExamScopeEnum.DISTRICTS.intKey()) {
                    examScoreAvgDto.setAreaName(examSubjectAvgScoreDtoList.get(0).getCityName());
                    examScoreAvgDto.setSchoolName(examSubjectAvgScoreDtoList.get(0).getDistrictName());
                } else if (param.getScopeCode() == ExamScopeEnum.SCHOOL.intKey()) {
                    examScoreAvgDto.setAreaName(examSubjectAvgScoreDtoList.get(0).getDistrictName());
                    examScoreAvgDto.setSchoolName(examSubjectAvgScoreDtoList.get(0).getSchoolName());
                }
            } else if (param.getStatisticalType() == ExamDataEnum.SCHOOL.intKey()) {
                examScoreAvgDto.setClassName(examSubjectAvgScoreDtoList.get(0).getClassName());
            }
        }
        // The total is the plain sum of the subject averages, rounded to two places: 105.5 + 98.25
        // + 110 = 313.75.
        examScoreAvgDto.setTotal(MathUtil.formatDigit(examSubjectAvgScoreDtoList.stream().mapToDouble
                (ExamSubjectAvgScoreDto::getAvgScore).sum(), 2));
        // If a subject appears twice, the later row wins its column, yet both count in the total
        // above; subject ids outside the nine named ones fill no column but are in the total too.
        examSubjectAvgScoreDtoList.forEach(p -> {
            if (p.getSubjectId() == ExamSubjectEnum.CHINESE.intKey()) {
                examScoreAvgDto.setLanguage(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.MATH.intKey()) {
                examScoreAvgDto.setMathematics(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.ENGLISH.intKey()) {
                examScoreAvgDto.setEnglish(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.POLITICS.intKey()) {
                examScoreAvgDto.setPolitics(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.HISTORY.intKey()) {
                examScoreAvgDto.setHistory(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.GEOGRAPHY.intKey()) {
                examScoreAvgDto.setGeography(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.PHYSICS.intKey()) {
                examScoreAvgDto.setPhysics(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.CHEMISTRY.intKey()) {
                examScoreAvgDto.setChemistry(p.getAvgScore());
            } else if (p.getSubjectId() == ExamSubjectEnum.BIOLOGY.intKey()) {
                examScoreAvgDto.setBiology(p.getAvgScore());
            }
        });

        // Keeps the summary row first in the returned list, however many group rows came before
        // it.
        if ("-".equals(examScoreAvgDto.getTotalOrder())) {
            // Inserting at 0 shifts the group rows down by one, after they have already been
            // ranked.
            examScoreAvgDtoList.add(0, examScoreAvgDto);
        } else {
            examScoreAvgDtoList.add(examScoreAvgDto);
        }

    }

    private void subjectSumAverageScore(ExamScoreBizParam param, List<ExamScoreAvgDto> examScoreAvgDtoList,
                                        ExamScoreAvgDto examScoreAvgDto) {
        examScoreAvgDto.setLanguage(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble(ExamScoreAvgDto::getLanguage)
                .average().orElse(0), 2));
        examScoreAvgDto.setMathematics(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                (ExamScoreAvgDto::getMathematics).average().orElse(0), 2));
        examScoreAvgDto.setEnglish(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble(ExamScoreAvgDto::getEnglish)
                .average().orElse(0), 2));
        if (param.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()) {
            examScoreAvgDto.setPolitics(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getPolitics).average().orElse(0), 2));
            examScoreAvgDto.setHistory(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getHistory).average().orElse(0), 2));
            examScoreAvgDto.setGeography(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getGeography).average().orElse(0), 2));
        } else if (param.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()) {
            examScoreAvgDto.setPhysics(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getPhysics).average().orElse(0), 2));
            examScoreAvgDto.setChemistry(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getChemistry).average().orElse(0), 2));
            examScoreAvgDto.setBiology(MathUtil.formatDigit(examScoreAvgDtoList.stream().mapToDouble
                    (ExamScoreAvgDto::getBiology).average().orElse(0), 2));
        }
        double total = examScoreAvgDto.getLanguage() + examScoreAvgDto.getMathematics() + examScoreAvgDto.getEnglish() +
                examScoreAvgDto.getPolitics() + examScoreAvgDto.getHistory() + examScoreAvgDto.getGeography() +
                examScoreAvgDto.getPhysics() + examScoreAvgDto.getChemistry() + examScoreAvgDto.getBiology();
        examScoreAvgDto.setTotal(MathUtil.formatDigit(total, 2));
        examScoreAvgDtoList.add(0, examScoreAvgDto);
    }

    /**
     * Ranks every row separately for each column and writes the rank as a string into the matching
     * Order field. The streams only sort a view; the list keeps its grouping order. Politics,
     * history and geography are ranked only for WEN_KE or WEN_LI_KE, and physics, chemistry and
     * biology only for LI_KE or WEN_LI_KE. For any other category only the total, language,
     * mathematics and English are ranked.
     */
    private void subjectAverageScoreOrder(ExamScoreBizParam param, List<ExamScoreAvgDto> examScoreAvgDtoList) {
        // i counts rows walked so far, temp holds the current rank and lastScore the previous
        // score; the Atomic holders let the lambdas update them, and every stream here is
        // sequential.
        AtomicInteger i = new AtomicInteger();
        AtomicInteger temp = new AtomicInteger();
        AtomicDouble lastScore = new AtomicDouble(-1);
        // Sorted highest first; the stream sort is stable, so rows with equal totals keep their
        // list order, though they share a rank anyway.
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getTotal).reversed())
                .forEachOrdered(p -> {
                    getOrderTemp(p.getTotal(), i, temp, lastScore);
                    // String.valueOf on the AtomicInteger prints its current value, such as "3".
                    p.setTotalOrder(String.valueOf(temp));
                });

        // Each column's ranking starts again from rank 1.
        initAtomic(i, temp, lastScore);

        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getLanguage).reversed())
                .forEachOrdered(p -> {
                    getOrderTemp(p.getLanguage(), i, temp, lastScore);
                    p.setLanguageOrder(String.valueOf(temp));
                });
        initAtomic(i, temp, lastScore);

        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getMathematics).reversed())
                .forEachOrdered(p -> {
                    getOrderTemp(p.getMathematics(), i, temp, lastScore);
                    p.setMathematicsOrder(String.valueOf(temp));
                });
        initAtomic(i, temp, lastScore);

        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getEnglish).reversed())
                .forEachOrdered(p -> {
                    getOrderTemp(p.getEnglish(), i, temp, lastScore);
                    p.setEnglishOrder(String.valueOf(temp));
                });
        initAtomic(i, temp, lastScore);
        // The humanities ranks are written only here, so for a LI_KE request those Order fields
        // keep whatever they held before.
        if (param.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey() || param.getSubjectCategory() ==
                SubjectCategoryEnum.WEN_LI_KE.tokey()) {
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getPolitics).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getPolitics(), i, temp, lastScore);
                        p.setPoliticsOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getHistory).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getHistory(), i, temp, lastScore);
                        p.setHistoryOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getGeography).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getGeography(), i, temp, lastScore);
                        p.setGeographyOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
        }
        if (param.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey() || param.getSubjectCategory() ==
                SubjectCategoryEnum.WEN_LI_KE.tokey()) {
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getPhysics).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getPhysics(), i, temp, lastScore);
                        p.setPhysicsOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getChemistry).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getChemistry(), i, temp, lastScore);
                        p.setChemistryOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
            examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getBiology).reversed())
                    .forEachOrdered(p -> {
                        getOrderTemp(p.getBiology(), i, temp, lastScore);
                        p.setBiologyOrder(String.valueOf(temp));
                    });
            initAtomic(i, temp, lastScore);
        }
    }

    /**
     * Marks every rank column of the summary row with "-". subjectAverageScore recognises that row
     * by its total order, so this must run before the row is filled.
     */
    private void setExamScoreAvgDtoOrder(ExamScoreAvgDto dto) {
        dto.setTotalOrder("-");
        dto.setLanguageOrder("-");
        dto.setMathematicsOrder("-");
        dto.setEnglishOrder("-");
        dto.setPoliticsOrder("-");
        dto.setHistoryOrder("-");
        dto.setGeographyOrder("-");
        dto.setPhysicsOrder("-");
        dto.setChemistryOrder("-");
        dto.setBiologyOrder("-");
    }

    /**
     * Assigns competition-style ranks while the stream is walked from the highest score to the
     * lowest. Every call advances the position, but the rank jumps to that position only when the
     * score differs from the one before it. Equal scores therefore share a rank and the next
     * distinct score skips ahead: totals 300, 280, 280, 250 get ranks 1, 2, 2, 4. The comparison
     * is exact double equality, so 280.0 and 279.999 rank separately. The -1 start value makes the
     * first score rank 1, provided no score is exactly -1.
     */
    private void getOrderTemp(double score, AtomicInteger i, AtomicInteger temp, AtomicDouble lastScore) {
        i.incrementAndGet();
        // Exact double comparison decides ties: 280 and 280.0 tie, 280 and 280.004 do not.
        if (lastScore.doubleValue() != score) {
            temp.set(i.intValue());
        }
        lastScore.set(score);
    }

    /**
     * Must run between two ranking passes. Without the reset, the position counter and the last
     * score carry over, and the first row of the next column would start at the previous column's
     * row count plus one instead of 1.
     */
    private void initAtomic(AtomicInteger i, AtomicInteger temp, AtomicDouble lastScore) {
        i.set(0);
        temp.set(0);
        lastScore.set(-1);
    }

    /**
     * Converts a percentage into a score line. Rows of the category are sorted from high to low,
     * the top ceil(count * percent / 100) are kept, and the line is the lowest score in that
     * slice. With 45 students and 10 percent, ceil(4.5) = 5, so the fifth-highest score becomes
     * the line, and anyone tied with it is also at or above it. count must not exceed the number
     * of rows of that category and percent must not exceed 100, or subList throws. A percent of 0
     * gives an empty slice and a line of 0.
     */
    public static double getPercentageScoreLine(List<ExamScoreDto> examScoreDtoList, int subjectCategory, long count,
                                                double percent) {
        // Example: 10 rows of the category, count 10 and percent 25 give ceil(2.5) = 3, so the
        // third-highest score becomes the line.
        List<ExamScoreDto> list = examScoreDtoList.stream().filter(p -> p.getSubjectCategory() == subjectCategory)
                .sorted(Comparator.comparing(ExamScoreDto::getStudentScore).reversed()).collect(Collectors.toList())
                .subList(0, (int)Math.ceil(count * percent / 100));
        double scoreLine = 0;
        if (list.size() > 0) {
            // The slice is in descending order, so its last element is the lowest score inside the
            // top share.
            scoreLine = list.get(list.size() - 1).getStudentScore();
        }
        return scoreLine;
    }

    /**
     * Keeps the lines of one category. Sorting by the category that every kept line shares changes
     * nothing, because the stream sort is stable, so the lines stay in the order received.
     */
    private List<ExamScoreLineDto> getScoreLineSort(List<ExamScoreLineDto> examScoreLineDtoList, int type) {
        return examScoreLineDtoList.stream().filter(p -> p.getSubjectCategory() == type).sorted(Comparator
                .comparing(ExamScoreLineDto::getSubjectCategory)).collect(Collectors.toList());
    }

    /**
     * Finds, per subject, the scores that mark the A+ and B+ cut-offs. The cut-off positions come
     * from the number of total-score rows and the request's rates, and are then applied to each
     * subject's own list of scores, ranked highest first.
     */
    @Override
    public List<GradeScoreDto> getSubjectGradeScore(ExamScoreSearchParam searchParam) {
        List<GradeScoreDto> result = CollectionUtil.list();
        // 获取所有总分
        List<ExamScoreDto> examScoreDtos = examScoreBaseService.totalScoreByParam(searchParam);
        // Without totals there is no participant count, so no subject is processed.
        if (Util.isEmpty(examScoreDtos)) {
            return result;
        }
        // 总分排序
        examScoreDtos = examScoreDtos.stream().sorted(Comparator.comparing(ExamScoreDto::getScore).reversed())
                .collect(Collectors.toList());
        // 学生人数
        int studentNum = examScoreDtos.size();
        // 排名比例
        int APlusNum = studentNum * searchParam.getRateAPlus() / 100;
        // Integer arithmetic truncates: 45 students at 10 percent give 450 / 100 = 4, and a rate
        // small enough to give 0 is raised to position 1 below.
        int BPlusNum = studentNum * searchParam.getRateBPlus() / 100;
        // 查出考试下所有科目成绩
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setExamId(searchParam.getExamId());
        // Only the exam id is set, so these subject rows cover the whole exam, whatever school or
        // area the totals were limited to.
        List<ExamScoreDto> examScoreDtoList = examScoreBaseService.listByParam(examScoreSearchParam);
        Map<Integer, List<ExamScoreDto>> subjectScore = examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getSubjectId));
        // Subject rows are fetched for the whole exam, without the other filters in searchParam,
        // and grouped by subject id.
        for (int subjectId : subjectScore.keySet()) {
            GradeScoreDto gradeScoreDto = new GradeScoreDto();
            gradeScoreDto.setExamId(searchParam.getExamId());
            gradeScoreDto.setSubjectId(subjectId);
            gradeScoreDto.setSubjectName(ExamSubjectEnum.getEnum(subjectId).value());
            List<ExamScoreDto> subject = subjectScore.get(subjectId);
            // Each subject is ranked by its own scores, highest first.
            subject = subject.stream().sorted(Comparator.comparing(ExamScoreDto::getTotalScore).reversed()).collect(Collectors.toList());
            // The index is the position minus one because positions are counted from 1.
            gradeScoreDto.setAPlusScore(subject.get(Math.min(Math.max(APlusNum, 1), subject.size()) - 1).getTotalScore());
            // The position is clamped between 1 and the subject's row count: with 120 as the B+
            // position and only 100 scores in a subject, the 100th score is used.
            gradeScoreDto.setBPlusScore(subject.get(Math.min(Math.max(BPlusNum, 1), subject.size()) - 1).getTotalScore());
            result.add(gradeScoreDto);
        }
        return result;
    }

    /**
     * Builds a score distribution per class for one subject: number sitting, zero scores, one
     * count per step interval up to the full mark, and full marks. The full mark and the step
     * width come from the exam's configuration, with defaults when none is stored.
     */
    @Override
    public List<ClassSubjectAnalyseBizDto> classSubjectAnalyze(ExamScoreSearchParam searchParam) {
        List<ClassSubjectAnalyseBizDto> result = CollectionUtil.list();
        // Score rows for the requested filters; an empty result returns an empty list before any
        // configuration is read.
        List<ExamScoreDto> examScoreDtos = examScoreBaseService.listByParam(searchParam);
        if (Util.isEmpty(examScoreDtos)) {
            return result;
        }
        ExamSubjectSearchParam examSubjectSearchParam = new ExamSubjectSearchParam();
        examSubjectSearchParam.setExamId(searchParam.getExamId());
        examSubjectSearchParam.setSubjectId(searchParam.getSubjectId());
        ExamSubjectDto examSubjectDto = examSubjectBaseService.getOneByParam(examSubjectSearchParam);
        // With no exam subject row, the full mark defaults to 100; below, the step width defaults
        // to 30.
        double totalScore = Util.isEmpty(examSubjectDto) ? 100 : examSubjectDto.getScore();

        ExamStepSizeSearchParam examStepSizeSearchParam = new ExamStepSizeSearchParam();
        examStepSizeSearchParam.setType(StepSizeTypeEnum.SINGLE.tokey());
        examStepSizeSearchParam.setExamId(searchParam.getExamId());
        // Only the SINGLE step type is read, and the subject is not part of this lookup, so every
        // subject of the exam shares one width.
        ExamStepSizeDto examStepSizeDto = examStepSizeBaseService.getOneByParam(examStepSizeSearchParam);
        double stepSize = Util.isEmpty(examStepSizeDto) ? 30 : examStepSizeDto.getScore();
        // TreeMap orders class names as strings, so a class named "10" comes before "2".
        TreeMap<String, List<ExamScoreDto>> classScore = examScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassName,
                TreeMap::new, Collectors.toList()));
        // Each class produces one row of analysis items, in class-name order.
        for (String className : classScore.keySet()) {
            List<ExamScoreDto> examScoreDtoList = classScore.get(className);
            ClassSubjectAnalyseBizDto classSubjectAnalyseBizDto = new ClassSubjectAnalyseBizDto();
            classSubjectAnalyseBizDto.setClassName(className);
            List<SubjectStepSizeBizDto> analysis = CollectionUtil.list();
            // The first item carries the class's row count.
            analysis.add(new SubjectStepSizeBizDto("实考人数", examScoreDtoList.size()));
            // Zero scores are listed on their own and are also counted again in the first
            // interval.
            int zeroScoreNum = (int) examScoreDtoList.stream().filter(p -> p.getTotalScore() == 0).count();
            analysis.add(new SubjectStepSizeBizDto("0分", zeroScoreNum));
            double startScore = 0;
            // The first interval starts at 0, so zero scores are counted again inside it.
            double endScore = stepSize;
            // Intervals are half-open and the last one is cut at the full mark: full mark 100 and
            // step 30 give [0,30), [30,60), [60,90), [90,100). The loop stops once the start
            // reaches the full mark. The do-while always emits at least one interval, so a full
            // mark below the step yields only [0,step). Labels cast the bounds to int, so a step
            // of 12.5 shows as [12,25).
            do {
                double finalStartScore = startScore;
                double finalEndScore = endScore;
                // With a step of 30, a score of exactly 30 falls in [30,60), not in [0,30).
                int fullScoreNum = (int) examScoreDtoList.stream().filter(p -> p.getTotalScore() >= finalStartScore && p.getTotalScore() < finalEndScore).count();
                analysis.add(new SubjectStepSizeBizDto("[" + (int)startScore + "," + (int)endScore + ")", fullScoreNum));
                startScore = endScore;
                endScore += stepSize;
                // The last upper bound is clamped to the full mark; once the start reaches it,
                // start equals end and the loop ends.
                if (endScore > totalScore) {
                    endScore = totalScore;
                }
            } while (startScore < endScore);
            // Every interval excludes its upper bound, so full marks fall in no interval and are
            // counted only here. A score above the full mark is counted nowhere.
            int fullScoreNum = (int) examScoreDtoList.stream().filter(p -> p.getTotalScore() == totalScore).count();
            analysis.add(new SubjectStepSizeBizDto("满分", fullScoreNum));
            classSubjectAnalyseBizDto.setAnalysis(analysis);
            result.add(classSubjectAnalyseBizDto);
        }
        return result;
    }

    /**
     * Ids with no matching enum are dropped; the output keeps the order of the returned ids.
     */
    @Override
    public List<ExamSubjectDto> getSubjects(ExamScoreSearchParam searchParam) {
        List<ExamSubjectDto> result = CollectionUtil.list();
        // Subject ids come from the base service for the given filters; duplicates, if any are
        // returned, become separate entries.
        List<Integer> subjectIds = examScoreBaseService.getSubjectsByParam(searchParam);
        if (!Util.isEmpty(subjectIds)) {
            subjectIds.stream().forEach(e -> {
                // getEnum resolves the id to its subject; the enum's int key and value become the
                // DTO's id and name.
                ExamSubjectEnum subjectEnum = ExamSubjectEnum.getEnum(e);
                if (!Util.isEmpty(subjectEnum)) {
                    ExamSubjectDto subjectDto = new ExamSubjectDto();
                    subjectDto.setSubjectId(subjectEnum.intKey());
                    subjectDto.setSubjectName(subjectEnum.value());
                    result.add(subjectDto);
                }
            });

        }
        return result;
    }
}
