// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Number of views of micro lectures of one type.
 */
@Data
public class MicroLectureTypeNumber implements Serializable {

    private int microLectureType;

    private int number;
}
