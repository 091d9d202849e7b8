/*
 * Builds a student's learning report for a time window from released tasks, matching results,
 * exercise results and micro-lecture view logs. studentAnalysis fetches the student's released
 * tasks and splits them by module type into homework and self-evaluation. It keeps only the
 * matching results whose release id belongs to each group, and from those it counts totals and
 * completions. It then adds the exercise question total and a micro-lecture breakdown by type, and
 * fills three per-subject lists. Each list helper groups results by subject id and takes subject
 * names from a cached lookup. getStudentAnalysisParam fills a separate count DTO from the print,
 * view-log and exercise services.
 */
package net.weltato.work.service.parents;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.Util;
import com.we.service.TermSubjectCacheService;

import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.service.IResultBaseService;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.dto.parents.MicroLectureStudyDetail;
import net.weltato.work.dto.parents.StudentAnalysisCountDto;
import net.weltato.work.dto.parents.StudentAnalysisDto;
import net.weltato.work.form.parents.BeDateToTimeUtil;
import net.weltato.work.form.parents.StudentAnalysisParam;
import net.weltato.work.form.wrong.DateHelper;
import net.weltato.wrong.dto.PrintDto;
import net.weltato.wrong.enums.MicroLectureType;
import net.weltato.wrong.param.StudentWeekPrintForm;
import net.weltato.wrong.service.IPrintBaseService;
import net.weltato.zhl.cloud.resource.dto.MicroLectureTypeNumber;
import net.weltato.zhl.cloud.resource.service.IUserLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StudentAnalysisBizService implements IStudentAnalysisBizService{

    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private IResultBaseService resultBaseService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

	@Autowired
	private IPrintBaseService printBaseService;
	@Autowired
	private IExerciseBaseService exerciseBaseService;
	@Autowired
	private IUserLogService userLogService;



    /*
	 * 任务库（发布）:作业、自主测评、练习。 结果状态库(完成):
	 * 作业：微课、习题……; 自主测评：微课、习题、打卡题、试卷
	 */
    @Override
    public StudentAnalysisDto studentAnalysis(StudentAnalysisParam param) {
        // A single DTO is filled step by step; the counters are set here and the three list
        // helpers at the end append rows to its lists.
        StudentAnalysisDto studentAnalysisDto=new StudentAnalysisDto();
        //获取学生任务
        List<ReleaseTaskDto> stuednetTask=getStuednetTask(param);
        //需要的作业
        List<ReleaseTaskDto> collectWorkTaskList = stuednetTask.parallelStream().filter(p ->p.getModuleType() == ModuleTypeEnum.WORK.intKey()).collect(Collectors.toList());
        // These release ids decide which results count as finished homework. For example, tasks
        // with release ids 5 and 7 and results for 5, 7 and 9 give two finished homework entries,
        // and result 9 is left out.
        List<Long> collectWorkReleaseIdList = collectWorkTaskList.parallelStream().map(p -> p.getReleaseId()).collect(Collectors.toList());
        //需要自主测评
        List<ReleaseTaskDto> collectFlickerTaskList = stuednetTask.parallelStream().filter(p ->p.getModuleType() == ModuleTypeEnum.FLICKER_EVALUATION.intKey()).collect(Collectors.toList());
        // These ids come from the tasks of the self-evaluation module type and filter the same
        // result list for finished self-evaluations.
        List<Long> collectFlickerReleaseIdList = collectFlickerTaskList.parallelStream().map(p -> p.getReleaseId()).collect(Collectors.toList());



        //转换开始、结束时间
        BeDateToTimeUtil bett=new BeDateToTimeUtil(param.getBeginTime(), param.getEndTime());
        
        //获取完成的学生作业
        List<MatchingeResultDto> byUser = matchingeResultBaseService.getByUser(param.getStudentId(), DateHelper.year(), bett.getBeginTimeD(), bett.getEndTimeD());
        // Results are fetched for the year given by DateHelper.year() and for the converted Date
        // bounds. Only those whose release id is in the homework id list remain, and a contains
        // check runs for each result.
        List<MatchingeResultDto> collectWorkResult=byUser.parallelStream().filter(p-> collectWorkReleaseIdList.contains(p.getReleaseId())).collect(Collectors.toList());
        //完成的自主测评
        List<MatchingeResultDto> collectFlickerResult=byUser.parallelStream().filter(p-> collectFlickerReleaseIdList.contains(p.getReleaseId())).collect(Collectors.toList());

        //结果库（仅习题）获取用户结果
        List<ExerciseStatisDto> userExerciseResult = getByUserExerciseResult(bett, param);
        // This is one total over all exercise results of every subject; the per-subject split is
        // built later in getAllExerciseAnalysisList.
        int questionNumberExercise = userExerciseResult.parallelStream().mapToInt(ExerciseStatisDto::getQuestionNumber).sum();

        //作业总数
        studentAnalysisDto.setWorkTotalNumber(Util.isEmpty(collectWorkReleaseIdList) ? 0L : collectWorkReleaseIdList.size());
        //作业完成情况
        studentAnalysisDto.setWorkFinishedNumber(Util.isEmpty(collectWorkResult) ? 0L : collectWorkResult.size());
        //自主评测总数
        studentAnalysisDto.setFilkerEvaluationTotalNumber(Util.isEmpty(collectFlickerTaskList) ? 0L : collectFlickerTaskList.size());
        //自主评测完成情况
        studentAnalysisDto.setFilkerEvaluationFinishedNumber(Util.isEmpty(collectFlickerResult) ? 0L : collectFlickerResult.size());
        //练习题题量
        studentAnalysisDto.setSmallExerciseQuestionNumber(questionNumberExercise);



        //设置微课
        List<MicroLectureTypeNumber> microLectureTypeNumbers = userLogService.countUserMicroLessionTypeViewTimes(param.getStudentId(), bett.getBeginTime(), bett.getEndTime());
        // Micro-lecture fields are set only when the log service returns rows; with no rows the
        // detail object and the count keep the DTO's defaults.
        if(!Util.isEmpty(microLectureTypeNumbers)) {
            // The total adds every row, including types that are neither topic nor knowledge. For
            // example, topic 3, knowledge 2 and another type 1 give a total of 6.
            int totalNumber = 0;
            MicroLectureStudyDetail microLectureStudyDetail=new MicroLectureStudyDetail();
            for (MicroLectureTypeNumber microLectureTypeNumber:microLectureTypeNumbers) {
                totalNumber += microLectureTypeNumber.getNumber();
                // When two rows share a type, the later row's number replaces the earlier one in
                // the detail, but both still add to the total.
                if(microLectureTypeNumber.getMicroLectureType()==MicroLectureType.TOPIC_MICRO_LECTURE.getKey()){
                    microLectureStudyDetail.setTopicNumber(microLectureTypeNumber.getNumber());
                }else if(microLectureTypeNumber.getMicroLectureType()==MicroLectureType.KNOWLEDGE_MICRO_LECTURE.getKey()){
                    microLectureStudyDetail.setKnowledgeNumber(microLectureTypeNumber.getNumber());
                }
            }
            microLectureStudyDetail.setTotalNumber(totalNumber);
            studentAnalysisDto.setMicroLectureStudyDetail(microLectureStudyDetail);
            studentAnalysisDto.setMicroLectureNumber(totalNumber);
        }


        //设置作业分析列表
        getAllWorkAnalysisList(studentAnalysisDto,collectWorkTaskList,collectWorkResult);
        //设置自主评测列表
        getAllFlickerAnalysisList(studentAnalysisDto,collectFlickerTaskList,collectFlickerResult);
        //设置练习
        getAllExerciseAnalysisList(studentAnalysisDto,userExerciseResult);
        return studentAnalysisDto;
    }



    //获取学生学习统计分析
    private void getStudentAnalysisParam(StudentAnalysisParam param,StudentAnalysisCountDto studentAnalysisCountDto){
        //打印错题总数
        StudentWeekPrintForm studentWeekPrintForm=new StudentWeekPrintForm();
        // This query passes the raw begin and end values of the parameter, without the
        // BeDateToTimeUtil conversion used in studentAnalysis.
        studentWeekPrintForm.setStudentId(param.getStudentId());
        studentWeekPrintForm.setBeginTime(param.getBeginTime());;
        studentWeekPrintForm.setEndTime(param.getEndTime());
        List<PrintDto> query = printBaseService.query(studentWeekPrintForm);
        // The print count is the number of records returned for the student and the window.
        studentAnalysisCountDto.setPrintNumber(query.size());

        //微课总量
        int i = userLogService.countUserMicroLessionViewTimes(param.getStudentId(), param.getBeginTime(), param.getEndTime());
        studentAnalysisCountDto.setMicroLessionNumber(i);

        //练习题总量
        StudentExerciseForm studentExerciseForm =new StudentExerciseForm();
        studentExerciseForm.setStudentId(param.getStudentId());
        studentExerciseForm.setBeginTime(param.getBeginTime());;
        studentExerciseForm.setEndTime(param.getEndTime());
        List<StudentExerciseQuestionNumber> studentExerciseQuestionNumbers=exerciseBaseService.queryStudentExerciseQuestionInfo(studentExerciseForm);
        // The exercise question number is set only when rows come back; the sum is taken as a
        // long.
        if(!Util.isEmpty(studentExerciseQuestionNumbers)){
            long sum=studentExerciseQuestionNumbers.parallelStream().mapToLong(StudentExerciseQuestionNumber::getQuestionNumber).sum();
            studentAnalysisCountDto.setExerciseQuestionNumber(sum);
        }
    }

    //获取所有作业分析列表
    private  void getAllWorkAnalysisList(StudentAnalysisDto studentAnalysisDto,List<ReleaseTaskDto> collectWorkTaskList,List<MatchingeResultDto> collectWorkResult){
        // Only subjects with at least one finished homework result get a row; a subject with
        // released tasks but no results is left out of the list.
        Map<Long,List<MatchingeResultDto>> collectWork=collectWorkResult.parallelStream().collect(Collectors.groupingBy(MatchingeResultDto::getSubjectId,Collectors.toList()));
        collectWork.entrySet().forEach(e-> {
            Long key = e.getKey();
            List<MatchingeResultDto> value = e.getValue();
            // sizeTask counts the released homework tasks of the same subject and serves as the
            // denominator of the completion rate.
            int sizeTask=collectWorkTaskList.parallelStream().filter(p->p.getSubjectId()==key).collect(Collectors.toList()).size();
            // Objective accuracy is held as a string and a null counts as 0. For example, "80" and
            // null average to 40. Each group has at least one element, so the average is present.
            OptionalDouble average = value.parallelStream().mapToDouble(p -> Double.parseDouble(p.getObjectiveAccuracy()==null?"0":p.getObjectiveAccuracy())).average();
            // The ratio of finished results to released tasks is computed in double precision. For
            // example, 3 of 4 gives 0.75, which RateUtil.getIntHundredRate turns into the stored
            // rate.
            double v = Double.parseDouble(String.valueOf(value.size())) / Double.parseDouble(String.valueOf(sizeTask));
            // Rows are appended in the map's iteration order, not sorted by subject.
            studentAnalysisDto.getAllWorkAnalysisList().add(new StudentAnalysisCountDto(key, getSubjectName(key),sizeTask,value.size(), RateUtil.getIntHundredRate(v),average.getAsDouble()));
        });
    }

    //获取所有自主评测列表
    private  void getAllFlickerAnalysisList(StudentAnalysisDto studentAnalysisDto,List<ReleaseTaskDto> collectFlickerTaskList,List<MatchingeResultDto> collectFlickerResult){
        // Self-evaluation results are grouped by subject in the same way, so only subjects with
        // finished results appear.
        Map<Long,List<MatchingeResultDto>> collectWork=collectFlickerResult.parallelStream().collect(Collectors.groupingBy(MatchingeResultDto::getSubjectId,Collectors.toList()));
        collectWork.entrySet().forEach(e-> {
            Long key = e.getKey();
            List<MatchingeResultDto> value = e.getValue();
            int questionNumber = value.parallelStream().mapToInt(MatchingeResultDto::getQuestionNumber).sum();
            // Used time is stored as a string and parsed to int before it is summed over the
            // subject's results.
            int usedTime = value.parallelStream().mapToInt(p -> Integer.parseInt(p.getUsedTime())).sum();
            int sizeTask=collectFlickerTaskList.parallelStream().filter(p->p.getSubjectId()==key).collect(Collectors.toList()).size();
            OptionalDouble average = value.parallelStream().mapToDouble(p -> Double.parseDouble(p.getObjectiveAccuracy()==null?"0":p.getObjectiveAccuracy())).average();

            // This constructor takes the question total and the used time in place of the
            // completion rate used for homework.
            studentAnalysisDto.getAllFlickerAnalysisList().add(new StudentAnalysisCountDto(key, getSubjectName(key),sizeTask,value.size(), questionNumber,usedTime,average.getAsDouble()));
        });
    }

    //获取所有练习分析列表
    private  void getAllExerciseAnalysisList(StudentAnalysisDto studentAnalysisDto,List<ExerciseStatisDto> userExerciseResult){
        // Exercise results are grouped by subject without any task count, because exercises are
        // not matched against released tasks.
        Map<Long,List<ExerciseStatisDto>> collectWork=userExerciseResult.parallelStream().collect(Collectors.groupingBy(ExerciseStatisDto::getSubjectId,Collectors.toList()));
        collectWork.entrySet().forEach(e-> {
            Long key = e.getKey();
            List<ExerciseStatisDto> value = e.getValue();
            int questionNumber = value.parallelStream().mapToInt(ExerciseStatisDto::getQuestionNumber).sum();
            int usedTime = value.parallelStream().mapToInt(ExerciseStatisDto::getUsedTime).sum();
            // Accuracy is turned into a string and parsed back to double before averaging; each
            // group is non-empty, so the average is present.
            OptionalDouble average = value.parallelStream().mapToDouble(p -> Double.parseDouble(String.valueOf(p.getAccuracy()))).average();
            studentAnalysisDto.getAllExerciseAnalysisList().add(new StudentAnalysisCountDto(key, getSubjectName(key), questionNumber,usedTime,average.getAsDouble()));
        });
    }


    //任务中心中，学生的任务
    private List<ReleaseTaskDto> getStuednetTask(StudentAnalysisParam param){
        // Tasks are queried by student id and the raw begin and end values of the parameter.
        ReleaseTaskList taskList=new ReleaseTaskList();
        taskList.setUserId(param.getStudentId());
        taskList.setBeginTime(param.getBeginTime());
        taskList.setEndTime(param.getEndTime());
        List<ReleaseTaskDto> list = releaseTaskBaseService.list(taskList);
        return list;
    }

    //结果库中的练习结果
    private List<ExerciseStatisDto> getByUserExerciseResult(BeDateToTimeUtil bett,StudentAnalysisParam param){
        // Exercise results use the converted begin and end times from BeDateToTimeUtil, the same
        // bounds passed to the micro-lecture query.
        ExerciseResultForm form=new ExerciseResultForm();
        form.setBeginTime(bett.getBeginTime());
        form.setEndTime(bett.getEndTime());
        form.setUserId(param.getStudentId());
        return resultBaseService.getByUserResult(form);
    }

    //获取学科名称
    private String getSubjectName(long id){
        // The subject name comes from the term-subject cache; an id the cache does not return
        // gives an empty name.
        SubjectDto subjectDto=termSubjectCacheService.getSubject(id);
        if(!Util.isEmpty(subjectDto)) {
        	return subjectDto.getName();
        }
        return "";
    }


}
