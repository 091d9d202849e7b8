// Stand-in for the file server client library (com.weltato.fileserver): data of the wrong book
// documents (standard wrong book, analysis report) the file server lays out.
package com.weltato.fileserver.dt;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;

import java.io.Serializable;
import java.util.List;

/**
 * One wrong question of a standard wrong book: the question and its recommended questions.
 */
@Data
public class StandardWrongDto implements Serializable {

    private QuestionCommonDetailDto question;

    private List<QuestionCommonDetailDto> recommendQuestions;
}
