// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Preview facts of a resource: play time ("HH:mm:ss" or seconds) and file.
 */
@Data
public class ResPreviewDto implements Serializable {

    private String resTime;

    private String fpath;
}
