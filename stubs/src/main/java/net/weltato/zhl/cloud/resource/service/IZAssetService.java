// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.param.MyAssetQueryForm;

public interface IZAssetService {

    /** ids of the resources the user made */
    List<Long> getAssetByUserId(MyAssetQueryForm form);
}
