/*
 * Serializable response carrying two lists side by side: user details from the base user module
 * and error types from the wrong-question module.
 */
package net.weltato.work.form;

import com.we.base.user.dto.UserDetailDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.wrong.dto.ErrorTypeDto;

/**
 * 有自建错题的学生及系统错因
 */
@Data
public class StudentAndErrorTypeForm implements Serializable {

    private List<UserDetailDto> userDetailDtos;

    private List<ErrorTypeDto> errorTypeDtos;
}
