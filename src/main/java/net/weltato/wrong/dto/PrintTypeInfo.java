package net.weltato.wrong.dto;

import com.we.base.common.enums.print.WrongPrintTypeEnum;

import java.io.Serializable;

import lombok.Data;

/**
 * 一种打印类型的打印统计
 */
@Data
public class PrintTypeInfo implements Serializable {
    /** 打印类型 */
    private WrongPrintTypeEnum wrongPrintType;
    /** pdf 份数 */
    private int pdfCount;
    /** 错题数（去重） */
    private long wrongCount;
}
