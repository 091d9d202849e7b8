// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Views of the resources by the users in a span (no users or no resources: none).
 */
@Data
public class UserLogQueryForm implements Serializable {

    private List<Long> userIds;

    private List<Long> assetIds;

    private String beginTime;

    private String endTime;
}
