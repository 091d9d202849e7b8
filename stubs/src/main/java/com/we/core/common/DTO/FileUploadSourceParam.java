// Stand-in for the maker's framework library (com.we.core): a file as the upload form sends it (file server field names).
package com.we.core.common.DTO;

import lombok.Data;

import java.io.Serializable;

@Data
public class FileUploadSourceParam implements Serializable {

    /** file server uuid */
    private String uuid;
    /** stored file name */
    private String save_file;
    /** folder the file is stored in */
    private String save_path;
    /** address the file is served at */
    private String friendly_url;
}
