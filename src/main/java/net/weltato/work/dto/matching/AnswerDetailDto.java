/*
 * Represents one bucket of an answer distribution: an answer label, its correctness code and the
 * students who gave that answer. Both constructors set studentNum from the list size, while ratio
 * is left for the caller to fill.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;
import net.weltato.business.matching.dto.AnswerDto;

/**
 * 答案分布的一项：一种答案（或对错情况）及选它的学生
 */
@Data
@NoArgsConstructor
public class AnswerDetailDto implements Serializable {

    /**
     * 答案或说明，如 "正确A"、"未作答"
     */
    private String answer;

    /**
     * 对错，见 AnswerCorrectEnum；-1 为未作答
     */
    private int isCorrect;

    /**
     * 学生：先放学生id，补全人员信息后换成学生详情
     */
    private List userList;

    private int studentNum;

    /**
     * 人数占比（百分数）
     */
    private int ratio;

    /**
     * 按作答记录（或学生id）的学生分组：作答记录取其作答人id
     */
    public AnswerDetailDto(int isCorrect, String answer, List<?> answers) {
        this.isCorrect = isCorrect;
        this.answer = answer;
        // Each element that is an AnswerDto becomes its creater id and any other element is kept
        // as it is, so a mixed list stays mixed. A null list gives an empty list and a count of 0.
        this.userList = answers == null ? new java.util.ArrayList<Long>()
                : answers.stream().map(p -> p instanceof AnswerDto ? ((AnswerDto) p).getCreaterId() : p).collect(Collectors.toList());
        this.studentNum = this.userList.size();
    }

    public AnswerDetailDto(List<Long> userList, int isCorrect, String answer) {
        this.userList = userList;
        this.isCorrect = isCorrect;
        this.answer = answer;
        // Unlike the other constructor, this one stores the given list itself, possibly null, and
        // sets studentNum to 0 when the list is null.
        this.studentNum = userList == null ? 0 : userList.size();
    }
}
