package net.weltato.common.paper.service;

import java.util.List;

import net.weltato.common.paper.dto.PaperDto;
import net.weltato.common.paper.param.PaperAddParams;
import net.weltato.common.paper.param.PaperNumberUpdateForm;
import net.weltato.common.paper.param.PaperQueryForm;
import net.weltato.common.question.param.ExerciseQuesitonForm;

/**
 * The paper portal. Implemented by {@link PaperPortalService}.
 */
public interface IPaperPortalService {

    /**
     * The papers matching the form's conditions, most used first.
     */
    List<PaperDto> queryAll(PaperQueryForm form);

    /**
     * Adds one use to the paper; returns the new count (0 when there is no such paper).
     */
    int incrementPaperUseNumber(PaperNumberUpdateForm form);

    PaperDto addPaper(PaperAddParams form);

    /**
     * A paper made by the MoTK bank for the navigation node.
     */
    PaperDto createPaperFromMtk(ExerciseQuesitonForm form);

    /**
     * Gives papers without a suggested time the average suggested time of the papers of the same
     * term and subject; returns how many were set.
     */
    int updateZeroSuggestTime();
}
