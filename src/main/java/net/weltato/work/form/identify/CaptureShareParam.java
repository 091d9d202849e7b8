/*
 * Request body listing capture record ids to share, together with the sharing user.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 分享采集记录
 */
@Data
public class CaptureShareParam extends BaseParam {

    private List<Long> captureIds;

    /**
     * 分享人
     */
    private long userId;
}
