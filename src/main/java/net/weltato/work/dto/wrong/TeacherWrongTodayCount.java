/*
 * Plain int counters with no logic; each stays 0 until set.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 老师在时间范围内的数据：学生错题数、制作的微课数、学生拍照识别次数
 */
@Data
public class TeacherWrongTodayCount implements Serializable {

    private int wrongNumber;

    private int microLessionNumber;

    private int identifyNumber;
}
