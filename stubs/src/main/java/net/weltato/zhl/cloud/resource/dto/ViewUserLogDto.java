// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One view of a resource: duration in seconds (text).
 */
@Data
public class ViewUserLogDto implements Serializable {

    private long assetId;

    private long userId;

    private String fileExt;

    private String duration;

    private Date createTime;
}
