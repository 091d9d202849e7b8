// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A navigation or knowledge node.
 */
@Data
public class NodeBaseDto implements Serializable {

    private long id;

    private long parentId;

    private String tfcode;

    private String name;

    private Long termId;

    private Long subjectId;

    private boolean knowledge;
}
