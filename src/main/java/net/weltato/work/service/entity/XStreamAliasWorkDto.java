/*
 * Registers XML element names for the work DTOs on a caller-supplied XStream instance. The object
 * keeps no state, and constructing it has the side effect of changing the passed serializer's
 * configuration.
 */
package net.weltato.work.service.entity;

import com.thoughtworks.xstream.XStream;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.release.dto.ReleaseTaskDto;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.dto.ExerciseEnclosureBizDto;
import net.weltato.work.dto.InstructDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkAssemlyBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.assignment.AssignmentSheetOfflineDto;
import net.weltato.work.dto.assignment.ReleaseOfflineDto;

/**
 * 别名
 *
 */
public class XStreamAliasWorkDto {

	/**
	 * Create this before XStream serializes or parses work XML, because elements without an alias
	 * are written and read under their full class names.
	 */
	public XStreamAliasWorkDto(XStream xstream) {
		xstream.alias("work", WorkDto.class);
		xstream.alias("exercise", ExerciseEnclosureBizDto.class);
		xstream.alias("baseRelease", ReleaseOfflineDto.class);
		xstream.alias("releaseTask", ReleaseTaskDto.class);
		// Alias strings must match the XML element names exactly, character for character, so this
		// spelling must be kept as it is when reading existing data.
		xstream.alias("questionReleate", QuestionRelateDto.class);
		xstream.alias("questionDetail", QuestionCommonDetailDto.class);
		xstream.alias("label", LabelDto.class);
		xstream.alias("answerDetail", AnswerDetailBizDto.class);
		xstream.alias("workAssemly", WorkAssemlyBizDto.class);
		// The business and base marking DTOs get separate aliases, so each element maps back to
		// its own class.
		xstream.alias("enclosureMarkingBiz", EnclosureMarkingBizDto.class);
		xstream.alias("enclosureMarking", EnclosureMarkingDto.class);
		xstream.alias("option", OptionDto.class);
		xstream.alias("enclosure", EnclosureDto.class);
		xstream.alias("assignmentSheet", AssignmentSheetOfflineDto.class);
		xstream.alias("instruct", InstructDto.class);
	}
}
