// Stand-in for the maker's framework library (com.we.core): a file as the file server reports it after upload.
package com.we.core.common.DTO;

import lombok.Data;

import java.io.Serializable;

@Data
public class FileUploadDto implements Serializable {

    private Long id;
    /** file name with extension */
    private String name;
    /** stored path */
    private String path;
    /** file server uuid */
    private String uuid;
}
