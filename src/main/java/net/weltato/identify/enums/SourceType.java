/*
 * A single source type whose int key 2 is the value written to the type field of identify records.
 */
package net.weltato.identify.enums;

/**
 * 识别题目的来源类型
 */
public enum SourceType {

    CAPTURETOPIC(2, "拍照采集");

    private int key;
    private String value;

    SourceType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int key() {
        return key;
    }

    public String value() {
        return value;
    }
}
