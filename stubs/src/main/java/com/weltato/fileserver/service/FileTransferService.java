// Stand-in for the file server client library (com.weltato.fileserver): uploads files written on
// this machine to the file server (see FileStore).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;
import com.weltato.fileserver.entity.ResultEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FileTransferService {

    private static final Logger log = LoggerFactory.getLogger(FileTransferService.class);

    /** copies the local file to the relative path; false when the local file cannot be read */
    public boolean syncUpload(String localPath, String relativePath) {
        return syncUploadResult(localPath, relativePath, false) != null;
    }

    /**
     * Copies the local file to the relative path (deleteSource: removes the local file after);
     * returns the stored file, or null when the local file cannot be read.
     */
    public ResultEntity syncUploadResult(String localPath, String relativePath, boolean deleteSource) {
        try {
            Path source = Paths.get(localPath);
            FileStore.write(relativePath, Files.readAllBytes(source));
            if (deleteSource) {
                Files.deleteIfExists(source);
            }
        } catch (IOException | RuntimeException e) {
            log.warn("upload of {} to {} failed: {}", localPath, relativePath, e.getMessage());
            return null;
        }
        ResultEntity result = new ResultEntity();
        result.setUuid(UUID.randomUUID().toString().replace("-", ""));
        result.setPath(FileStore.normalize(relativePath));
        result.setFriendly_url(FileStore.url(relativePath, false));
        return result;
    }
}
