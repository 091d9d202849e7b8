/*
 * Row-level access to cloud-platform data: add one row, update or delete by id, and search with
 * filters passed as an untyped map.
 */
package net.weltato.appoverview.service;

import java.util.List;
import java.util.Map;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.param.CloudPlatformAddParam;
import net.weltato.appoverview.param.CloudPlatformUpdateParam;

public interface ICloudPlatformBaseService {

    CloudPlatformDto addOne(CloudPlatformAddParam objectAdd);

    int updateOne(CloudPlatformUpdateParam objectUpdate);

    int delete(long id);

    /**
     * Filter keys in the map are plain strings, so callers must use the names the implementation
     * reads.
     */
    List<CloudPlatformDto> search(Map<String, Object> paramMap);

}
