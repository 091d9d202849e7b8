package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一个学科的打印统计
 */
@Data
public class SubjectPrintInfo implements Serializable {
    /** 学科 */
    private Long subjectId;
    /** 学科名称 */
    private String subjectName;
    /** pdf 份数 */
    private int pdfCount;
    /** 错题数（去重） */
    private int wrongCount;
    /** 涉及的知识点 */
    private List<String> knowledgeNames;
    /** 各打印类型 */
    private List<PrintTypeInfo> typeInfoList;
}
