// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A resource by type and id.
 */
@Data
public class ResourceBaseDto implements Serializable {

    private Long resourceId;

    private Integer resourceType;
}
