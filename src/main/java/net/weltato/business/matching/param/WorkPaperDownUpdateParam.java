/*
 * Changes a download record. Every field except id is a wrapper or a String and can be null,
 * including parsingMark and the two download counters.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作业纸下载记录
 */
@Data
public class WorkPaperDownUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Integer workType;
    private Long schoolId;
    private Integer spreadNumber;
    private Integer spreadNumberEnd;
    private Integer pageNumber;
    private Integer cycleNumber;
    private String workDoc;
    private String workPdf;
    private String workRobotPdf;
    private String robotPdfFriendlyUrl;
    private Boolean parsingMark;
    private Integer docDownCount;
    private Integer pdfDownCount;
    private String pageSize;
    private Boolean withStem;
    private String edition;
}
