/*
 * A report tree node whose children are further KnowledgeReportJson nodes, so trees nest to any
 * depth.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 知识点报告树
 */
@Data
public class KnowledgeReportJson implements Serializable {

    private String code;

    private String name;

    private List<KnowledgeReportJson> children;
}
