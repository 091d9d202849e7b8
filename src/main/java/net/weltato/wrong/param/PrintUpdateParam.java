/*
 * Update input for one print record, chosen by id; the two counts are boxed, so they can be null.
 */
package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改错题打印记录
 */
@Data
public class PrintUpdateParam implements Serializable {
    private long id;
    /** 打印次数 */
    private Integer printCount;
    /** 错题数 */
    private Integer wrongCount;
    /** pdf 路径 */
    private String pdfPath;
}
