// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * The original file of a resource.
 */
@Data
public class ResourceInfoDto implements Serializable {

    private long resourceId;

    private int resourceType;

    /** file server path, or url of a net resource */
    private String fPath;

    private String fName;

    /** extension with its dot, ".mp4" */
    private String fileExt;

    /** 1: a net resource (fPath is its url) */
    private int isLocal;

    private Integer typeId;

    /** where the resource came from */
    private int fromFlag;

    /** whether the file is a DWJ courseware */
    private boolean dWJ;
}
