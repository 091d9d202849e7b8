// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A knowledge tree node with the number of wrong questions on it (sum).
 */
@Data
public class TreeNode implements Serializable {

    private long id;

    private String tfcode;

    private String name;

    private int sum;

    private List<TreeNode> children;
}
