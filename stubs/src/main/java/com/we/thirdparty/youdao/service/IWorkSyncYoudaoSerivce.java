// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.service;

import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.params.ReportWorkParam;
import com.we.thirdparty.youdao.params.SyncWorkParam;

/**
 * Work capture, first interface: push the images of a work, later fetch its report.
 */
public interface IWorkSyncYoudaoSerivce {

    /** pushes the work; returns its flow number */
    String pushImageList(SyncWorkParam param);

    /** the report of a pushed work, or null when no such work was pushed */
    WorkReportDto queryWorkReport(ReportWorkParam param);
}
