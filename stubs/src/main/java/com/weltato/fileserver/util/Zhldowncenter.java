// Stand-in for the file server client library (com.weltato.fileserver): addresses of the file
// server's document centre, which lays out work documents (doc/pdf) from posted json (its
// stand-in: DocumentCentre).
package com.weltato.fileserver.util;

import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;
import org.springframework.web.util.UriUtils;

public class Zhldowncenter {

    private final String customerId;
    private final String customerKey;
    private final String fileServerUrl;

    public Zhldowncenter(String customerId, String customerKey, String fileServerUrl) {
        this.customerId = customerId == null ? "" : customerId;
        this.customerKey = customerKey == null ? "" : customerKey;
        this.fileServerUrl = fileServerUrl == null ? FileStore.baseUrl() : fileServerUrl.replaceAll("/+$", "");
    }

    /**
     * The url to post the json of a document of the mode to (simpledoc, weektest, quetypedoc,
     * scantron ...), signed with the customer key.
     */
    public String GetWorkDocumentURL(String mode, String userId, String fileName) {
        String m = mode == null ? "" : mode;
        String sign = DigestUtils.md5DigestAsHex((customerId + m + customerKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder url = new StringBuilder(fileServerUrl).append('/').append(FileStore.DOWN_CENTER).append('/')
                .append(UriUtils.encodePathSegment(m, StandardCharsets.UTF_8))
                .append("?customerId=").append(UriUtils.encodeQueryParam(customerId, StandardCharsets.UTF_8))
                .append("&sign=").append(sign);
        if (userId != null && !userId.isEmpty()) {
            url.append("&userId=").append(UriUtils.encodeQueryParam(userId, StandardCharsets.UTF_8));
        }
        if (fileName != null && !fileName.isEmpty()) {
            url.append("&fileName=").append(UriUtils.encodeQueryParam(fileName, StandardCharsets.UTF_8));
        }
        return url.toString();
    }
}
