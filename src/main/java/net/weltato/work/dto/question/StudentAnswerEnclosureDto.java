/*
 * Gathers one student's handwritten answer files for a question, with their markings, plus the
 * student's id, name and avatar for display.
 */
package net.weltato.work.dto.question;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.EnclosureMarkingBizDto;

/**
 * 学生一道题的手写作答及批注
 */
@Data
public class StudentAnswerEnclosureDto implements Serializable {

    private long userId;

    private String fullName;

    private String avatar;

    private long questionId;

    private List<EnclosureMarkingBizDto> enclosureMarkingList;
}
