/*
 * Builds a student's self-study statistics from answer records over a range given as day strings.
 * studySituation turns the range into whole-day bounds, counts distinct study days and computes
 * per-subject and overall correct rates as truncated percentages. knowledgePointAnalysis merges
 * knowledge-point accuracies parsed from stored result JSON with accuracies of matching results in
 * the form's subject. It averages them per knowledge point and labels each average with a mastery
 * band through getSituation. The class keeps no state beyond its injected services.
 */
package net.weltato.work.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.dto.autonomously.KnowledgePointAnalysisDto;
import net.weltato.work.dto.autonomously.StudentAccuracySummaryDto;
import net.weltato.work.dto.autonomously.StudentExamSummaryDto;
import net.weltato.work.dto.autonomously.StudyAutonomouslyDto;
import net.weltato.work.form.StudyAutonomouslyForm;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Each call reads only its form argument and the injected services, so calls do not depend on one
 * another.
 */
@Service
public class StudyAutonomouslyStatisticBizService implements IStudyAutonomouslyStatisticBizService {

    /**
     * Supplies the raw answer rows for both public statistics methods.
     */
    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IKnowledgeService knowledgeService;

    @Override
    public StudyAutonomouslyDto studySituation(StudyAutonomouslyForm form) {
        StudyAutonomouslyDto studyAutonomouslyDto = new StudyAutonomouslyDto();
        net.weltato.business.matching.param.StudyAutonomouslyForm studyAutonomouslyForm = new net.weltato.business.matching.param.StudyAutonomouslyForm();
        // The form carries bare yyyy-MM-dd day strings; appending 00:00:00 and 23:59:59 makes the
        // range cover both end days whole.
        Date dbeiginTime = DateTimeUtil.string2Time(form.getBeginTime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        Date dendTime = DateTimeUtil.string2Time(form.getEndTime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        studyAutonomouslyForm.setBeginTime(dbeiginTime);
        studyAutonomouslyForm.setEndTime(dendTime);
        studyAutonomouslyForm.setUserId(form.getUserId());
        // Each row is a map read below by the keys createDay, subjectId and correct; on an empty
        // result the method returns a DTO with no fields set.
        List<Map<String, Object>> mapList = answerBaseService.listStudyAutonomously(studyAutonomouslyForm);
        if (!Util.isEmpty(mapList)) {
            // Counts distinct createDay values, that is the number of days with at least one
            // answer; rows on the same day collapse into one group, so five rows over two days
            // give 2.
            int dateNum = mapList.stream()
                    .filter(p ->
                            p.get("createDay") != null
                    )
                    .collect(Collectors.groupingBy(p -> p.get("createDay").toString(), Collectors.toList())).size();
            studyAutonomouslyDto.setDateNum(dateNum);

            // Rows with no subjectId are left out of the per-subject list but still counted in
            // allNum and allRate below.
            Map<Long, List<Map<String, Object>>> subjectIdMap = mapList.stream()
                    .filter(p -> p.get("subjectId") != null)
                    .collect(Collectors.groupingBy(p -> Long.parseLong(p.get("subjectId").toString()), Collectors.toList()));
            List<StudyAutonomouslyDto> studyAutonomouslyList = CollectionUtil.list();
            if (subjectIdMap != null && subjectIdMap.size() > 0) {
                for (Map.Entry<Long, List<Map<String, Object>>> entry : subjectIdMap.entrySet()) {
                    StudyAutonomouslyDto studyAutonomouslyChildren = new StudyAutonomouslyDto();
                    Long key = entry.getKey();
                    studyAutonomouslyChildren.setSubjectId(key);
                    SubjectDto subjectDto = termSubjectCacheService.getSubject(key);
                    if (!Util.isEmpty(subjectDto)) {
                        studyAutonomouslyChildren.setSubjectName(subjectDto.getName());
                    }
                    List<Map<String, Object>> value = entry.getValue();
                    studyAutonomouslyChildren.setSubjectNum(value.size());
                    // A row counts as correct only when its correct value prints as "1"; any other
                    // value counts as wrong.
                    long correctNum = value.stream().filter(p -> p.get("correct").toString().equals("1")).count();
                    // With no correct answers subjectCorrectNum is not set and keeps the DTO's
                    // default.
                    if (correctNum > 0) {
                        studyAutonomouslyChildren.setSubjectCorrectNum((int) correctNum);
                    }
                    // Percentage truncated toward zero by intValue, e.g. 3 correct of 7 gives
                    // 42.857 and stores 42; each group holds at least one row, so the divisor is
                    // never zero.
                    double subjectRate = Double.parseDouble(correctNum + "") / Double.parseDouble(value.size() + "") * 100;
                    studyAutonomouslyChildren.setSubjectRate(new Double(subjectRate).intValue());
                    studyAutonomouslyList.add(studyAutonomouslyChildren);
                }
            }
            studyAutonomouslyDto.setAllNum(mapList.size());
            // The numerator counts correct answers among every row, including rows without a
            // subjectId, so that it matches the divisor.
            long correctRowNum = mapList.stream().filter(p -> "1".equals(String.valueOf(p.get("correct")))).count();
            // mapList is non-empty inside this branch, so the divisor is at least 1, and the
            // result is truncated the same way as the per-subject rates.
            double allRate = Double.parseDouble(correctRowNum + "") / Double.parseDouble(mapList.size() + "") * 100;
            studyAutonomouslyDto.setAllRate(new Double(allRate).intValue());
            studyAutonomouslyDto.setDateNum(dateNum);
            studyAutonomouslyDto.setStudyAutonomouslyList(studyAutonomouslyList);
        }
        return studyAutonomouslyDto;
    }


    @Override
    public List<KnowledgePointAnalysisDto> knowledgePointAnalysis(StudyAutonomouslyForm form) {
        // The form is converted with BeanTransferUtil instead of being given whole-day bounds as
        // in studySituation.
        List<Map<String, Object>> mapList = answerBaseService.listKnowledgePointAnalysis(BeanTransferUtil.toObject(form, net.weltato.business.matching.param.StudyAutonomouslyForm.class));
        // Stays null when the query returns nothing, so callers get null rather than an empty
        // list, and getWorkKnowledge is then never consulted.
        List<KnowledgePointAnalysisDto> knowledgePointAnalysisDtoList = null;

        if (!Util.isEmpty(mapList)) {
            List<StudentAccuracySummaryDto> knowledgePointAnalysisAllList=CollectionUtil.list();
            knowledgePointAnalysisDtoList = CollectionUtil.list();

            // Rows without resultJson are skipped; one stored summary may contribute several
            // entries, and repeated entries for the same item across exams are all kept so each
            // weighs equally in the average.
            for (Map<String, Object> map : mapList) {
                Object mapResultJson = map.get("resultJson");
                if (!Util.isEmpty(mapResultJson)) {
                    StudentExamSummaryDto studentExamSummary = JsonUtil.fromJson(mapResultJson.toString(), StudentExamSummaryDto.class);
                    List<StudentAccuracySummaryDto> knowledgePointAnalysis = studentExamSummary.getKnowledgePointAnalysis();
                    if (!Util.isEmpty(knowledgePointAnalysis)) {
                        knowledgePointAnalysisAllList.addAll(knowledgePointAnalysis);
                    }
                }
            }

            // Must run before the grouping below so that matching-result accuracies join the same
            // per-item averages; it appends to the list in place.
            getWorkKnowledge(form, knowledgePointAnalysisAllList);

            // Takes the mean of every entry's accuracy per itemId, e.g. entries 90, 70 and 50 for
            // one item average to 70, which getSituation puts in the 60 to 80 band.
            Map<Integer, Double> itemIdMap = knowledgePointAnalysisAllList.stream().collect(Collectors.groupingBy(p -> p.getItemId(), Collectors.averagingDouble(StudentAccuracySummaryDto::getStudentAccuracy)));
            Map<Integer, List<StudentAccuracySummaryDto>> collect = knowledgePointAnalysisAllList.stream().collect(Collectors.groupingBy(p -> p.getItemId(), Collectors.toList()));
            if (!Util.isEmpty(itemIdMap)) {
                for (Map.Entry<Integer, Double> entry : itemIdMap.entrySet()) {
                    KnowledgePointAnalysisDto knowledgePointAnalysisDto = new KnowledgePointAnalysisDto();
                    Integer key = entry.getKey();
                    Double value = entry.getValue();
                    knowledgePointAnalysisDto.setKnowledgeId(key);
                    // The name comes from the first entry of the group; entries from stored JSON
                    // were added before those from matching results, so they win if names differ.
                    StudentAccuracySummaryDto studentAccuracySummaryDto = collect.get(key).get(0);
                    knowledgePointAnalysisDto.setKnowledgeName(studentAccuracySummaryDto.getDisplayName());
                    knowledgePointAnalysisDto.setSituation(getSituation(value));
                    knowledgePointAnalysisDtoList.add(knowledgePointAnalysisDto);
                }
            }
        }
        // Output order follows the HashMap built by groupingBy, not the order of the input rows.
        return knowledgePointAnalysisDtoList;
    }

    /**
     * Adds the accuracy of the user's matching results in the form's subject and time range,
     * keyed by the first knowledge point of each exercise.
     */
    private void getWorkKnowledge(StudyAutonomouslyForm form, List<StudentAccuracySummaryDto> knowledgePointAnalysisAllList) {
        // Same whole-day bounds as built in studySituation.
        Date dbeiginTime = DateTimeUtil.string2Time(form.getBeginTime() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        Date dendTime = DateTimeUtil.string2Time(form.getEndTime() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        // The year passed to getByUser is the text of beginTime before its first hyphen, the
        // four-digit year for yyyy-MM-dd input; a range crossing a year boundary still passes only
        // the begin year.
        List<MatchingeResultDto> byUserList=  matchingeResultBaseService.getByUser(form.getUserId(), Integer.parseInt(form.getBeginTime().split("-")[0]), dbeiginTime, dendTime);
        if (!Util.isEmpty(byUserList)) {
            for (MatchingeResultDto matchingeResultDto : byUserList) {
                ExerciseDto exerciseDto = exerciseBaseService.get(matchingeResultDto.getExerciseId());
                // Results whose exercise is missing or belongs to a subject other than the form's
                // add nothing; one exercise lookup runs per matching result.
                if(!Util.isEmpty(exerciseDto)&&exerciseDto.getSubjectId()==form.getSubjectId()){
                    StudentAccuracySummaryDto accuracySummaryDto=new StudentAccuracySummaryDto();
                    List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(exerciseDto.getNavigationCode());
                    if(!Util.isEmpty(nodeBaseDtos)){
                        // Only the first knowledge node returned for the exercise's navigation
                        // code is used; an exercise mapping to no node adds nothing.
                        NodeBaseDto nodeBaseDto = nodeBaseDtos.get(0);
                        // The node id goes through its string form into an int so it shares the
                        // itemId key space with the JSON entries.
                        accuracySummaryDto.setItemId(Integer.parseInt(nodeBaseDto.getId()+""));
                        accuracySummaryDto.setDisplayName(nodeBaseDto.getName());
                        // Accuracy is held as a string on the result and parsed as a double;
                        // getSituation later compares its average against 40, 60 and 80.
                        accuracySummaryDto.setStudentAccuracy(Double.parseDouble(matchingeResultDto.getAccuracy()));
                        knowledgePointAnalysisAllList.add(accuracySummaryDto);
                    }

                }
            }
        }
    }

    /**
     * Maps an average accuracy to one of four mastery labels: excellent from 80 up, good from 60
     * to below 80, fair from 40 to below 60 and weak below 40. Each boundary belongs to the higher
     * band, so exactly 60 gives good. A value that fails every comparison, such as NaN, returns
     * the empty string.
     */
    private String getSituation(Double value) {
        String situation = "";
        if (value >= 80) {
            situation = "优秀";
        } else if (value < 80 && value >= 60) {
            situation = "良好";
        } else if (value < 60 && value >= 40) {
            situation = "一般";
        } else if (value < 40) {
            situation = "薄弱";
        }
        return situation;
    }


}
