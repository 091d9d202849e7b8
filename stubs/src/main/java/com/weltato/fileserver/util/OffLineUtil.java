// Stand-in for the file server client library (com.weltato.fileserver): paths of the files of an
// offline work package.
package com.weltato.fileserver.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffLineUtil {

    /** text of an xml element that names a file: has a folder and an extension */
    private static final Pattern FILE_TEXT = Pattern.compile(">([^<>\\s]+/[^<>\\s/]+\\.[A-Za-z0-9]{1,5})<");

    /**
     * The path of a file as the offline client reads it. The stand-in file server keeps files as they
     * were stored (no converted copies), so only the separators are made "/".
     */
    public static String convertSuffix(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    /** the file server paths named in a work xml, each once, in order (urls are left out) */
    public static List<String> interceptXmlPath(String xml) {
        Set<String> paths = new LinkedHashSet<>();
        if (xml != null) {
            Matcher m = FILE_TEXT.matcher(xml);
            while (m.find()) {
                String text = m.group(1);
                if (!text.contains("://")) {
                    paths.add(convertSuffix(text));
                }
            }
        }
        return new ArrayList<>(paths);
    }
}
