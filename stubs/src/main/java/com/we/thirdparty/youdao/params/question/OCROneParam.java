// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.params.question;

import lombok.Data;

import java.io.Serializable;

/**
 * OCR request: the image, base64 encoded.
 */
@Data
public class OCROneParam implements Serializable {

    private String q;
}
