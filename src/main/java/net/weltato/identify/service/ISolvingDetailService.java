package net.weltato.identify.service;

import java.util.List;

/**
 * 识别记录的解题详情
 */
public interface ISolvingDetailService {

    /**
     * 删除这些识别记录的解题详情
     */
    int deleteBatchDetail(List<Long> identifyIds);
}
