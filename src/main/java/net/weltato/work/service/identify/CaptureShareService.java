/*
 * Groups several capture results under one generated share id and reads them back with student
 * names filled in. addCaptureShare writes one share row per capture id through the base share
 * service, all carrying the same share id. getCaptureResultByShareId resolves that id back to
 * capture results and adds display names from the user cache. getCaptureList is a paging
 * pass-through to the capture-result service.
 */
package net.weltato.work.service.identify;

import com.we.core.db.idgen.IIdGen;
import com.we.core.db.page.Page;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.param.CaptureSelectParam;
import net.weltato.identify.param.CaptureShareAddParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.work.form.identify.CaptureShareParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CaptureShareService implements ICaptureShareService {

    @Autowired
    private IIdGen idGen;

    @Autowired
    private ICaptureShareBaseService captureShareBaseService;
    @Autowired
    private ICaptureResultBaseService captureResultBaseService;
    @Autowired
    private UserCacheService userCacheService;

    /**
     * Returns the new share id, or 0 when no capture ids were given.
     */
    public long addCaptureShare(CaptureShareParam param) {
        List<Long> identityCaptures = param.getCaptureIds();
        // The id is drawn from the generator before the empty check. A call with no capture ids
        // therefore still takes one, but returns 0 and writes nothing.
        Long shareId = idGen.getId();
        if (CollectionUtils.isEmpty(identityCaptures)) {
            return 0;
        }
        List<CaptureShareAddParam> captureShares = new ArrayList<>();
        for (Long identityCaptureId : identityCaptures) {
            CaptureShareAddParam shareAddParam = new CaptureShareAddParam();
            // Every share row is saved with app id 0 and the same share id. For example, capture
            // ids [5, 9] produce two rows that differ only in captureId.
            shareAddParam.setAppId(0l);
            shareAddParam.setShareId(shareId);
            shareAddParam.setCaptureId(identityCaptureId);
            shareAddParam.setCreaterId(param.getUserId());
            captureShares.add(shareAddParam);
        }
        captureShareBaseService.addBatch(captureShares);
        return shareId;
    }

    public List<CaptureResultDto> getCaptureResultByShareId(Long shareId) {
        List<CaptureResultDto> captureResultDtos = captureShareBaseService.getCaptureResultByShareId(shareId);
        captureResultDtos.forEach(captureResultDto -> {
            // Results with creator id 0 keep their student name unset; every other result gets the
            // creator's full name from the user cache.
            if (captureResultDto.getCreaterId() != 0l) {
                captureResultDto.setStudentName(userCacheService.getUserInfo(captureResultDto.getCreaterId()).getFullName());
            }
        });
        return captureResultDtos;
    }

    public Page<CaptureResultDto> getCaptureList(CaptureSelectParam param, Page page) {
        Page<CaptureResultDto> captureResultDtoPage = captureResultBaseService.queryCaptureResultPage(param, page);
        return captureResultDtoPage;
    }

}
