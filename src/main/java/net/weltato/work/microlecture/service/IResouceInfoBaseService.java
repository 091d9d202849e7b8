/*
 * Declares one lookup that returns the resource info matched by a supplied record's key fields.
 */
package net.weltato.work.microlecture.service;

import net.weltato.work.microlecture.dto.ResouceInfoDto;

public interface IResouceInfoBaseService {
    ResouceInfoDto getByUnionKey(ResouceInfoDto resouceInfoDto);
}
