// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import net.weltato.zhl.cloud.resource.dto.ResourceInfoDto;

public interface IResourceService {

    /** the original file of a resource, or null */
    ResourceInfoDto getResourceOriginalBaseInfo(long resourceId, int resourceType);
}
