/*
 * Runs as a scheduled job registered under the name timingWorkReleaseJobHandler. It passes the
 * scheduler's parameter string straight to the work-release service's timed release and reports
 * success whenever that call returns without throwing.
 */
package com.quaranor.executor.service.jobhandler;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.handler.annotation.JobHandler;

import net.weltato.work.service.IWorkReleaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@JobHandler("timingWorkReleaseJobHandler")
@Component
public class TimingWorkReleaseJobHandler extends IJobHandler {

	@Autowired
	private IWorkReleaseService workReleaseService;	
	public ReturnT<String> execute(String param) throws Exception {
		workReleaseService.timingReleaseTask(param);
		return SUCCESS;
	}
}
