package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 按识别记录修改解题详情
 */
@Data
public class SolvingDetailUpdateForm implements Serializable {
    /** 识别记录id */
    private long identifyId;
    /** 解题详情（JSON） */
    private String detail;
}
