// Stand-in for the platform QR code service (com.we.base.qrcode): issues the code of an object
// (copyright_product_objectType_objectId) and an image of it.
package com.we.base.qrcode.service;

import com.we.base.qrcode.params.QrCodeRuleParam;

public interface IQrCodeBaseService {

    /**
     * The image of the object's code as a data url ("data:image/png;base64,..."); the code is
     * issued (kept) on first use.
     */
    String findQrCode(QrCodeRuleParam param);
}
