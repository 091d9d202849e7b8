/*
 * Contract for images attached to self-built wrong questions, each tied to a wrong-question id:
 * add, update, single lookup and batch lookup by wrong id.
 */
package net.weltato.wrong.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.wrong.dto.SelfWrongDto;
import net.weltato.wrong.param.SelfWrongAddForm;
import net.weltato.wrong.param.SelfWrongUpdateForm;

/**
 * 自建错题的图片；delete 来自 IDtoBaseService
 */
public interface ISelfWrongBaseService extends IDtoBaseService<SelfWrongDto> {

    SelfWrongDto addOne(SelfWrongAddForm form);

    int updateOne(SelfWrongUpdateForm form);

    /**
     * 错题的图片，没有时为 null
     */
    SelfWrongDto getByWrongId(long wrongId);

    /**
     * Batch counterpart of getByWrongId, taking several wrong ids.
     */
    List<SelfWrongDto> listByWrongIds(List<Long> wrongIds);
}
