// Stand-in for the maker's framework library (com.we.core): an uploaded file with the urls to show it.
package com.we.core.common.DTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FileUploadViewDto extends FileUploadDto {

    /** path relative to the file server root */
    private String relativePath;
    private String friendlyUrl;
    private String thumbnailUrl;
}
