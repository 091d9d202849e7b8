// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A subject of a term.
 */
@Data
public class SubjectDto implements Serializable {

    private long id;

    private long termId;

    private String code;

    private String name;
}
