// Stand-in for the file server client library (com.weltato.fileserver): its settings. Files are kept
// on local disk under fileserver.root; their urls are built from fileserver.base-url (served by
// com.weltato.fileserver.web.FileServerController).
package com.weltato.fileserver.config;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component
public class Config {

    /** folder the files are kept in */
    @Value("${fileserver.root:${java.io.tmpdir}/work-files}")
    private String root;

    /** public base url of the files */
    @Value("${fileserver.base-url:http://127.0.0.1:8080/files}")
    private String fileServerUrl;

    /** base url of the files as reached from the servers */
    @Value("${fileserver.local-url:${fileserver.base-url:http://127.0.0.1:8080/files}}")
    private String fileServerUrlLocal;

    /** customer id and key of this program at the file server's document centre */
    @Value("${fileserver.customer-id:work}")
    private String customerId;

    @Value("${fileserver.customer-key:}")
    private String customerKey;

    @PostConstruct
    public void init() {
        FileStore.configure(root, fileServerUrl, fileServerUrlLocal);
    }
}
