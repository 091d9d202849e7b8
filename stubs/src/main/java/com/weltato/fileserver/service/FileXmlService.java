// Stand-in for the file server client library (com.weltato.fileserver): stores the xml of an offline
// work package (see FileStore).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class FileXmlService {

    /** stores the xml as "offline/<userId>/<uuid>/<fileName>"; returns that relative path */
    public String uploadXmlToServer(long userId, String xml, String fileName) {
        String path = "offline/" + userId + "/" + UUID.randomUUID().toString().replace("-", "") + "/"
                + FileStore.normalize(fileName == null || fileName.isEmpty() ? "work.xml" : fileName);
        FileStore.write(path, (xml == null ? "" : xml).getBytes(StandardCharsets.UTF_8));
        return path;
    }
}
