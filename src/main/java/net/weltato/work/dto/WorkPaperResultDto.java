/*
 * Holds the page count and generated file locations returned by the document service. The
 * snake_case field names produce snake_case Lombok accessors such as getWork_doc.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 文档服务生成作业试卷的结果
 */
@Data
public class WorkPaperResultDto implements Serializable {

    /**
     * 页数
     */
    private int page_count;

    private String work_doc;

    private String work_pdf;

    /**
     * 带机器人识别码的 pdf
     */
    private String work_robot_pdf;

    private String robot_pdf_friendly_url;
}
