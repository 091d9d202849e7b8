/*
 * Declares statistics on students' self-directed study, built from one form: an overall study
 * situation and a per-knowledge-point analysis list.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.work.dto.autonomously.KnowledgePointAnalysisDto;
import net.weltato.work.dto.autonomously.StudyAutonomouslyDto;
import net.weltato.work.form.StudyAutonomouslyForm;

/**
 * Implemented by {@link StudyAutonomouslyStatisticBizService}.
 */
public interface IStudyAutonomouslyStatisticBizService {

    StudyAutonomouslyDto studySituation(StudyAutonomouslyForm form);

    List<KnowledgePointAnalysisDto> knowledgePointAnalysis(StudyAutonomouslyForm form);
}
