// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Number of resources a user made in a subject.
 */
@Data
public class AssetStatisticsDto implements Serializable {

    private Long userId;

    private long subjectId;

    private long count;
}
