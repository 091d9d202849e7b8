/*
 * Wraps the share services for works and keeps a Redis cache of share details, keyed by work id
 * and module type. findBizDetail reads through that cache. add, updateQuoteShare, deleteShare and
 * replaceShare each drop the content's cache entry before changing the share, so the next read
 * loads fresh data. getSharedInfo uses findBizDetail to mark teacher releases whose share has a
 * range with a scope type other than 4.
 */
package net.weltato.work.service;

import com.we.base.share.dto.ShareBizDto;
import com.we.base.share.dto.ShareDto;
import com.we.base.share.dto.ShareRangeDto;
import com.we.base.share.param.ShareDeleteParam;
import com.we.base.share.param.ShareListParam;
import com.we.base.share.service.IShareBaseService;
import com.we.biz.share.param.ShareBizAddParam;
import com.we.biz.share.service.IShareBizService;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.core.web.annotation.NotValid;

import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkReleaseParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkShareBizService {

    @Autowired
    private IShareBizService shareBizService;
    @Autowired
    private IShareBaseService shareBaseService;

    @Autowired
    private IRedisDao redisDao;

    /**
     * Work 42 with module type 3 gives "work-share-biz-dto-42-3".
     */
    private String getWorkBizShareDtoCacheKey(long workId, int moduleType) {
        return "work-share-biz-dto-".concat(String.valueOf(workId)).concat("-").concat(String.valueOf(moduleType));
    }

    /**
     * Work 42 gives the pattern "work-share-biz-dto-42-*". The dash after the id keeps it from
     * matching work 420.
     */
    private String getWorkBizShareDtoCacheKey(long workId) {
        return "work-share-biz-dto-".concat(String.valueOf(workId)).concat("-*");
    }

    /**
     * 清除作业的分享缓存
     *
     * @param workId
     * @param moduleType
     */
    public void clearWorkBizShareDto(long workId, @NotValid Integer moduleType) {
        // With a module type only that one key is deleted. Without one, every module type cached
        // for the work is removed by pattern.
        if (!Util.isEmpty(moduleType)) {
            redisDao.del(getWorkBizShareDtoCacheKey(workId, moduleType));
        } else {
            redisDao.removeKeys(getWorkBizShareDtoCacheKey(workId));
        }
    }

    /**
     * 添加分享
     *
     * @param addParam
     * @return
     */
    public long add(ShareBizAddParam addParam) {
        // The share's content id and type are used as the work id and module type of the cache
        // key.
        clearWorkBizShareDto(addParam.getContentId(), addParam.getContentType());
        return shareBizService.add(addParam);
    }

    /**
     * 作业广场：列表
     *
     * @param form
     * @return
     */
    public Page<ShareDto> list4quote(ShareListParam form, Page page) {
        return shareBizService.list4quote(form, page);
    }

    /**
     * 根据课件、作业内容id以及内容类型获取分享内容
     *
     * @param workUnreleaseDto
     * @return
     */
    public ShareBizDto findBizDetail(WorkUnreleaseDto workUnreleaseDto) {
        return this.findBizDetail(workUnreleaseDto.getId(), workUnreleaseDto.getModuleType());
    }


    /**
     * 根据课件、作业内容id以及内容类型获取分享内容
     *
     * @param workId
     * @param moduleType
     * @return
     */
    public ShareBizDto findBizDetail(long workId, @NotValid Integer moduleType) {
        // The key stays null when there is no module type, and the two null checks below then skip
        // both the cache read and the cache write.
        String key = Util.isEmpty(moduleType) ? null : getWorkBizShareDtoCacheKey(workId, moduleType);
        // A cache hit returns at once. On a miss the detail is loaded by content id, and by type
        // when one is given, and then written back under the same key. Without a module type the
        // cache is not used.
        ShareBizDto shareBizDto = key == null ? null : RedisDaoUtil.getObjectValue(redisDao, key, ShareBizDto.class);
        if (!Util.isEmpty(shareBizDto))
            return shareBizDto;
        ShareListParam shareListParam = new ShareListParam();
        shareListParam.setContentId(workId);
        if (!Util.isEmpty(moduleType)) {
            shareListParam.setContentType(moduleType);
        }
        shareBizDto = shareBizService.findBizDetailByParam(shareListParam);
        if (key != null)
            RedisDaoUtil.setKeyValue(redisDao, key, JsonUtil.toJson(shareBizDto));
        return shareBizDto;
    }

    /**
     * 更新分享内容的引用数量
     *
     * @param shareId
     */
    public void updateQuoteShare(long shareId) {
        // The share is read first only to find which cache key to drop. If the share is not found,
        // the cache is left as is, but the quote count update is still called.
        ShareDto shareDto = shareBaseService.get(shareId);
        if (!Util.isEmpty(shareDto)) {
            clearWorkBizShareDto(shareDto.getContentId(), shareDto.getContentType());
        }
        shareBizService.updateQuoteCount(shareId);
    }

    /**
     * 删除分享
     *
     * @param shareId
     */
    public void deleteShare(long shareId) {
        // Same order as the quote update: find the cache key from the share, clear it, then delete
        // by share id.
        ShareDto shareDto = shareBaseService.get(shareId);
        if (!Util.isEmpty(shareDto)) {
            clearWorkBizShareDto(shareDto.getContentId(), shareDto.getContentType());
        }
        shareBizService.deleteByShareId(shareId);
    }

    /**
     * 获取分享信息
     *
     * @param teacherWorkReleaseBizDtos
     * @return
     */
    public List<TeacherWorkReleaseBizDto> getSharedInfo(List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos) {

        // A null or empty list is returned unchanged.
        if (Util.isEmpty(teacherWorkReleaseBizDtos)) {
            return teacherWorkReleaseBizDtos;
        }

        for (TeacherWorkReleaseBizDto teacherWorkReleaseBizDto : teacherWorkReleaseBizDtos) {

            ShareBizDto shareDto = this.findBizDetail(teacherWorkReleaseBizDto.getObjectId(),
                    teacherWorkReleaseBizDto.getModuleType());

            if (Util.isEmpty(shareDto)) {
                continue;
            }

            // The share must have a non-null range list here. A share whose ranges all have scope
            // type 4 leaves its release unmarked.
            List<ShareRangeDto> collect = shareDto.getShareRangeDtoList()
                    .parallelStream()
                    .filter(p -> p.getScopeType() != 4)
                    .collect(Collectors.toList());

            if (Util.isEmpty(collect)) {
                continue;
            }

            teacherWorkReleaseBizDto.setShareMark(true);
            teacherWorkReleaseBizDto.setShareId(shareDto.getId());
            // The share range keeps the scope types of the kept ranges. Collecting with toList
            // keeps their encounter order even though the stream is parallel.
            teacherWorkReleaseBizDto.setShareRange(collect.parallelStream().map(p -> p.getScopeType()).toArray(Integer[]::new));


        }

        return teacherWorkReleaseBizDtos;
    }

    /**
     * 先全部删除原来的
     *
     * @param param
     * @param workDto
     * @param exerciseDto
     */
    public void replaceShare(WorkReleaseParam param, WorkDto workDto, ExerciseDto exerciseDto) {
        ShareDeleteParam shareDeleteParam = new ShareDeleteParam();
        shareDeleteParam.setContentId(workDto.getId());
        shareDeleteParam.setContentType(workDto.getModuleType());
        clearWorkBizShareDto(workDto.getId(), workDto.getModuleType());
        shareBizService.delete(shareDeleteParam);
        ShareBizAddParam shareBizAddParam = new ShareBizAddParam();
        shareBizAddParam.setContentId(workDto.getId());
        shareBizAddParam.setContentName(workDto.getName());
        shareBizAddParam.setContentType(workDto.getModuleType());
        shareBizAddParam.setSubType(workDto.getType());
        shareBizAddParam.setScopeTypes(param.getShareRange());
        shareBizAddParam.setNavigationCode(exerciseDto.getNavigationCode());
        shareBizAddParam.setSubjectId(exerciseDto.getSubjectId());
        long id = shareBizService.add(shareBizAddParam);

    }
}
