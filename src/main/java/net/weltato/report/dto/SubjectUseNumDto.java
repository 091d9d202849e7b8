/*
 * A subject name with its list of labelled usage counts, each one a UseNumDto.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 学科的各项使用次数
 */
@Data
public class SubjectUseNumDto implements Serializable {

    private String subjectName;

    private List<UseNumDto> useNums;
}
