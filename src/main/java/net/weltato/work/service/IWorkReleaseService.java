/*
 * Declares releasing a work from a form, repairing a release, updating a timed release task, and
 * running the timed releases for a timing string.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.param.ReleaseUpdate;
import java.util.List;
import net.weltato.work.form.matching.WorkRelaseBizForm;

/**
 * Implemented by {@link WorkReleaseService}.
 */
public interface IWorkReleaseService {

    List<ReleaseDto> release(WorkRelaseBizForm form);

    ReleaseDto repairRelease(ReleaseUpdate releaseUpdate);

    void updateTimingReleaseTask(ReleaseUpdate releaseUpdate);

    void timingReleaseTask(String timing);
}
