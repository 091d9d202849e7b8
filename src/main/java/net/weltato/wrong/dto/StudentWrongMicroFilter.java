package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 只保留有微课的错题时的过滤条件
 */
@Data
public class StudentWrongMicroFilter implements Serializable {
    /** 是否只要有微课的错题 */
    private boolean microLecture;
    /** 学校 */
    private String schoolId;
    /** 省 */
    private String provinceCode;
    /** 市 */
    private String cityCode;
    /** 区 */
    private String areaCode;
}
