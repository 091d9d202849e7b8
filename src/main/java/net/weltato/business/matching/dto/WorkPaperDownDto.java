/*
 * Carries one paper-download record of a work. It holds the school, the spread, page and cycle
 * numbers, the stored document and PDF paths, the download counters and the print options.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业纸下载记录
 */
@Data
public class WorkPaperDownDto implements Serializable {
    private long id;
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
    /**
     * Both download counters are plain ints, so they start at 0 on a newly built instance.
     */
    private int docDownCount;
    private int pdfDownCount;
    private String pageSize;
    private boolean withStem;
    private String edition;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
