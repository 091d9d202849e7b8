package net.weltato.work;

import java.io.Serializable;

import lombok.Data;

/**
 * Deleting one's own work; when it was released, the given release goes with it.
 */
@Data
public class WorkBizDeleteNewForm implements Serializable {

    private long id;

    private long releaseId;

    /**
     * "1" when the work was released (ReleaseTypeEnum key).
     */
    private String releaseMark;
}
