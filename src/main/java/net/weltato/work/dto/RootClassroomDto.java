/*
 * Root element of an uploaded classroom-record xml, holding the list of classroom tests.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.classroom.ClassroomTestBizDto;

/**
 * 课堂记录上传 xml 的根元素 root
 */
@Data
public class RootClassroomDto implements Serializable {

    /**
     * One entry per classroom test.
     */
    private List<ClassroomTestBizDto> classroomTestList;
}
