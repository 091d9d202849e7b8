package net.weltato.work.dto.wrong;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * 学生的错题及其订正附件、错因名称
 */
@Data
public class StuedntWrongQuestionAnswer extends WrongBookDto {

    /**
     * 作答的附件（订正）
     */
    private List<EnclosureDto> enclosureDtoList;
}
