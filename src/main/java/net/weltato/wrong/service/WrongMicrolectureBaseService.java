/*
 * Serves wrong-question micro-lectures: lecture rows a teacher recorded for an asset, school share
 * records with click counts, and a Redis list of asset ids a student has not yet seen. Each
 * lecture query starts from example(), whose first criteria already excludes soft-deleted rows,
 * and callers add conditions to that same criteria through getOredCriteria().get(0).
 * toMicroLectures collapses lecture rows to one DTO per asset, with the newest row winning. The
 * recommendation methods collect asset ids, filter shares by the user's school region in inScope,
 * and resolve each id to a path with assetPath. Deletes only set deleteMark and updateTime.
 */
package net.weltato.wrong.service;

import com.we.base.common.constant.WrongCacheConstant;
import com.we.base.common.enums.ShareRangeEnum;
import com.we.base.share.dto.SchoolMicroLectureDto;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.MicrolectureShareBaseDao;
import net.weltato.wrong.dao.WrongMicrolectureBaseDao;
import net.weltato.wrong.dto.MicroLectureDto;
import net.weltato.wrong.dto.WrongMicrolectureDto;
import net.weltato.wrong.entity.MicrolectureShareEntity;
import net.weltato.wrong.param.WrongMicroLectureSelectParam;
import net.weltato.wrong.param.WrongMicrolectureEntity;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错题微课（bw_wrong_microlecture）与其分享（bw_microlecture_share）。学生未读的新微课记在 Redis
 * （WrongCacheConstant 的键，值为微课资源id的 JSON 数组）。
 */
@Service
@Transactional
public class WrongMicrolectureBaseService extends DtoBaseService<WrongMicrolectureBaseDao, WrongMicrolectureEntity, WrongMicrolectureDto> implements IWrongMicrolectureBaseService {

    @Autowired
    private WrongMicrolectureBaseDao wrongMicrolectureBaseDao;

    @Autowired
    private MicrolectureShareBaseDao microlectureShareBaseDao;

    /**
     * Holds each student's per-subject list of unread lecture asset ids.
     */
    @Autowired
    private IRedisDao redisDao;

    /**
     * Supplies the school, area, city and province codes that inScope compares against share
     * scopes.
     */
    @Autowired
    private UserCacheService userCacheService;

    @Override
    public List<MicroLectureDto> queryWrongMicroLecture(WrongMicroLectureSelectParam param) {
        Example example = example();
        // Results are always limited to the creator; the branches below add either a question
        // filter or a wrong-entry filter.
        example.getOredCriteria().get(0).andEqualTo("createrId", param.getCreaterId());
        // A question id takes precedence: with questionId 12 and wrongId 5, only question 12 and
        // its type are matched. With neither one positive, the method returns an empty list
        // instead of everything the creator made.
        if (param.getQuestionId() > 0) {
            example.getOredCriteria().get(0).andEqualTo("questionId", param.getQuestionId())
                    .andEqualTo("questionType", param.getQuestionType());
        } else if (param.getWrongId() > 0) {
            example.getOredCriteria().get(0).andEqualTo("wrongId", param.getWrongId());
        } else {
            return new ArrayList<>();
        }
        return toMicroLectures(wrongMicrolectureBaseDao.selectByExample(example));
    }

    @Override
    public int delete(Long[] assetIds) {
        if (Util.isEmpty(assetIds)) {
            return 0;
        }
        Example example = example();
        // Only rows created by the session user are marked, so asset ids belonging to other users
        // are ignored and do not add to the count.
        example.getOredCriteria().get(0).andIn("assetId", Arrays.asList(assetIds))
                .andEqualTo("createrId", SessionLocal.getUser().getId());
        int count = 0;
        for (WrongMicrolectureEntity entity : wrongMicrolectureBaseDao.selectByExample(example)) {
            entity.setDeleteMark(true);
            entity.setUpdateTime(new Date());
            count += wrongMicrolectureBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    @Override
    public List<MicroLectureDto> queryNewWrongMicroLecture(Long studentId, Long subjectId) {
        // The list is read before the key is cleared; in the reverse order the result would always
        // be empty.
        List<MicroLectureDto> result = queryNewWrongMicroLectureNoClear(studentId, subjectId);
        clearNewWrongMicroLecture(studentId, subjectId);
        return result;
    }

    @Override
    public List<MicroLectureDto> queryNewWrongMicroLectureNoClear(Long studentId, Long subjectId) {
        String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId, subjectId);
        // The key is per student and subject, so clearing one subject leaves the others unread.
        List<Long> assetIds = RedisDaoUtil.getObjectListValue(redisDao, key, Long.class);
        if (Util.isEmpty(assetIds)) {
            return new ArrayList<>();
        }
        Example example = example();
        // Duplicate ids are removed before the IN query. Ids whose lecture rows were soft-deleted
        // simply match nothing.
        example.getOredCriteria().get(0).andIn("assetId", assetIds.stream().distinct().collect(Collectors.toList()));
        return toMicroLectures(wrongMicrolectureBaseDao.selectByExample(example));
    }

    @Override
    public boolean clearNewWrongMicroLecture(Long studentId, Long subjectId) {
        String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId, subjectId);
        // Returns true whether or not the key existed.
        if (redisDao.exists(key)) {
            redisDao.del(key);
        }
        return true;
    }

    @Override
    public SchoolMicroLectureDto querySchoolMicroLecture(Long shareId, long userId, boolean updateClick) {
        SchoolMicroLectureDto dto = new SchoolMicroLectureDto();
        // A null share id, like an unknown one, yields a DTO with no path set.
        if (shareId == null) {
            return dto;
        }
        Example example = new Example(MicrolectureShareEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("shareId", shareId);
        // When several live rows share one shareId, the one with the lowest id is used.
        example.orderBy("id");
        List<MicrolectureShareEntity> shares = microlectureShareBaseDao.selectByExample(example);
        if (shares.isEmpty()) {
            return dto;
        }
        MicrolectureShareEntity share = shares.get(0);
        // The click count is raised by one and the whole row is written back before the path is
        // looked up.
        if (updateClick) {
            share.setClickNumber(share.getClickNumber() + 1);
            share.setUpdateTime(new Date());
            microlectureShareBaseDao.updateByPrimaryKey(share);
        }
        dto.setAssetPath(assetPath(share.getAssetId()));
        return dto;
    }

    @Override
    public List<SchoolMicroLectureDto> schoolMicroLectureRecommend(WrongMicrolectureEntity entity) {
        // A non-positive question id means there is nothing to match, so the result is empty.
        if (entity.getQuestionId() <= 0) {
            return new ArrayList<>();
        }
        Example example = new Example(MicrolectureShareEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", entity.getQuestionId())
                .andEqualTo("questionType", entity.getQuestionType());
        // Most-clicked shares come first, then the newer ones. The later distinct keeps each
        // asset's first position: an asset shared twice, with 9 and 2 clicks, appears once, at the
        // place of its 9-click share.
        example.orderBy("clickNumber").desc().orderBy("id").desc();
        List<Long> assetIds = inScope(microlectureShareBaseDao.selectByExample(example), entity.getCreaterId())
                .stream().map(MicrolectureShareEntity::getAssetId).distinct().collect(Collectors.toList());
        return toSchoolMicroLectures(assetIds);
    }

    @Override
    public List<SchoolMicroLectureDto> schoolMicroLectureRecommend(WrongMicrolectureEntity entity, String knowledgeCodes, Long teacherId) {
        List<Long> assetIds = new ArrayList<>();
        List<String> codes = Util.isEmpty(knowledgeCodes) ? new ArrayList<>()
                : Arrays.stream(knowledgeCodes.split(",")).map(String::trim).filter(p -> !p.isEmpty()).collect(Collectors.toList());
        if (!codes.isEmpty()) {
            Example lectures = example();
            lectures.getOredCriteria().get(0).andIn("knowledgeCode", codes);
            List<Long> knowledgeAssets = wrongMicrolectureBaseDao.selectByExample(lectures).stream()
                    .map(WrongMicrolectureEntity::getAssetId).distinct().collect(Collectors.toList());
            if (!knowledgeAssets.isEmpty()) {
                Example shares = new Example(MicrolectureShareEntity.class);
                shares.createCriteria().andEqualTo("deleteMark", false).andIn("assetId", knowledgeAssets);
                shares.orderBy("clickNumber").desc().orderBy("id").desc();
                inScope(microlectureShareBaseDao.selectByExample(shares), entity.getCreaterId())
                        .forEach(p -> assetIds.add(p.getAssetId()));
            }
        }
        // A null or non-positive teacher id skips the teacher's own lectures, leaving only the
        // knowledge-based shares.
        if (teacherId != null && teacherId > 0) {
            Example own = example();
            Example.Criteria criteria = own.getOredCriteria().get(0).andEqualTo("createrId", teacherId);
            // A subject id of 0 or less leaves the subject unrestricted.
            if (entity.getSubjectId() > 0) {
                criteria.andEqualTo("subjectId", entity.getSubjectId());
            }
            own.orderBy("id").desc();
            wrongMicrolectureBaseDao.selectByExample(own).forEach(p -> assetIds.add(p.getAssetId()));
        }
        return toSchoolMicroLectures(assetIds.stream().distinct().collect(Collectors.toList()));
    }

    /**
     * 老师在时间段内做的错题微课资源id（subjectId 为 0 时不限学科）
     */
    public List<Long> queryTodayResourceId(long teacherId, long subjectId, String beginTime, String endTime) {
        Example example = example();
        Example.Criteria criteria = example.getOredCriteria().get(0).andEqualTo("createrId", teacherId);
        if (subjectId > 0) {
            criteria.andEqualTo("subjectId", subjectId);
        }
        // A date-only bound is widened to a whole day: begin "2024-03-01" becomes 00:00:00 and end
        // "2024-03-01" becomes 23:59:59, so the end day is included. A null or empty bound adds no
        // limit.
        Date begin = parse(beginTime, false);
        Date end = parse(endTime, true);
        if (begin != null) {
            criteria.andGreaterThanOrEqualTo("createTime", begin);
        }
        if (end != null) {
            criteria.andLessThanOrEqualTo("createTime", end);
        }
        return wrongMicrolectureBaseDao.selectByExample(example).stream().map(WrongMicrolectureEntity::getAssetId)
                .distinct().collect(Collectors.toList());
    }

    /**
     * 分享范围包含用户所在学校（或其区县、市、省）的分享；查不到用户学校时不过滤
     */
    private List<MicrolectureShareEntity> inScope(List<MicrolectureShareEntity> shares, long userId) {
        // A user id of 0 or less, or a user with no school found, returns the shares unfiltered.
        SchoolInfoDto school = userId > 0 ? userCacheService.getSchoolInfo(userId) : null;
        if (school == null) {
            return shares;
        }
        return shares.stream().filter(p -> {
            ShareRangeEnum range = EnumUtil.get(ShareRangeEnum.class, p.getScopeType());
            // A scope type that maps to no ShareRangeEnum value excludes the share.
            if (range == null) {
                return false;
            }
            switch (range) {
                case SCHOOL:
                    // The numeric school id is turned into a string because scopeId is compared as
                    // a string.
                    return String.valueOf(school.getId()).equals(p.getScopeId());
                case AREA:
                    return Objects.equals(school.getAreaCode(), p.getScopeId());
                case CITY:
                    return Objects.equals(school.getCityCode(), p.getScopeId());
                case PROVINCE:
                    return Objects.equals(school.getProvinceCode(), p.getScopeId());
                default:
                    return false;
            }
        }).collect(Collectors.toList());
    }

    /**
     * One DTO per id, in the order given; each id costs one lecture query in assetPath.
     */
    private List<SchoolMicroLectureDto> toSchoolMicroLectures(List<Long> assetIds) {
        List<SchoolMicroLectureDto> result = new ArrayList<>();
        for (Long assetId : assetIds) {
            SchoolMicroLectureDto dto = new SchoolMicroLectureDto();
            dto.setAssetPath(assetPath(assetId));
            result.add(dto);
        }
        return result;
    }

    private String assetPath(long assetId) {
        Example example = example();
        example.getOredCriteria().get(0).andEqualTo("assetId", assetId);
        example.orderBy("id").desc();
        // Takes the path of the newest row for the asset that has a non-empty path, or null when
        // no live row has one.
        return wrongMicrolectureBaseDao.selectByExample(example).stream().map(WrongMicrolectureEntity::getAssetPath)
                .filter(p -> !Util.isEmpty(p)).findFirst().orElse(null);
    }

    /**
     * 每个微课资源一条，取最新的记录
     */
    private List<MicroLectureDto> toMicroLectures(List<WrongMicrolectureEntity> rows) {
        Map<Long, MicroLectureDto> byAsset = new LinkedHashMap<>();
        // Rows are walked from the highest id down, and the LinkedHashMap keeps only the first row
        // per asset. For example, rows 3 and 5 of asset 7 and row 4 of asset 8 give asset 7 from
        // row 5, then asset 8 from row 4.
        rows.stream().sorted((a, b) -> Long.compare(b.getId(), a.getId())).forEach(p -> {
            if (!byAsset.containsKey(p.getAssetId())) {
                MicroLectureDto dto = new MicroLectureDto();
                // Only properties whose names match between the entity and MicroLectureDto are
                // copied.
                BeanUtils.copyProperties(p, dto);
                byAsset.put(p.getAssetId(), dto);
            }
        });
        return new ArrayList<>(byAsset.values());
    }

    private Example example() {
        // A fresh Example is built on each call because callers add their conditions to its
        // criteria.
        Example example = new Example(WrongMicrolectureEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false);
        return example;
    }

    private static Date parse(String text, boolean end) {
        if (Util.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        // A text of ten characters or fewer is treated as a bare date and given a time; longer
        // text must already match the full pattern.
        if (value.length() <= 10) {
            value = value + (end ? " 23:59:59" : " 00:00:00");
        }
        return DateUtil.string2Date(value, "yyyy-MM-dd HH:mm:ss");
    }
}
