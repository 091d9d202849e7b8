/*
 * A code and a name, with a boxed report count that can be null.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 知识点或报告的基本项：编码、名称、数量
 */
@Data
public class KAMBaseDto implements Serializable {

    private String code;

    private String name;

    /**
     * 报告数量
     */
    private Integer reportCount;
}
