// Stand-in for the platform QR code service (com.we.base.qrcode): issues the code of an object
// (copyright_product_objectType_objectId) and an image of it.
package com.we.base.qrcode.params;

import lombok.Data;

import java.io.Serializable;

/**
 * What a code is issued for, and the image size in pixels.
 */
@Data
public class QrCodeRuleParam implements Serializable {

    private String copyright;

    private String productMark;

    private int objectType;

    private String objectId;

    private int size;
}
