/*
 * Builds per-answer statistics for one question, limited to users in the online list, and fills
 * placeholder answers for students who gave none. For objective questions, records are grouped by
 * their exact answer text. Students with no record or a blank answer form a "未作答" bucket, and the
 * buckets are sorted by answer. For subjective questions there are only two buckets, "已作答" and
 * "未作答", based on whether any text or attachment was given. Every ratio divides by the online user
 * count.
 */
package net.weltato.work.service.util;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.utils.rate.RateUtil;
import com.we.base.utils.stream.LambdaUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.matching.AnswerDetailDto;

public class AnswerDistributeUtil {

    public static List<AnswerDetailDto> buildDistribute(List<AnswerDetailBizDto> answerDetailBizDtos,
                                                        List<Long> onlineUserList, String baseType) {
        // 只保留在线用户列表中的作答
        answerDetailBizDtos = answerDetailBizDtos.stream()
                .filter(p -> onlineUserList.contains(p.getCreaterId()))
                .collect(Collectors.toList());
        // Any base type other than SUBJECTIVE, compared ignoring case, takes the objective path,
        // and so does a null base type.
        boolean isObjectMark = !QuestionBaseTypeEnum.SUBJECTIVE.key().equalsIgnoreCase(baseType);
        if (isObjectMark) {
            return buildObjectiveDistribute(onlineUserList, answerDetailBizDtos);
        } else {
            return buildSubjectiveDistribute(onlineUserList, answerDetailBizDtos);
        }
    }

    private static List<AnswerDetailDto> buildObjectiveDistribute(List<Long> onlineUserList, List<AnswerDetailBizDto> answerDetailBizDtos) {
        List<AnswerDetailDto> distributeList = new ArrayList<>();
        // Online users who have no record are unsubmitted; users whose record has an empty answer
        // are appended to that same bucket on the next line.
        List<Long> submitList = answerDetailBizDtos.stream().map(m -> m.getCreaterId()).collect(Collectors.toList());
        List<Long> noSubList = onlineUserList.stream().filter(p -> !submitList.contains(p)).collect(Collectors.toList());
        noSubList.addAll(LambdaUtil.filterAndMap(answerDetailBizDtos, p -> Util.isEmpty(p.getAnswer()), p -> p.getCreaterId()));

        if (!Util.isEmpty(answerDetailBizDtos)) {
            // Groups records by their answer string, leaving out empty answers, so each distinct
            // answer becomes one row of the distribution.
            Map<String, List<AnswerDetailBizDto>> peoples = LambdaUtil.filterGroupList(answerDetailBizDtos,
                    (p -> (!Util.isEmpty(p.getAnswer())
                            && p.getAnswer().length() > 0)), p -> p.getAnswer());

            peoples.entrySet()
                    .stream()
                    .forEach(p -> {
                        AnswerDetailDto answerDetailDto = new AnswerDetailDto();
                        answerDetailDto.setAnswer(p.getKey());

                        if (!Util.isEmpty(p.getValue())) {
                            List<Long> userIds = Util.isEmpty(p.getValue()) ? Collections.EMPTY_LIST : LambdaUtil.mapFieldList(p.getValue(), m -> m.getCreaterId());
                            // Correctness is read from the first record of the group; all records
                            // sharing an answer are treated as equally correct or wrong.
                            answerDetailDto.setIsCorrect(p.getValue().get(0).getCorrect());
                            answerDetailDto.setUserList(userIds);
                            answerDetailDto.setStudentNum(userIds.size());
                            // With 3 of 12 online users choosing an answer, 0.25 is passed to
                            // RateUtil.getIntHundredRate. The denominator is the online count, not
                            // the submitted count.
                            answerDetailDto.setRatio(RateUtil.getIntHundredRate(1.0 * userIds.size() / onlineUserList.size()));
                        }
                        distributeList.add(answerDetailDto);
                    });
        }
        if (!Util.isEmpty(noSubList)) {
            AnswerDetailDto noSub = new AnswerDetailDto();
            noSub.setAnswer("未作答");
            noSub.setUserList(noSubList);
            noSub.setStudentNum(noSubList.size());
            // This is reached only when noSubList holds an online user, so the online count here
            // is never zero.
            noSub.setRatio(RateUtil.getIntHundredRate(1.0 * noSubList.size() / onlineUserList.size()));
            distributeList.add(noSub);
        }
        // Rows with no students are dropped, and the rest are ordered by answer text, with the
        // "未作答" row placed by its string order.
        return distributeList.stream()
                .filter(p -> p.getStudentNum() > 0)
                .sorted(Comparator.comparing(AnswerDetailDto::getAnswer))
                .collect(Collectors.toList());
    }

    private static List<AnswerDetailDto> buildSubjectiveDistribute(List<Long> onlineUserList, List<AnswerDetailBizDto> answerDetailBizDtos) {
        List<AnswerDetailDto> distributeList = new ArrayList<>();
        // A record counts as submitted when it has at least one attachment or non-empty answer
        // text. A record with neither stays unsubmitted.
        List<Long> submitList = answerDetailBizDtos.stream()
                .filter(p -> (!Util.isEmpty(p.getAnswerEnclosures()) && p.getAnswerEnclosures().size() > 0)
                        // 文字答案
                        || (!Util.isEmpty(p.getAnswer()) && p.getAnswer().length() > 0))
                .map(p -> p.getCreaterId())
                .collect(Collectors.toList());
        List<Long> noSubList = onlineUserList.stream().filter(p -> !submitList.contains(p)).collect(Collectors.toList());
        // The "已作答" row is emitted only when someone actually submitted, so an all-blank class
        // yields just the "未作答" row.
        if (!Util.isEmpty(answerDetailBizDtos) && !Util.isEmpty(submitList)) {
            AnswerDetailDto submit = new AnswerDetailDto();
            submit.setAnswer("已作答");
            submit.setUserList(submitList);
            submit.setStudentNum(submitList.size());
            submit.setRatio(RateUtil.getIntHundredRate(1.0 * submitList.size() / onlineUserList.size()));
            distributeList.add(submit);
        }
        if (!Util.isEmpty(noSubList)) {
            AnswerDetailDto noSub = new AnswerDetailDto();
            noSub.setAnswer("未作答");
            noSub.setUserList(noSubList);
            noSub.setStudentNum(noSubList.size());
            noSub.setRatio(RateUtil.getIntHundredRate(1.0 * noSubList.size() / onlineUserList.size()));
            distributeList.add(noSub);
        }
        // Unlike the objective path, rows are neither filtered nor sorted: submitted comes first,
        // then unsubmitted.
        return distributeList;
    }

    /**
     * 检查学生是否作答，补充默认答案：未作答
     */
    public static AnswerDetailBizDto checkStudentEmptyAnswer(QuestionCommonDetailDto question, AnswerDetailBizDto dto) {
        // A null dto or question returns the dto unchanged. Subjective answers count as given when
        // either text or attachments exist, while other types look only at the text. This check
        // compares base types case-sensitively, whereas buildDistribute ignores case.
        if (!Util.isEmpty(dto) && !Util.isEmpty(question)) {
            if (QuestionBaseTypeEnum.SUBJECTIVE.key().equals(question.getBaseType())) {
                if (Util.isEmpty(dto.getAnswer()) && Util.isEmpty(dto.getAnswerEnclosures())) {
                    dto.setAnswer("未作答");
                }
            } else if (Util.isEmpty(dto.getAnswer())) {
                dto.setAnswer("未作答");
            }
        }
        return dto;
    }


}
