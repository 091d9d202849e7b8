// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Page images of a book: the folder of the images (one "<tfcode>.jpg" per node).
 */
@Data
public class BookImageDto implements Serializable {

    private String tfcode;

    private String ebookPath;
}
