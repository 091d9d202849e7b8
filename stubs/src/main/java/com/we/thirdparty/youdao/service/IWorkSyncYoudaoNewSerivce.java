// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.service;

import com.we.thirdparty.youdao.dto.WorkReportNewDto;
import com.we.thirdparty.youdao.params.ReportWork2Param;
import com.we.thirdparty.youdao.params.SyncWork2Param;

/**
 * Work capture, second interface: push the images of a work, later fetch its report by flow number.
 */
public interface IWorkSyncYoudaoNewSerivce {

    /** pushes the work; returns its flow number */
    String pushImageList(SyncWork2Param param);

    /** the report of a pushed work, or null when no work was pushed with that flow number */
    WorkReportNewDto queryWorkReport(ReportWork2Param param);
}
