// Stand-in for the file server client library (com.weltato.fileserver): posts text to the file
// server (urls under fileserver.base-url are stored on local disk, see FileStore).
package com.weltato.fileserver.util;

import com.weltato.fileserver.config.FileStore;

public class HttpUtil {

    /** posts the content (html of a file) to the url; returns the answer, "" on failure */
    public static String PostHttpWebRequest(String url, String content) {
        return FileStore.post(url, content);
    }

    /** posts the content (json of a request) to the url; returns the answer, "" on failure */
    public static String PostStringToServer(String url, String content) {
        return FileStore.post(url, content);
    }
}
