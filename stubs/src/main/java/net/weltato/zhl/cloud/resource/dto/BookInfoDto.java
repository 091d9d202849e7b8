// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A navigation node (book, chapter ...) by its code.
 */
@Data
public class BookInfoDto implements Serializable {

    private long id;

    private String code;

    private String name;

    private long termId;

    private long subjectId;
}
