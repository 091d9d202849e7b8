/*
 * Two capture states, each with a numeric key used in status fields and a display label; getKey
 * returns a boxed Integer.
 */
package net.weltato.identify.enums;

/**
 * 拍照识别（采集）结果状态
 */
public enum CaptureStatus {

    IDENTIFYING(1, "识别中"),
    SUCCESS(2, "识别成功");

    private Integer key;
    private String value;

    CaptureStatus(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
