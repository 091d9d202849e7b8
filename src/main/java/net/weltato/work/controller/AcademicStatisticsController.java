/*
 * Exposes GET endpoints that return academic statistics for a user within a year and a time
 * window. Each handler parses beginTime and endTime with the pattern yyyy-MM-dd HH:mm:ss and hands
 * them to the academic service along with fyear. The first endpoint queries by the given userId
 * directly. The other three treat userId as a guardian, resolve the child currently marked as
 * selected through the guardian-child service, and return null when there is no such child.
 */
package net.weltato.work.controller;

import com.we.biz.user.dto.ChildDto;
import com.we.biz.user.service.IGuardianChildService;
import com.we.core.common.util.DateTimeUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.work.service.IAcademicBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/academic-statistics")
public class AcademicStatisticsController { 
	
	@Autowired
	IAcademicBizService academicBizService; 
	
	@Autowired
	IGuardianChildService guardianChildService; 
	
	@ResponseBody
	@RequestMapping(value="/list-academic-childid", method = RequestMethod.GET)
	public Object getAcademicByCreaterId(long userId, int fyear, String beginTime, String endTime) {
		// Both strings must follow yyyy-MM-dd HH:mm:ss, for example a day followed by 00:00:00, to
		// match the pattern passed to the parser.
		Date dbeiginTime = DateTimeUtil.string2Time(beginTime, "yyyy-MM-dd HH:mm:ss");
		Date dendTime = DateTimeUtil.string2Time(endTime, "yyyy-MM-dd HH:mm:ss");
		return academicBizService.getAcademicByCreaterId(userId, fyear, dbeiginTime, dendTime);
	} 
	
	@ResponseBody
	@RequestMapping(value="/list-academic-createrparent", method = RequestMethod.GET)
	public Object getAcademicByParentId(long userId, int fyear, String beginTime, String endTime) { 
		
		// A result of zero means the guardian has no children or none is selected, so the endpoint
		// returns null before parsing dates or querying.
		long ChildId = GetChildIdByParent(userId);
		if(ChildId <= 0) {
			return null;
		}
		
		Date dbeiginTime = DateTimeUtil.string2Time(beginTime, "yyyy-MM-dd HH:mm:ss");
		Date dendTime = DateTimeUtil.string2Time(endTime, "yyyy-MM-dd HH:mm:ss");
		// This runs the same service query as the endpoint above, but for the resolved child's id
		// instead of the caller's.
		return academicBizService.getAcademicByCreaterId(ChildId, fyear, dbeiginTime, dendTime);
	}
	
	/**
	 * 获取孩子布置的各状态下作业数量
	 * @param userId
	 * @param fyear
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/list-academic-releasetaskparent", method = RequestMethod.GET)
	public Object listStaticReleaseTask(Long userId, int fyear, String beginTime, String endTime) {
		// The helper never returns null, since its fallback is 0, so unboxing the result into a
		// long cannot fail here.
		long ChildId = GetChildIdByParent(userId);
		if(ChildId <= 0) {
			return null;
		}
		Date dbeiginTime = DateTimeUtil.string2Time(beginTime, "yyyy-MM-dd HH:mm:ss");
		Date dendTime = DateTimeUtil.string2Time(endTime, "yyyy-MM-dd HH:mm:ss");
		return academicBizService.listStaticReleaseTask(ChildId, fyear, dbeiginTime, dendTime);
	} 
	
	/**
	 * 获取孩子本学年应批/已批作业数量
	 * @param userId
	 * @param fyear
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value="/list-academic-assignfinshparent", method = RequestMethod.GET)
	public Object getCurWeekAcademic(Long userId, int fyear, String beginTime, String endTime) {
		// This uses the same child resolution and date parsing as the release-task endpoint, but
		// delegates to getCurWeekAcademic.
		long ChildId = GetChildIdByParent(userId);
		if(ChildId <= 0) {
			return null;
		}
		Date dbeiginTime = DateTimeUtil.string2Time(beginTime, "yyyy-MM-dd HH:mm:ss");
		Date dendTime = DateTimeUtil.string2Time(endTime, "yyyy-MM-dd HH:mm:ss");
		return academicBizService.getCurWeekAcademic(ChildId, fyear, dbeiginTime, dendTime);
	} 	
	
	/**
	 * Loads the guardian's children and returns the user id of the first one whose selected flag
	 * equals the string "1". A null list, an empty list, or a list with no selected child yields
	 * 0. For example, children flagged "0", "1", "1" resolve to the second child.
	 */
	private Long GetChildIdByParent(Long ParentId) {
		// 查出家长当前选中的孩子
		List<ChildDto> ChildList = guardianChildService.list4Child(ParentId);
		if(null != ChildList && ChildList.size() > 0) {
			List<ChildDto> selectedList = ChildList.stream().filter(p ->"1".equals(p.getSelected())).collect(Collectors.toList());
			if (!selectedList.isEmpty()) {
				return selectedList.get(0).getUserId();
			}
		}
		return 0l;
	}
}
