package net.weltato.common.question.constant;

/**
 * Question content files are HTML fragments. A fragment without a document wrapper is wrapped in
 * one (UTF-8, images no wider than the page) before it is saved.
 */
public class FileContentFormatConstant {

    public static final String HTML_PREFIX = "<html><head><meta charset=\"UTF-8\">"
            + "<style>img{max-width:100%;}</style></head><body>";

    public static final String HTML_SUFFIX = "</body></html>";

    /**
     * True when the content is not empty and has no html element yet.
     */
    public static boolean needFormat(String content) {
        return content != null && !content.trim().isEmpty() && !content.toLowerCase().contains("<html");
    }

    public static String getFormatContent(String content) {
        return HTML_PREFIX + content + HTML_SUFFIX;
    }
}
