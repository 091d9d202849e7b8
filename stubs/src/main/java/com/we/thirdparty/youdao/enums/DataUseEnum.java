// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.enums;

/**
 * Kinds of data use counted on the data board (value = label).
 */
public enum DataUseEnum {

    ALL_USE("all", "总使用"),
    EXAM_USE("exam", "考试使用"),
    WORK_USE("work", "作业使用"),
    CLASSROOM_USE("classroom", "课堂使用"),
    RESOURCE_USE("resource", "资源使用");

    private final String key;
    private final String value;

    DataUseEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }
}
