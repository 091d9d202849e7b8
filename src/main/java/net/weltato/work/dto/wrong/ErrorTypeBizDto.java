package net.weltato.work.dto.wrong;

import lombok.Data;
import net.weltato.wrong.dto.ErrorTypeDto;

/**
 * 错因（系统的及用户自定义的）
 */
@Data
public class ErrorTypeBizDto extends ErrorTypeDto {
}
