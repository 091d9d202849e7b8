// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto.question;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Questions found on one single-question image.
 */
@Data
public class OneQuestionResult implements Serializable {

    public List<ORCOneQuestion> questions;

    /** file server path of the image */
    private String relativePath;

    /** download url of the image */
    private String image;

    private String thumbnailPath;
}
