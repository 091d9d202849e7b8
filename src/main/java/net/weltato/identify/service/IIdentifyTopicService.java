/*
 * Declares identify-topic operations on top of the generic IBaseService methods: a paged list
 * filtered by a select param, batch deletion by ids, subjects used in a term for an identify type,
 * a student's usage count in a time window, a usage ranking, and a list filtered by student and
 * type.
 */
package net.weltato.identify.service;

import com.we.base.common.service.IBaseService;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.dto.SubjectDto;
import net.weltato.identify.dto.UsageRankDto;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.param.IdentifyTopicSelectParam;
import net.weltato.identify.param.IdentifyTopicUpdateForm;
import net.weltato.identify.param.UsageRankSelectParam;

public interface IIdentifyTopicService extends IBaseService<IdentifyTopicDto, IdentifyTopicParam, IdentifyTopicUpdateForm>  {
	

	//查询列表
	public Page<IdentifyTopicDto> queryList(Page page,IdentifyTopicSelectParam param);
	
	//批量删除
	public boolean deleteBatchIdentify(List<Long> lstId);

	/**
	 * 查询用户使用过知识树课程的科目列表
	 * @param termId
	 * @param identifyType
	 * @return
	 */
	public List<SubjectDto> querySubject(Long termId,int identifyType);

	/**
	 * Returns a count for one student and subject between the two time values, which are passed as
	 * strings.
	 */
	public int countStudentUsingToday(Long studentId, Long subjectId, String startTime, String endTime);
	
	/**
	 * Takes the Page after the param, the reverse of queryList's argument order.
	 */
	List<UsageRankDto> countStudentUsing(UsageRankSelectParam param, Page page);

	public List<IdentifyTopicDto> getIdentifyListByStudentIdAndType(IdentifyTopicSelectParam identifyTopicSelectParam);
	
}
