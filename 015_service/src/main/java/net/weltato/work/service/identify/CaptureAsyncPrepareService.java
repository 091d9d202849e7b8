/*
 * Exports a student's capture-identify wrong answers on a separate thread: asyncCreatePDF waits
 * three seconds and then hands the request to the export service, so the caller returns at once
 * when the call goes through Spring's proxy.
 */
package net.weltato.work.service.identify;

import com.we.core.web.annotation.NotValid;

import javax.servlet.http.HttpServletRequest;

import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.service.Wrong4StudentExportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class CaptureAsyncPrepareService {

    @Autowired
    Wrong4StudentExportService wrong4StudentExportService;

    @Async
    public void asyncCreatePDF(IdentifyIdParam param, @NotValid HttpServletRequest request) {
        try {
            // If the sleep is interrupted, the stack trace is printed and the export still runs
            // straight away.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        wrong4StudentExportService.downloadStudentCaptureIdentifyWrongs(param, request);
    }
}
