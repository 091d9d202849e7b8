// Stand-in for the platform QR code service (com.we.base.qrcode): issues the code of an object
// (copyright_product_objectType_objectId) and an image of it.
package com.we.base.qrcode.enums;

/**
 * Object types a code is issued for (key = the type in the code text).
 */
public enum ObjectTypeEnum {

    PERSON("1", "个人"),
    QUESTION("10000", "试题");

    private final String key;
    private final String value;

    ObjectTypeEnum(String key, String value) {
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
