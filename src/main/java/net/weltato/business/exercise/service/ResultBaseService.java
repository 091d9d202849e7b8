/*
 * Reads exercise-result statistics through ResultBaseDao on top of DtoBaseService. Most methods
 * forward straight to the DAO. getHistoryStatis ranks a user among their class by question count.
 * getHistoryMonthStatisPage groups a DAO page of results into per-month summaries and fills each
 * row's name and navigation code from the exercise and work records.
 */
package net.weltato.business.exercise.service;

import com.we.base.common.enums.ProductTypeEnum;
import com.we.base.common.enums.RelationTypeEnum;
import com.we.base.common.param.DateRangeParam;
import com.we.base.common.service.ObjectIdParam;
import com.we.biz.user.dto.UserClassDto;
import com.we.biz.user.service.IUserClassService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dao.ResultBaseDao;
import net.weltato.business.exercise.dao.SmallExerciseBaseDao;
import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.dto.HistoryMonthDto;
import net.weltato.business.exercise.dto.HistoryStatisDto;
import net.weltato.business.exercise.dto.ResultDto;
import net.weltato.business.exercise.dto.SubjectStatisResult;
import net.weltato.business.exercise.entity.ExerciseEntity;
import net.weltato.business.exercise.entity.ResultEntity;
import net.weltato.business.exercise.entity.YearMonth;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.service.IWorkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description-作业成绩表（exercise-schema-base）：ResultBaseService
 */
@Service
public class ResultBaseService extends DtoBaseService<ResultBaseDao, ResultEntity, ResultDto> implements IResultBaseService{
	
	@Autowired
	private ResultBaseDao resultBaseDao;
	
	@Autowired
	IWorkService workBaseService;
	
	@Autowired
	SmallExerciseBaseDao smallExerciseBaseDao;

	@Autowired
	IUserClassService userClassService;
	
	@Override
	public List<ExerciseStatisDto> getByUserResult(ExerciseResultForm form) {
		 List<ExerciseStatisDto> byUserResult=resultBaseDao.getByUserResult(form);
		 return byUserResult;
	}
	
	public long queryDistinctQuestionNumber(DateRangeParam param,Long userId,int workType) {
		// A null or zero user id returns 0 without querying.
		if (Util.isEmpty(userId) || 0L==userId) {
			return 0;
		}
		return resultBaseDao.queryDistinctQuestionNumber(param,userId,workType);
	}

	public int getTodayExecriseNumber(long userId) {
		return resultBaseDao.getTodayExecriseNumber(userId);
	}
	
	public List<SubjectStatisResult> getSubjectStatisResult(UserTermForm form){
		return resultBaseDao.getSubjectStatisResult(form);
	}

	/**
	 * 获取上次练习得分状况
	 * @param userId
	 * @param navigationCode
	 * @return
	 */
	public Map<String, Float> getLastDiffForNavigation(long userId, String navigationCode){
		return resultBaseDao.getLastDiffForNavigation(userId, navigationCode);
	}
	
	
	/**
	 * 个人历史练习整体统计
	 * @param form
	 * @return
	 */
	public HistoryStatisDto getHistoryStatis(ExerciseQueryForm form) {
		
		List<Long> ids=null;
		// With a class id above zero, the class's member user ids form the ranking group.
		// Otherwise the group is just the user.
		if (!Util.isEmpty(form) && form.getClassId()>0L ) {//上次练习排名实现
			ObjectIdParam param = new ObjectIdParam();
			param.setMode(2);
			param.setObjectId(form.getClassId());
			param.setObjectType(RelationTypeEnum.CLASS.intKey());
			param.setProductType(ProductTypeEnum.USER_CLASS.intKey());
			List<UserClassDto> list=userClassService.list(param);
			ids=list.stream().map(UserClassDto::getUserId).collect(Collectors.toList());
		}
		
		if (Util.isEmpty(ids)) {
			ids=new ArrayList<>();
			ids.add(form.getUserId());
		}
		// The user is added when missing from the class list, so the query always covers them.
		if (!ids.contains(form.getUserId())) {
			ids.add(form.getUserId());
		}
		List<HistoryStatisDto> classStatisList=	resultBaseDao.getClassHistoryStatis(form,ids);//获取班排名
		if (Util.isEmpty(classStatisList)) {
			return  null;
		}
		Boolean selfExist=classStatisList.stream().anyMatch(p->{
			return p.getUserId()==form.getUserId();
		});
		// Null is returned when the DAO gives no rows, or no row for this user.
		if (!selfExist) {
			return  null;
		}
		// Duplicates, as judged by the DTO's equals, are dropped, and rows are ordered by current
		// question count, highest first. Ties keep DAO order because the sort is stable. Ranking
		// is position plus one, so with counts 40, 25 and 10 the user with 25 gets ranking 2.
		classStatisList=classStatisList.stream().distinct().sorted(Comparator.comparing(HistoryStatisDto::getCurrentQuestionNumber).reversed()).collect(Collectors.toList());
		int i;
		HistoryStatisDto currentUserStatisDto=null;
		for (i = 0; i < classStatisList.size(); i++) {
			if (form.getUserId()==classStatisList.get(i).getUserId()) {
				currentUserStatisDto=classStatisList.get(i);
				currentUserStatisDto.setRanking(i+1);
				break;
			}
		}
		return currentUserStatisDto;
	}
	
	/**
	 * 个人历史练习月统计和具体练习分页查询
	 * @param form
	 * @return
	 */
	public Page<HistoryMonthDto> getHistoryMonthStatisPage(ExerciseQueryForm form,Page page) {
		if (Util.isEmpty(form)) {
			return null;
		}
		// A missing page defaults to the first page of ten.
		if (Util.isEmpty(page)) {
			page=new Page();
			page.setPageSize(10);
			page.setCurrentPage(1);
		}
		//排序由于分页查询需要在Dao中完成，然后将月份分组在程序逻辑中实现
		List<ExerciseStatisDto> lastResult=resultBaseDao.getUserLastResult(form,page);
		if (Util.isEmpty(lastResult)) {
			return null;
		}
		List<YearMonth> tempList = new ArrayList<>();
		// Records each row's year and month, then fills its name and navigation code. This costs
		// one exercise lookup and one work lookup per row.
		lastResult.stream().forEach(p->{
			YearMonth ym = new YearMonth();
			ym.setMonth(p.getMonth());
			ym.setYear(p.getYear());
			tempList.add(ym);
			ExerciseEntity exerciseEntity=smallExerciseBaseDao.selectByPrimaryKey(p.getId());
			WorkDto workDto = workBaseService.get(exerciseEntity.getWorkId());
			p.setName(workDto.getName());
			p.setNavigationCode(exerciseEntity.getNavigationCode());
		});
		//按不同的年月分组统计
		List<HistoryMonthDto> monthDtoList=new ArrayList<>();
		// distinct() relies on YearMonth's equals and keeps first-appearance order. Each month
		// gets a DAO summary plus the rows of that month, so rows from two months yield two
		// groups.
		tempList.stream().distinct().forEach(p->{
			HistoryMonthDto dto=resultBaseDao.getUserStatisForYearAndMonth(form,p);
			dto.setList(lastResult.stream().filter(m -> m.getYear() == p.getYear() && m.getMonth() == p.getMonth())
					.collect(Collectors.toList()));
			monthDtoList.add(dto);
		});
		// The page's list is replaced by month groups, so its length is the number of months, not
		// the number of result rows.
		page.setList(monthDtoList);
		return page;
	}
	
	/**
	 * 查询用户练习总用时
	 * @param exerciseId
	 * @param userId
	 * @return
	 */
	public Float getTotalUsedTime(long exerciseId,long userId) {
		return resultBaseDao.getTotalUsedTime(exerciseId,userId);
	}


}
