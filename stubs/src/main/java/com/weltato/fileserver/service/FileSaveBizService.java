// Stand-in for the file server client library (com.weltato.fileserver): stores html files (see
// FileStore).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;

import org.springframework.stereotype.Service;

@Service
public class FileSaveBizService {

    /**
     * Stores the html at the path; with formatMark a fragment is wrapped into a whole utf-8 html
     * page. Returns true when stored.
     */
    public boolean saveHtmlFile(String path, String content, boolean formatMark) {
        String html = content == null ? "" : content;
        if (formatMark && !html.toLowerCase().contains("<html")) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
        }
        FileStore.write(path, html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** stores the html as file fileName in folder dir */
    public boolean saveHtmlFile(String dir, String fileName, String content) {
        String folder = dir == null ? "" : dir;
        return saveHtmlFile(folder.endsWith("/") || folder.isEmpty() ? folder + fileName : folder + "/" + fileName,
                content, false);
    }
}
