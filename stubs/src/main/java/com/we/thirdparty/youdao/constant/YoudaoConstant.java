// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.constant;

/**
 * Naming and markup used with recognised questions.
 */
public class YoudaoConstant {

    /** file name prefix of the similar (practice) questions of a question */
    public static String getPrefix4SimilarQuestion(String questionPrefix) {
        return (questionPrefix == null ? "" : questionPrefix).concat("_similar");
    }

    /** an html image tag for an image url */
    public static String createImageTag(String imgUrl) {
        return "<img src=\"" + (imgUrl == null ? "" : imgUrl.replace("\"", "&quot;")) + "\"/>";
    }
}
