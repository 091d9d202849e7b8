/*
 * Holds one record of a work paper download, with its document paths and download counters. The
 * field parsingMark is a primitive boolean that defaults to false. The field withStem is a
 * Boolean, so it can be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增作业纸下载记录
 */
@Data
public class WorkPaperDownAddParam implements Serializable {
    private long workId;
    private int workType;
    private long schoolId;
    private int spreadNumber;
    private int spreadNumberEnd;
    private int pageNumber;
    private int cycleNumber;
    private String workDoc;
    private String workPdf;
    private String workRobotPdf;
    private String robotPdfFriendlyUrl;
    private boolean parsingMark;
    private int docDownCount;
    private int pdfDownCount;
    private String pageSize;
    /**
     * This is a wrapper, unlike parsingMark, so an unset value stays null.
     */
    private Boolean withStem;
    private String edition;
}
