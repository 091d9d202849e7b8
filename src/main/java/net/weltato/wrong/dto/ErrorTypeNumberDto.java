package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 错因类型下的错题数
 */
@Data
public class ErrorTypeNumberDto implements Serializable {
    /** 错因类型id */
    private long errorTypeId;
    /** 错因名称 */
    private String errorTypeName;
    /** 错题数 */
    private int number;
}
