// Stand-in for the file server client library (com.weltato.fileserver): reads html files of the
// file server.
package com.weltato.fileserver.util;

import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;

public class ZhlResourceCenterWrap {

    /**
     * The text of the file at the url (or relative path); a missing file throws a BusinessException
     * whose message holds "404".
     */
    public static String getHTMLFileConetnt(String url) {
        return new String(FileStore.read(url), StandardCharsets.UTF_8);
    }
}
