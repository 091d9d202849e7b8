// Stand-in for the file server client library (com.weltato.fileserver): folders and upload urls of
// html files (see FileStore).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class FileHtmlService {

    /** the folder of a user's files of today: "<dir>/<userId>/<yyyyMMdd>/" (relative path) */
    public String buildFileDir(String dir, long userId) {
        String base = dir == null ? "" : FileStore.normalize(dir);
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        return base + userId + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
    }

    /** the url the html of a file is posted to (the post stores it at the path) */
    public String getHtmlUploadPath(String path) {
        return FileStore.url(path, true);
    }
}
