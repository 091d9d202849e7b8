package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 错题人数与错题数
 */
@Data
public class CountNumberDto implements Serializable {
    /** 学生人数 */
    private Integer studentNumber;
    /** 错题数 */
    private int errorsNumber;
}
