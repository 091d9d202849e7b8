// Stand-in for the file server client library (com.weltato.fileserver): the answer of an upload.
package com.weltato.fileserver.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * A stored file: its id, relative path and url.
 */
@Data
public class ResultEntity implements Serializable {

    private String uuid;

    /** relative path of the file on the file server */
    private String path;

    private String friendly_url;
}
