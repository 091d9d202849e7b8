package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 离线作业上传 xml 的根元素 root
 */
@Data
public class RootDto implements Serializable {

    private WorkAssemlyDto workAssemly;
}
