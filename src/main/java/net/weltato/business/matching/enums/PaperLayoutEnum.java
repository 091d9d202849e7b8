/*
 * Lists the paper layouts, each with an int code, a string code returned by key() and a
 * description returned by value(). For K8 and K16, key() gives "8K" and "16K", which differ from
 * the constant names, so valueOf cannot resolve those codes.
 */
package net.weltato.business.matching.enums;

import com.we.core.common.enums.IEnum;

/**
 * 试卷版式：编码(paperLayoutCode)与说明。
 */
public enum PaperLayoutEnum implements IEnum {

    A4(1, "A4", "A4 单栏"),
    A42(2, "A42", "A4 双栏"),
    A3(3, "A3", "A3 单栏"),
    A32(4, "A32", "A3 双栏"),
    A33(5, "A33", "A3 三栏"),
    K8(6, "8K", "8K"),
    K16(7, "16K", "16K");

    private int intKey;
    private String key;
    private String value;

    PaperLayoutEnum(int intKey, String key, String value) {
        this.intKey = intKey;
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        return intKey;
    }
}
