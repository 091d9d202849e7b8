/*
 * Delays a student's capture wrong-question export. The async method sleeps for thirty minutes on
 * a Spring async thread and then passes the same param and request to Wrong4StudentExportService
 * to produce the export.
 */
package net.weltato.work.service.identify;

import com.we.core.web.annotation.NotValid;

import javax.servlet.http.HttpServletRequest;

import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.service.Wrong4StudentExportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class CaptureAsyncPrepareService {

    private static final Logger log = LoggerFactory.getLogger(CaptureAsyncPrepareService.class);

    @Autowired
    Wrong4StudentExportService wrong4StudentExportService;

    /**
     * The caller returns immediately because the work runs on the async executor, but only when
     * the method is invoked through the Spring proxy and not from inside this class.
     */
    @Async
    public void asyncCreatePDF(IdentifyIdParam param, @NotValid HttpServletRequest request){
        log.info("调用异步接口开始生成报告之前等待30分钟开始==========================================");
        try {
            // 30*60*1000 is 1,800,000 ms, which fits in an int; if the sleep is interrupted, the
            // stack trace is printed and the export starts at once.
            Thread.sleep(30*60*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.info("调用异步接口开始生成报告之前等待30分钟结束==========================================");
        wrong4StudentExportService.downloadStudentCaptureIdentifyWrongs(param, request);
    }
}
