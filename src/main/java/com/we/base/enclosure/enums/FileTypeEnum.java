/*
 * Codes for an attachment's fileType column. The keys skip 3, so a constant's ordinal never equals
 * its key; DOCUMENT's key() returns "4" and its intKey() returns 4.
 */
package com.we.base.enclosure.enums;

import com.we.core.common.enums.IEnum;

/**
 * 附件文件类型：4、5 为文档，不转换路径。
 */
public enum FileTypeEnum implements IEnum {

    PICTURE(1, "图片"),
    AUDIO(2, "音频"),
    DOCUMENT(4, "文档"),
    DOCUMENT2(5, "文档");

    private int key;
    private String value;

    FileTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public int intKey() {
        return key;
    }
}
