// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A count of one resource.
 */
@Data
public class ResourceStatisticsDto implements Serializable {

    private int resourceType;

    private long resourceId;

    private int count;
}
