// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A number of resource uses (views or makings) of a user, class and subject.
 */
@Data
public class UserLogStatisticsDto implements Serializable {

    private Long userId;

    private Long classId;

    private long subjectId;

    private long count;
}
