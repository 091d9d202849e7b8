package net.weltato.work.service;

import com.we.base.common.service.IBaseService;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkSourceDto;
import net.weltato.work.param.ExamPaperParam;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkFindForm;
import net.weltato.work.param.WorkListForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.work.param.base.WorkArbitrarilyParam;

public interface IWorkService extends IBaseService<WorkDto, WorkAddForm, WorkUpdateForm> {
	
	Page<WorkDto> list4Work(WorkListForm param, Page page);

	/**
	 * The param's releaseMark and moduleType are both required by validation.
	 */
	Page<WorkDto> listUnrelease(WorkUnreleaseParam param, Page page);

	/**
	 * Returns a single WorkDto, not a list or page.
	 */
	WorkDto listFindWorkDto(WorkFindForm param);
	
	/**
	 * Paged form; listAllByArbitrarilyParameters takes the same parameter type without paging.
	 */
	Page<WorkDto> listPageByArbitrarilyParameters(WorkArbitrarilyParam param,Page page);
	
	List<WorkDto> listAllByArbitrarilyParameters(WorkArbitrarilyParam param);

	/**
	 * Sets the module type of the works linked to the given work through extend1.
	 */
	int updateModuleTypeByExtend1(long workId, int moduleType);

	/**
	 * The id of the work linked to the given work through extend1; null when there is none.
	 */
	Long getWorkIdByExtend1(long workId);

	/**
	 * The current user's works of the module types, newest first, one page.
	 */
	List<WorkSourceDto> queryWorkListBySource(ExamPaperParam param, Page page, List<Integer> moduleTypes);
}
