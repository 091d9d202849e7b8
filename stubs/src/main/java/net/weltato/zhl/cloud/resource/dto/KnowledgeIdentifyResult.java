// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The knowledge point found for a name, and the navigation nodes it belongs to.
 */
@Data
public class KnowledgeIdentifyResult implements Serializable {

    private String knowledgeCode;

    private String knowledgeName;

    private List<String> navigationCodeList;

    private Long termId;

    private Long subjectId;
}
