// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A navigation or knowledge tree node.
 */
@Data
public class TreeNodeDto implements Serializable {

    private long id;

    private String tfcode;

    private String name;

    private List<TreeNodeDto> children;
}
