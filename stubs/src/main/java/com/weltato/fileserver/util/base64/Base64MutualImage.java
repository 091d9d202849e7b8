// Stand-in for the file server client library (com.weltato.fileserver): images as base64 text.
package com.weltato.fileserver.util.base64;

import com.weltato.fileserver.config.FileStore;

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Base64MutualImage {

    private static final Logger log = LoggerFactory.getLogger(Base64MutualImage.class);

    /** the image at the url (or relative path), base64 encoded; null when it cannot be read */
    public static String encodeImageToBase64(String url) {
        try {
            return Base64.getEncoder().encodeToString(FileStore.read(url));
        } catch (RuntimeException e) {
            log.warn("image {} not read: {}", url, e.getMessage());
            return null;
        }
    }
}
