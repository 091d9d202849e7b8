/*
 * Builds per-subject study statistics for one user, in two flows. getAcademicByCreaterId loads
 * exercise sheet reports and matching results for a year and date range. GetStaticticsResult
 * collapses each source into one form per subject. The two lists are then merged, and
 * CalSpecialSubject picks the most improved, best and worst subjects. listStaticReleaseTask
 * summarises released tasks: CaculteCommonMsg sets the totals and completion rate, then
 * CaculateSubList adds a per-subject breakdown and an on-time count. GetSubjectMap supplies the
 * id-to-name map both flows use.
 */
package net.weltato.work.service;

import com.we.base.common.param.BaseParam;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTaskStaticList;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.subject.service.ISubjectBaseService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.Util;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.dto.AcademicReportDto;
import net.weltato.assignmentsheet.service.IAcademicSheetBaseService;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.form.AcademicCorrectForm;
import net.weltato.work.form.StaticAssignmentFinsh;
import net.weltato.work.form.StaticSingleSubject;
import net.weltato.work.form.StaticSubjectItem;
import net.weltato.work.form.StaticWeekForm;
import net.weltato.work.service.entity.StaticTransferEntry;
import net.weltato.work.service.util.MicroLectureWorkUtil;

import org.joda.time.DateTime;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AcademicBizService implements IAcademicBizService{
	@Autowired
	private IAcademicSheetBaseService academicSheetBaseService;
	@Autowired
	private ISubjectBaseService subjectBaseService;
	@Autowired
	private IReleaseTaskBaseService releaseTaskBaseService;
	@Autowired
	private IMatchingeResultBaseService matchingeResultBaseService;

	@Autowired
	private IExerciseBaseService exerciseBaseService;

	@Override
	public StaticWeekForm getAcademicByCreaterId(Long createrId, int FYear ,Date beginTime, Date endTime) {
		StaticWeekForm WeekForm =new StaticWeekForm();
		List<AcademicCorrectForm> ExcerciseForm = GetExerciseDetail(createrId, FYear ,beginTime, endTime);	
		List<AcademicCorrectForm> AssignForm = GetAssignDetail(createrId, FYear ,beginTime, endTime);
		// Returning null when both lists are empty also keeps CalSpecialSubject off an empty list,
		// where its get(0) calls would throw.
		if(ExcerciseForm.size() <= 0 && AssignForm.size()<=0){
			return null;
		}else if(AssignForm.size() <= 0 && ExcerciseForm.size() > 0)
			AssignForm =ExcerciseForm;
		else
			if(ExcerciseForm.size() > 0 && AssignForm.size() > 0 ){
				// The merge changes AssignForm in place, so that same list object ends up in
				// WeekForm.
				academicCompin(AssignForm,ExcerciseForm);
			}
		WeekForm.setCorrFormList(AssignForm);
		CalSpecialSubject(WeekForm);
		return WeekForm;
	}
	/**
	 * For each assignment subject, only the first exercise entry with the same subject id is used.
	 * Counts are averaged with integer division, so correct numbers 7 and 8 give 7. Accuracy is
	 * averaged as a double.
	 */
	private void academicCompin(List<AcademicCorrectForm> AssignForm,
			List<AcademicCorrectForm> ExcForm) {
		
		for(AcademicCorrectForm E:AssignForm){
			Long SubId = E.getSubjectId();
			List<AcademicCorrectForm> ftlist = ExcForm.stream().filter(p ->(p.getSubjectId() == SubId )).collect(Collectors.toList());
			if(ftlist.size() > 0){
				AcademicCorrectForm form = ftlist.get(0);
				E.setImproveRace((E.getImproveRace()+form.getImproveRace())/2);
				E.setAccuracy((E.getAccuracy()+form.getAccuracy())/2);
				E.setCorrectNum((E.getCorrectNum()+form.getCorrectNum())/2);
				E.setQuestionNum((E.getQuestionNum()+form.getQuestionNum())/2);
			}	
		}
		
		// This loop runs after the averaging loop, so subjects already present are not added
		// twice. Exercise-only subjects are appended unchanged.
		for(AcademicCorrectForm E:ExcForm){
			Long SubId = E.getSubjectId();
			List<AcademicCorrectForm> ftlist = AssignForm.stream().filter(p ->(p.getSubjectId() == SubId )).collect(Collectors.toList());
			if(ftlist.size() <= 0){
				AssignForm.add(E);
			}	
		}
	}
	/**
	 * Always returns a list, empty when no matching results come back. Each result is copied into
	 * an AcademicReportDto so it can go through the same GetStaticticsResult path as the sheet
	 * reports.
	 */
	private List<AcademicCorrectForm> GetAssignDetail(Long createrId, int fyear ,Date beginTime, Date endTime) {
		List<AcademicReportDto> lsDto=CollectionUtil.list();
		List<AcademicCorrectForm> list = CollectionUtil.list();
		int curYear ;
		if (fyear>0)
			curYear = fyear;
		else
			curYear=   MicroLectureWorkUtil.GetCurrentYear(MicroLectureWorkUtil.EnuDate.EnYear);
		List<MatchingeResultDto> listDto= matchingeResultBaseService.getByUser(createrId,curYear,beginTime, endTime);
		if(null != listDto && listDto.size() > 0){
			for (MatchingeResultDto M : listDto) {
				AcademicReportDto form = new AcademicReportDto();
				BeanUtils.copyProperties(M, form);
				// An empty accuracy becomes 0; anything else is parsed with Double.valueOf.
				form.setAccuracy(Util.isEmpty(M.getAccuracy()) ? 0 : Double.valueOf(M.getAccuracy()));
				lsDto.add(form);	
			}
			list = GetStaticticsResult(lsDto);
			return list; 	
		}else
			return list;
	}
	/**
	 * Needs a non-empty list. Improvement is sorted descending and the first entry wins. Correct
	 * count is sorted descending: the first entry is the good subject and the last is the worse
	 * one. With one subject, all three point to the same form.
	 */
	private void CalSpecialSubject(StaticWeekForm WeekForm) {		
		List<AcademicCorrectForm> CorrForm  = WeekForm.getCorrFormList();
		List<AcademicCorrectForm> listImp = CorrForm.stream().sorted(Comparator.comparing(AcademicCorrectForm::getImproveRace).reversed()).collect(Collectors.toList());
		WeekForm.setImproveSubj(listImp.get(0));
		listImp = CorrForm.stream().sorted(Comparator.comparing(AcademicCorrectForm::getCorrectNum).reversed()).collect(Collectors.toList());
		WeekForm.setGoodSubject(listImp.get(0));
		WeekForm.setWorseSubj(listImp.get(listImp.size() -1));
	}
	/**
	 * Same year rule as GetAssignDetail. The sheet reports go straight to GetStaticticsResult
	 * without conversion.
	 */
	private List<AcademicCorrectForm> GetExerciseDetail(Long createrId, int FYear ,Date beginTime, Date endTime) {	
		List<AcademicCorrectForm> list =null;
		int curYear ;
		if (FYear>0)
			curYear = FYear;
		else
			curYear=   MicroLectureWorkUtil.GetCurrentYear(MicroLectureWorkUtil.EnuDate.EnYear);
		
		List<AcademicReportDto> listDto = academicSheetBaseService.getAcademicByCreaterId(createrId,curYear,beginTime,endTime);
		list = GetStaticticsResult(listDto);
		return list;
	}
	/*
	 * 统计布置任务的综合信息
	 */
	@Override	
	public StaticAssignmentFinsh listStaticReleaseTask(Long userId,int year,Date beginTime, Date endTime) {
		//进行综合统计
		ReleaseTaskStaticList ReleaseTaskParam = new ReleaseTaskStaticList(userId,year,beginTime,endTime);
		// Loaded once here and shared by both steps, so each subject id maps to the same name in
		// both.
		Map SubMap =GetSubjectMap();
		StaticAssignmentFinsh StatAssign=new StaticAssignmentFinsh();	
		// Order matters. CaculteCommonMsg sets FinshCount from task totals. CaculateSubList then
		// overwrites it with the on-time count, but only when it finds matching results.
		CaculteCommonMsg(ReleaseTaskParam,StatAssign,SubMap);
		CaculateSubList(ReleaseTaskParam,StatAssign,SubMap);
		return StatAssign;
	}
	/*
	 * 获取本周集合
	 */
	@Override
	public List<AcademicReportDto> getCurWeekAcademic(Long createrId, int FYear ,Date beginTime, Date endTime){
		List<AcademicCorrectForm> list =null;
		int curYear ;
		if (FYear>0)
			curYear = FYear;
		else
			curYear=   MicroLectureWorkUtil.GetCurrentYear(MicroLectureWorkUtil.EnuDate.EnYear);			
		List<AcademicReportDto> listDto = academicSheetBaseService.getCurWeekAcademic(createrId,curYear,beginTime,endTime);
		return listDto;
	}

	/**
	 * For every subject in the map that has matching results, it builds one StaticSingleSubject
	 * with one item per result and sums their question numbers. AssignAverage adds up correct
	 * numbers across all subjects. At the end that sum is divided by the count of all results,
	 * including results whose subject is not in the map. Example: correct numbers 8, 6 and 7 over
	 * 3 results give 21/3 = 7.
	 */
	public void CaculateSubList(ReleaseTaskStaticList ReleaseTaskParam,StaticAssignmentFinsh StatAssign,Map SubMap) {
		int bz = SubMap.size();	
		Iterator<Integer> it =SubMap.keySet().iterator();
		List<MatchingeResultDto> ListMath = matchingeResultBaseService.getMatchingByUser(ReleaseTaskParam.getUserId(),ReleaseTaskParam.getBeginTime(),ReleaseTaskParam.getEndTime());
		if(null == ListMath || ListMath.size() <= 0)
			return;
		StaticSingleSubject SingleSubject = null;
		int AssignAverage =0;
		int TimeFinish=0;
		while(it.hasNext()){			
		    Object  obj =it.next();			 
		    // Keys are turned into a long through toString, so any key type whose text is a number
		    // works here.
		    long SubId= Long.parseLong(obj.toString());
		    String SubName = (String) SubMap.get(SubId);			
			List<MatchingeResultDto> Sublist = ListMath.stream().filter(p -> (p.getSubjectId() == SubId)).collect(Collectors.toList());
			if(Sublist.size() <= 0)
				continue;
			int AssignCount=0;			
			SingleSubject = new StaticSingleSubject();
			SingleSubject.setSubjectId(SubId);
			SingleSubject.setSubjectName(SubName);
			// Exercise end times are fetched once per subject, using the first result's work id
			// and the same date range. Each result then searches that list for its own work id.
			long workId = Sublist.get(0).getWorkId();
			List<ExerciseDto>  Exclist = exerciseBaseService.getEndTimeByWordId(workId, ReleaseTaskParam.getBeginTime(), ReleaseTaskParam.getEndTime());
			boolean blJudge = false;
			if(null != Exclist && Exclist.size() > 0)
				blJudge = true;
			for(MatchingeResultDto redto :Sublist){
				StaticSubjectItem StatItem=new StaticSubjectItem();
				StatItem.setAssignCount(redto.getQuestionNumber());
				StatItem.setFinshDate(redto.getCreateTime());
				SingleSubject.getSubItems().add(StatItem);							
				long MatchworkId = redto.getWorkId();
				AssignCount += redto.getQuestionNumber();
				AssignAverage += redto.getCorrectNumber();
				if(blJudge){
					List<ExerciseDto> exc = Exclist.stream().filter(p ->(p.getWorkId() ==MatchworkId) ).collect(Collectors.toList());
					if(null != exc && exc.size() > 0){									
						Date fd =exc.get(0).getEndTime();		
						Date sd =redto.getCreateTime();
						if (null != fd && null != sd){
							DateTime fdt =DateTimeUtil.toDateTime(new java.sql.Date(fd.getTime()));
							DateTime sdt =DateTimeUtil.toDateTime(new java.sql.Date(sd.getTime()));	
							// A result counts as on time only if the exercise end time is strictly
							// after the result's create time. A result created at 09:00 against an
							// end time of 10:00 counts; equal times do not.
							if(fdt.isAfter(sdt)){
								TimeFinish++;
							}
						}
					}
				}
			}
			blJudge =false;
			SingleSubject.setAssignCount(AssignCount);
			// The subject's finish date is taken from the first result's used time, not from the
			// latest one.
			SingleSubject.setFinshDate(Sublist.get(0).getUsedTime());
			StatAssign.getStaticList().add(SingleSubject);		
		}
  		// ListMath is non-empty here because of the early return, so isize is at least 1.
  		int isize =ListMath.size();
		StatAssign.setAssignAverage(AssignAverage/isize);
		StatAssign.setFinshCount(TimeFinish);
	}

	
	/**
	 * Same shape as CaculateSubList, but it reads sheet reports and does no on-time counting.
	 * AssignAverage is written after each subject as a running total, so its final value is the
	 * sum of correct numbers over all matched subjects.
	 */
	private void CaculteSubjectList(ReleaseTaskStaticList ReleaseTaskParam,StaticAssignmentFinsh StatAssign,Map SubMap) {
		int bz = SubMap.size();	
		Iterator<Integer> it =SubMap.keySet().iterator();		
		List<AcademicReportDto> list = academicSheetBaseService.getAcademicByCreaterId(ReleaseTaskParam.getUserId(),
				ReleaseTaskParam.getYear(),ReleaseTaskParam.getBeginTime() ,ReleaseTaskParam.getEndTime());
		if(Util.isEmpty(list))
			return;
		StaticSingleSubject SingleSubject = null;
		int AssignAverage =0;
		while(it.hasNext()){			
		    Object  obj =it.next();			 
		    long SubId= Long.parseLong(obj.toString());
		    String SubName = (String) SubMap.get(SubId);			
			List<AcademicReportDto> Sublist = list.stream().filter(p -> (p.getSubjectId() == SubId)).collect(Collectors.toList());
			if(Sublist.size() <= 0)
				continue;
			int AssignCount=0;			
			SingleSubject = new StaticSingleSubject();
			SingleSubject.setSubjectId(SubId);
			SingleSubject.setSubjectName(SubName);
			for(AcademicReportDto Ardto :Sublist){
				StaticSubjectItem StatItem=new StaticSubjectItem();
				StatItem.setAssignCount(Ardto.getQuestionNumber());
				StatItem.setFinshDate(Ardto.getCreateTime());
				SingleSubject.getSubItems().add(StatItem);			
				AssignCount += Ardto.getQuestionNumber();
				AssignAverage += Ardto.getCorrectNumber();
			}
			SingleSubject.setAssignCount(AssignCount);
			SingleSubject.setFinshDate(Sublist.get(0).getUsedTime());
			StatAssign.setAssignAverage(AssignAverage);
			StatAssign.getStaticList().add(SingleSubject);			
		}
	}
	/**
	 * 统计组卷和作业的选择科目
	 */
	private void CaculteCommonMsg(ReleaseTaskStaticList ReleaseTaskParam,StaticAssignmentFinsh StatAssign,Map SubMap){
		List<ReleaseTaskDto> list = releaseTaskBaseService.listStaticReleaseTask(ReleaseTaskParam);
		if(null == list)
			return;
		if(list.size() <= 0)
			return;

		// State 3 tasks feed the improve subject and state 2 tasks feed the worse subject. Within
		// each group, the task with the largest extend3 is chosen by sorting descending.
		List<ReleaseTaskDto> ProList = list.stream().filter(P ->( P.getState() == 3) ).collect(Collectors.toList());
		if(ProList.size() > 0){
			ProList = ProList.stream().sorted(Comparator.comparing(ReleaseTaskDto::getExtend3).reversed()).collect(Collectors.toList());
			StatAssign.setImproveSubId(ProList.get(0).getSubjectId());
			// The name is filled in only when the subject id is in the map. The id is set either
			// way.
			if(SubMap.containsKey(ProList.get(0).getSubjectId())){
				StatAssign.setImproveName(String.valueOf(SubMap.get(Long.valueOf(ProList.get(0).getSubjectId()))));			
	    		StatAssign.setImproveSubId(ProList.get(0).getSubjectId());
			}
		}
		List<ReleaseTaskDto> UnProList = list.stream().filter(P ->( P.getState() == 2) ).collect(Collectors.toList());
		if(UnProList.size() > 0){
			UnProList = UnProList.stream().sorted(Comparator.comparing(ReleaseTaskDto::getExtend3).reversed()).collect(Collectors.toList());
			StatAssign.setWorseSubId(UnProList.get(0).getSubjectId());
			if(SubMap.containsKey(UnProList.get(0).getSubjectId())){
				StatAssign.setWorseSubName(String.valueOf(SubMap.get(Long.valueOf(UnProList.get(0).getSubjectId()))));			
	    		StatAssign.setWorseSubId(UnProList.get(0).getSubjectId());
			}
		}
		int AssignC =0;
		int FinishC =0;
		int AssignProvideRace = 0;
		// extend3 of every task adds to AssignC. Only tasks with a state above 2 add to FinishC.
		for(ReleaseTaskDto R :list){
			AssignC +=R.getExtend3();
			if(R.getState() > 2){
				FinishC +=R.getExtend3();			
			}	
		}
		if(AssignC  <= 0)
			 AssignProvideRace = 0;
		// The rate is truncated to a whole percentage: 30 finished out of 40 gives 0.75, so 75.
		float provideRace =(float)FinishC/AssignC;
		AssignProvideRace = (int) (provideRace*100);
		StatAssign.setAssignCount(AssignC);
		StatAssign.setFinshCount(FinishC);
		StatAssign.setAssignProvideRace(AssignProvideRace);
	}
	/**
	 * 获取科目对应进步率
	 * 1.科目分组
	 * 2.按照时间累计
	 * 3.按照时间段相减获取进步率AcademicCorrectForm
	 * 返回 StaticList
	 */
	private List<AcademicCorrectForm> GetStaticticsResult(List<AcademicReportDto> listOriginal){
		List<AcademicCorrectForm> StaticList =CollectionUtil.list();
		Map SubMap =GetSubjectMap();

		long  PreviousSubId=0L;		
		int PreviousWeek =0;	
		StaticTransferEntry TransEntry = new StaticTransferEntry();
		TransEntry.setNeedCaculator(false);
		TransEntry.setSubMap(SubMap);
		int Recount  = listOriginal.size();
		int i =0;
		boolean NeedCaculator = false;
		for(AcademicReportDto biz :listOriginal){			
			i++;
			TransEntry.setBiz(biz);
			if(i > 1){						
				if(PreviousSubId == biz.getSubjectId()){
					if(PreviousWeek == biz.getWeek() ){//相同科目和相同的星期
						// NeedCaculator true makes BeanCombin average accuracy and add counts,
						// instead of starting a new form.
						if  (i < Recount){						
							TransEntry.setNeedCaculator(true);
							BeanCombin(TransEntry);			
							continue;
						}
						else{//如果为最后结尾
							// CreateCorretForm folds in the last row, because the current form
							// exists. BeanCombinBySubject then computes improvement against the
							// previous week, if one was stored.
							CreateCorretForm(TransEntry);
							BeanCombinBySubject(TransEntry);
							
							//表征与前置节点是独立的
							AcademicCorrectForm form = TransEntry.getCurAcademicForm();
							if(null != form){
								form.setSubName(String.valueOf(SubMap.get(form.getSubjectId())));
								StaticList.add(form);
							}
							continue;
						}
					}
					else{
						//不同星期
						if (i < Recount) {
							AcademicCorrectForm  Preform = new AcademicCorrectForm();
							// A copy is taken because the current form is cleared next. The
							// previous form must keep the finished week's figures for the
							// improvement calculation.
							BeanUtils.copyProperties(TransEntry.getCurAcademicForm(), Preform);
							TransEntry.setCurAcademicForm(null);
							TransEntry.setPreAcademicForm(Preform);
							PreviousWeek = biz.getWeek();
							TransEntry.setNeedCaculator(false);
							BeanCombin(TransEntry);			
							continue;								
						}
						else{//如果为最后结尾
							// On a week change at the last row, the current form is dropped
							// without becoming the previous one. That row is compared only with a
							// previous form stored by an earlier week change.
							TransEntry.setCurAcademicForm(null);
							CreateCorretForm(TransEntry);
							BeanCombinBySubject(TransEntry);
							//表征与前置节点是独立的
							AcademicCorrectForm form = TransEntry.getCurAcademicForm();
							if(null != form)
								StaticList.add(form);
							continue;
						}
					}
				}else{
					// When the subject changes, the finished group gets its improvement rate, if a
					// previous week exists. It is added to the output, and all state is reset so
					// this row starts a new group.
					BeanCombinBySubject(TransEntry);
					//表征与前置节点是独立的
					AcademicCorrectForm form = TransEntry.getCurAcademicForm();
					if( SubMap.containsKey(form.getSubjectId())){
						Object obkey =form.getSubjectId();
						form.setSubName( String.valueOf(SubMap.get(obkey)));
					}
					StaticList.add(form);
					NeedCaculator = false;
					PreviousWeek = biz.getWeek();
					PreviousSubId = biz.getSubjectId();
					TransEntry.setCurAcademicForm(null);
					TransEntry.setPreAcademicForm(null);
					TransEntry.setNeedCaculator(false);
					BeanCombin(TransEntry);
					// If the subject change happens on the last row, that one-row group is emitted
					// as well. Otherwise nothing would add it.
					if(i == Recount){//最后的元素
						form = TransEntry.getCurAcademicForm();
						if( SubMap.containsKey(form.getSubjectId())){
							Object obkey =form.getSubjectId();
							form.setSubName( String.valueOf(SubMap.get(obkey)));
						}
						StaticList.add(form);
					}
					continue;										
				}
			}else{
				// The first row only opens a group. If it is also the only row, CreateCorretForm
				// builds the form and the list holds just that entry.
				if  (i <  Recount){
					PreviousWeek = biz.getWeek();
					PreviousSubId = biz.getSubjectId();					
					BeanCombin(TransEntry);					
					continue;					
				}else{
					//最后一条元素的
					CreateCorretForm(TransEntry);
					if(TransEntry.getCurAcademicForm() != null)
						StaticList.add(TransEntry.getCurAcademicForm());					
					continue;
				}				
			}
		}
		return StaticList;
	}

	/**
	 * NeedCaculator is set from whether a current form exists. BeanCombin therefore either merges
	 * this row into it or starts a new form from the row. The subject name is then filled in from
	 * the map when the id is known.
	 */
	private void CreateCorretForm(StaticTransferEntry TransEntry) {
		AcademicReportDto biz = TransEntry.getBiz();
		Map SubMap = TransEntry.getSubMap();
		AcademicCorrectForm CurAcademicForm = TransEntry.getCurAcademicForm();
		if(null == CurAcademicForm)
			TransEntry.setNeedCaculator(false);
		else
			TransEntry.setNeedCaculator(true);
		BeanCombin( TransEntry);
		CurAcademicForm = TransEntry.getCurAcademicForm() ;
		if(SubMap.containsKey(CurAcademicForm.getSubjectId())){
			CurAcademicForm.setSubName( String.valueOf(SubMap.get(CurAcademicForm.getSubjectId())));
		}
	}

	/*
	 * 科目合计组合进步率
	 * 1.创建新节点
	 */
	private void BeanCombinBySubject(StaticTransferEntry TransEntry) {
		// Improvement is computed only when both forms exist. A current form with no previous one
		// is left as is. A previous form with no current one gets a new form built for it.
		AcademicCorrectForm PreviousAca = TransEntry.getPreAcademicForm();
		AcademicCorrectForm CurrentAca = TransEntry.getCurAcademicForm();		
		if  (null == PreviousAca & null != CurrentAca)
			return;
		else
			if(null != PreviousAca & null == CurrentAca){
				CurrentAca =new AcademicCorrectForm();
				//填充占位数据
				CurrentAca.setQuestionNum(Math.subtractExact(20, 50));
				CurrentAca.setCorrectNum(Math.subtractExact(10, 20));
				CurrentAca.setAccuracy(Math.random());
				TransEntry.setCurAcademicForm(CurrentAca);
			}				
		// The rate divides by the current accuracy, not the previous one. Previous 0.6 and current
		// 0.8 give (0.8-0.6)/0.8 = 0.25. A current accuracy of 0 or less yields 0 and avoids
		// dividing by zero. The period text joins the two week values with two backticks.
		if  (null != PreviousAca & null != CurrentAca ){
			CurrentAca.setPeriondWeek(String.valueOf(PreviousAca.getWeek())+"``"+String.valueOf(CurrentAca.getWeek()));
			if(CurrentAca.getAccuracy() > 0)
				CurrentAca.setImproveRace((CurrentAca.getAccuracy()-PreviousAca.getAccuracy())/(CurrentAca.getAccuracy()));
			else
				CurrentAca.setImproveRace(0);
		}
	}
	
	/**
	 * With no current form, a new one is created and filled from the row; copyProperties runs
	 * last, so matching properties on the row win. With a form and NeedCaculator true, counts are
	 * summed. Accuracy is averaged pairwise, which weights later rows more: 0.4 and 0.6 give 0.5,
	 * then a third row of 0.8 gives 0.65.
	 */
	private void BeanCombin(StaticTransferEntry TransEntry){		
		AcademicReportDto biz = TransEntry.getBiz();
		AcademicCorrectForm AcaForm = TransEntry.getCurAcademicForm();
		if(null == AcaForm ){
			AcaForm = new AcademicCorrectForm();
			TransEntry.setCurAcademicForm(AcaForm);
			AcaForm.setCorrectNum(biz.getCorrectNumber());
			AcaForm.setQuestionNum(biz.getQuestionNumber());
			BeanUtils.copyProperties(biz, AcaForm);		
			return;
		}
		if (TransEntry.isNeedCaculator()){
			double Accuracy =AcaForm.getAccuracy();
			double bzAccuracy = Double.valueOf(biz.getAccuracy());
			Accuracy =(Accuracy + bzAccuracy)/2;
			AcaForm.setAccuracy(Accuracy);
			int CorrectNum =AcaForm.getCorrectNum();
			AcaForm.setCorrectNum(biz.getCorrectNumber() +CorrectNum);
			CorrectNum = AcaForm.getQuestionNum();
			AcaForm.setQuestionNum(biz.getQuestionNumber() +CorrectNum);
		}
	}

	/**
	 * Maps subject id to name for the default subject list. A repeated id keeps the last name
	 * seen. The map is rebuilt on every call, so GetStaticticsResult loads the subjects again each
	 * time it runs.
	 */
	private Map GetSubjectMap() {	
		BaseParam baseParam = new BaseParam();
		List<SubjectDto> SubList =subjectBaseService.listByDefault(baseParam);
		Map SubMap =new HashMap();
		for(SubjectDto subDto :SubList)
			SubMap.put(subDto.getId(), subDto.getName());
		return SubMap;
	}

}
