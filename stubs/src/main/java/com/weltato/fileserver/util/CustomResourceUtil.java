// Stand-in for the file server client library (com.weltato.fileserver): office documents of the
// resource centre have a pdf copy beside them (same path, ".pdf").
package com.weltato.fileserver.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CustomResourceUtil {

    private static final List<String> CONVERTIBLE = Arrays.asList(".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".wps", ".rtf", ".txt");

    /** whether the file is an office document that has a pdf copy */
    public static boolean convertToPDFMark(String path) {
        String ext = extension(path);
        return ext != null && CONVERTIBLE.contains(ext);
    }

    /** the path of the pdf copy: the extension replaced by ".pdf" */
    public static String convertType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return (dot > slash ? path.substring(0, dot) : path) + ".pdf";
    }

    private static String extension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return dot > slash ? path.substring(dot).toLowerCase(Locale.ROOT) : null;
    }
}
