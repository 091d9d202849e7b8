// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.dto.KnowledgeIdentifyResult;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.TreeNode;

/**
 * Knowledge points.
 */
public interface IKnowledgeService {

    /** the nodes of the code (empty when none) */
    List<NodeBaseDto> queryKnowledgeForTarget(String code);

    /** the knowledge point of the name (in the subject and term when above 0), or null */
    KnowledgeIdentifyResult identifyByName(String name, Long subjectId, Long termId);

    /** the root of the knowledge tree of a term and subject, or null */
    NodeBaseDto getId(long termId, long subjectId);

    /** the tree below the node (below the node of the code when one is given) */
    List<TreeNode> getTreeNodes(long nodeId, String code);
}
