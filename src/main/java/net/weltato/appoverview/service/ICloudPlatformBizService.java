/*
 * Business layer over cloud-platform rows: adds one row and searches by school, term and
 * data-handling time range.
 */
package net.weltato.appoverview.service;

import java.util.List;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.param.CloudPlatformAddParam;
import net.weltato.appoverview.param.CloudPlatformSearchParam;

public interface ICloudPlatformBizService {

    CloudPlatformDto add(CloudPlatformAddParam objectAdd);

    /**
     * Takes a typed search form, unlike the base service's map.
     */
    List<CloudPlatformDto> search(CloudPlatformSearchParam cloudPlatformSearchParam);

}
