// Stand-in for the third-party question banks' exam interface (com.we.thirdparty; the banks are
// ThirdpartTypeEnum keys above 1): a bank's questions are the rows of stub_thirdparty_question,
// under the bank's chapter or knowledge codes; each exam it makes is kept in stub_thirdparty_exam and
// stub_thirdparty_exam_question.
package com.we.thirdparty.question.service;

import com.we.thirdparty.question.dto.ThirdpartyExamDto;
import com.we.thirdparty.question.dto.ThirdpartyExamQuestionDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ThirdpartyExamService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    /**
     * A new exam of the bank: up to number top-level questions under the code (prefix), those whose
     * difficulty is nearest diff first, numbered from 1 and each followed by its sub-questions; null
     * when the bank has no question there.
     */
    @Transactional
    public ThirdpartyExamDto suggestExam(int bankType, String code, int number, float diff, String name) {
        MapSqlParameterSource params = new MapSqlParameterSource("bankType", bankType).addValue("code", code + "%")
                .addValue("diff", diff).addValue("number", number);
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT id, score FROM stub_thirdparty_question"
                + " WHERE bank_type = :bankType AND code LIKE :code AND parent_id = '' ORDER BY ABS(diff - :diff), id"
                + " LIMIT :number", params);
        if (rows.isEmpty()) {
            return null;
        }
        List<ThirdpartyExamQuestionDto> questions = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            questions.add(question((String) row.get("id"), "", i + 1, row.get("score")));
            for (Map<String, Object> child : jdbcTemplate.queryForList("SELECT id, order_number, score FROM stub_thirdparty_question"
                    + " WHERE bank_type = :bankType AND parent_id = :id ORDER BY order_number, id", params.addValue("id", row.get("id")))) {
                questions.add(question((String) child.get("id"), (String) row.get("id"), child.get("order_number"), child.get("score")));
            }
        }
        ThirdpartyExamDto exam = new ThirdpartyExamDto();
        exam.setId(createExam(bankType, name, questions));
        exam.setBankType(bankType);
        exam.setName(name);
        exam.setQuestions(questions);
        return exam;
    }

    /**
     * Keeps an exam of the given questions of the bank, in their order, and answers its id.
     */
    @Transactional
    public String createExam(int bankType, String name, List<ThirdpartyExamQuestionDto> questions) {
        String id = UUID.randomUUID().toString().replace("-", "");
        jdbcTemplate.update("INSERT INTO stub_thirdparty_exam (id, bank_type, name, create_time) VALUES (:id, :bankType, :name, :now)",
                new MapSqlParameterSource("id", id).addValue("bankType", bankType).addValue("name", name).addValue("now", new Date()));
        for (ThirdpartyExamQuestionDto question : questions) {
            jdbcTemplate.update("INSERT INTO stub_thirdparty_exam_question (exam_id, question_id, parent_id, order_number, score)"
                    + " VALUES (:id, :questionId, :parentId, :orderNumber, :score)", new MapSqlParameterSource("id", id)
                    .addValue("questionId", question.getQuestionId()).addValue("parentId", question.getParentId())
                    .addValue("orderNumber", question.getOrderNumber()).addValue("score", question.getScore()));
        }
        return id;
    }

    private static ThirdpartyExamQuestionDto question(String id, String parentId, Object orderNumber, Object score) {
        ThirdpartyExamQuestionDto question = new ThirdpartyExamQuestionDto();
        question.setQuestionId(id);
        question.setParentId(parentId);
        question.setOrderNumber(((Number) orderNumber).intValue());
        question.setScore(((Number) score).doubleValue());
        return question;
    }
}
