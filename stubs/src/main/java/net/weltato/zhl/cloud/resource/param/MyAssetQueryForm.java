// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.param;

import lombok.Data;

import java.io.Serializable;

/**
 * A user's resources (micro lectures) made in a span; subjectId 0 = any.
 */
@Data
public class MyAssetQueryForm implements Serializable {

    private long userId;

    private Long subjectId;

    private String beginTime;

    private String endTime;
}
