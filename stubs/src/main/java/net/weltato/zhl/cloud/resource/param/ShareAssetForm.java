// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Shares a resource to the ranges (ShareRangeEnum keys).
 */
@Data
public class ShareAssetForm implements Serializable {

    private long assetId;

    private long subjectId;

    private Integer[] scopeTypes;
}
