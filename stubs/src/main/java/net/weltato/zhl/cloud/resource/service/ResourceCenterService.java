// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): resources (micro lectures
// ...) are rows of table stub_zhl_asset, their views rows of stub_zhl_user_log, their shares rows of
// stub_zhl_asset_share.
package net.weltato.zhl.cloud.resource.service;

import com.we.sso.client.util.SessionLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.weltato.zhl.cloud.resource.dto.AssetStatisticsDto;
import net.weltato.zhl.cloud.resource.dto.MicroLectureTypeNumber;
import net.weltato.zhl.cloud.resource.dto.ResPreviewDto;
import net.weltato.zhl.cloud.resource.dto.ResourceInfoDto;
import net.weltato.zhl.cloud.resource.dto.UserLogStatisticsDto;
import net.weltato.zhl.cloud.resource.dto.ViewUserLogDto;
import net.weltato.zhl.cloud.resource.param.MyAssetQueryForm;
import net.weltato.zhl.cloud.resource.param.ShareAssetForm;
import net.weltato.zhl.cloud.resource.param.UserLogQueryForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Service;

@Service
public class ResourceCenterService implements IResourceService, IResourceDubboCommonService, IUserLogService, IZAssetService {

    private static final String ASSETS = " FROM stub_zhl_asset WHERE delete_mark = 0";
    private static final String VIEWS = " FROM stub_zhl_user_log WHERE 1 = 1";

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public ResourceInfoDto getResourceOriginalBaseInfo(long resourceId, int resourceType) {
        List<ResourceInfoDto> list = jdbcTemplate.query("SELECT id, resource_type, f_path, f_name, file_ext, is_local, type_id,"
                        + " from_flag, dwj" + ASSETS + " AND id = :id AND resource_type = :type",
                new MapSqlParameterSource().addValue("id", resourceId).addValue("type", resourceType), (rs, i) -> {
                    ResourceInfoDto dto = new ResourceInfoDto();
                    dto.setResourceId(rs.getLong("id"));
                    dto.setResourceType(rs.getInt("resource_type"));
                    dto.setFPath(rs.getString("f_path"));
                    dto.setFName(rs.getString("f_name"));
                    dto.setFileExt(rs.getString("file_ext"));
                    dto.setIsLocal(rs.getInt("is_local"));
                    dto.setTypeId(rs.getObject("type_id", Integer.class));
                    dto.setFromFlag(rs.getInt("from_flag"));
                    dto.setDWJ(rs.getBoolean("dwj"));
                    return dto;
                });
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long getMicroLectureCountsByUserIds(List<Long> userIds, String beginTime, String endTime) {
        if (isEmpty(userIds)) {
            return 0;
        }
        MapSqlParameterSource args = new MapSqlParameterSource("userIds", userIds);
        Long count = jdbcTemplate.queryForObject("SELECT COUNT(*)" + ASSETS + " AND user_id IN (:userIds)"
                + span("create_time", beginTime, endTime, args), args, Long.class);
        return count == null ? 0 : count;
    }

    @Override
    public List<AssetStatisticsDto> qryCountsByUserIds(List<Long> userIds, String beginTime, String endTime) {
        if (isEmpty(userIds)) {
            return new ArrayList<>();
        }
        MapSqlParameterSource args = new MapSqlParameterSource("userIds", userIds);
        return jdbcTemplate.query("SELECT user_id, subject_id, COUNT(*) AS count" + ASSETS + " AND user_id IN (:userIds)"
                        + span("create_time", beginTime, endTime, args) + " GROUP BY user_id, subject_id", args,
                BeanPropertyRowMapper.newInstance(AssetStatisticsDto.class));
    }

    @Override
    public List<UserLogStatisticsDto> qryViewCountByClass(Long schoolId, Integer termId, String beginTime, String endTime) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        String where = VIEWS;
        if (schoolId != null && schoolId > 0) {
            where += " AND school_id = :schoolId";
            args.addValue("schoolId", schoolId);
        }
        if (termId != null && termId > 0) {
            where += " AND term_id = :termId";
            args.addValue("termId", termId);
        }
        return jdbcTemplate.query("SELECT class_id, subject_id, COUNT(*) AS count" + where + span("create_time", beginTime, endTime, args)
                + " GROUP BY class_id, subject_id", args, BeanPropertyRowMapper.newInstance(UserLogStatisticsDto.class));
    }

    @Override
    public List<UserLogStatisticsDto> qryCreateCountByClass(List<Long> userIds, String beginTime, String endTime) {
        if (isEmpty(userIds)) {
            return new ArrayList<>();
        }
        MapSqlParameterSource args = new MapSqlParameterSource("userIds", userIds);
        return jdbcTemplate.query("SELECT user_id, subject_id, COUNT(*) AS count" + ASSETS + " AND user_id IN (:userIds)"
                        + span("create_time", beginTime, endTime, args) + " GROUP BY user_id, subject_id", args,
                BeanPropertyRowMapper.newInstance(UserLogStatisticsDto.class));
    }

    @Override
    public Object addShare(ShareAssetForm form) {
        long createrId = SessionLocal.getUser() == null ? 0 : SessionLocal.getUser().getId();
        String scopeTypes = form.getScopeTypes() == null ? "" : Arrays.stream(form.getScopeTypes())
                .filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(","));
        KeyHolder key = new GeneratedKeyHolder();
        jdbcTemplate.update("INSERT INTO stub_zhl_asset_share (asset_id, subject_id, creater_id, scope_types, create_time)"
                        + " VALUES (:assetId, :subjectId, :createrId, :scopeTypes, :createTime)",
                new MapSqlParameterSource()
                        .addValue("assetId", form.getAssetId())
                        .addValue("subjectId", form.getSubjectId())
                        .addValue("createrId", createrId)
                        .addValue("scopeTypes", scopeTypes)
                        .addValue("createTime", new Date()),
                key, new String[]{"id"});
        return key.getKey().longValue();
    }

    @Override
    public List<Long> countTeacherMicroLectureResource(long userId, long subjectId, String beginTime, String endTime) {
        MapSqlParameterSource args = new MapSqlParameterSource("userId", userId);
        String where = ASSETS + " AND user_id = :userId";
        if (subjectId > 0) {
            where += " AND subject_id = :subjectId";
            args.addValue("subjectId", subjectId);
        }
        return jdbcTemplate.queryForList("SELECT id" + where + span("create_time", beginTime, endTime, args) + " ORDER BY id",
                args, Long.class);
    }

    @Override
    public ResPreviewDto getResPreviewInfo(long userId, long resourceId, int resourceType) {
        List<ResPreviewDto> list = jdbcTemplate.query("SELECT res_time, f_path AS fpath" + ASSETS + " AND id = :id AND resource_type = :type",
                new MapSqlParameterSource().addValue("id", resourceId).addValue("type", resourceType),
                BeanPropertyRowMapper.newInstance(ResPreviewDto.class));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<MicroLectureTypeNumber> countUserMicroLessionTypeViewTimes(long userId, String beginTime, String endTime) {
        MapSqlParameterSource args = new MapSqlParameterSource("userId", userId);
        return jdbcTemplate.query("SELECT micro_lecture_type, COUNT(*) AS number" + VIEWS + " AND user_id = :userId"
                        + span("create_time", beginTime, endTime, args) + " GROUP BY micro_lecture_type", args,
                BeanPropertyRowMapper.newInstance(MicroLectureTypeNumber.class));
    }

    @Override
    public int countUserMicroLessionViewTimes(long userId, String beginTime, String endTime) {
        MapSqlParameterSource args = new MapSqlParameterSource("userId", userId);
        return count("SELECT COUNT(*)" + VIEWS + " AND user_id = :userId" + span("create_time", beginTime, endTime, args), args);
    }

    @Override
    public int countUserViewByAsset(UserLogQueryForm form) {
        if (isEmpty(form.getUserIds()) || isEmpty(form.getAssetIds())) {
            return 0;
        }
        MapSqlParameterSource args = new MapSqlParameterSource().addValue("userIds", form.getUserIds())
                .addValue("assetIds", form.getAssetIds());
        return count("SELECT COUNT(*)" + VIEWS + " AND user_id IN (:userIds) AND asset_id IN (:assetIds)"
                + span("create_time", form.getBeginTime(), form.getEndTime(), args), args);
    }

    @Override
    public List<ViewUserLogDto> getViewUserLogByUserAndTime(String fileExt, long userId, String beginTime, String endTime) {
        MapSqlParameterSource args = new MapSqlParameterSource("userId", userId);
        String where = VIEWS + " AND user_id = :userId";
        if (fileExt != null && !fileExt.isEmpty()) {
            where += " AND file_ext = :fileExt";
            args.addValue("fileExt", fileExt);
        }
        return jdbcTemplate.query("SELECT asset_id, user_id, file_ext, duration, create_time" + where
                        + span("create_time", beginTime, endTime, args) + " ORDER BY create_time, id", args,
                BeanPropertyRowMapper.newInstance(ViewUserLogDto.class));
    }

    @Override
    public int countUserTodayMicroLessionViewTimes(long userId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return countUserMicroLessionViewTimes(userId, today, today);
    }

    @Override
    public List<Long> getAssetByUserId(MyAssetQueryForm form) {
        MapSqlParameterSource args = new MapSqlParameterSource("userId", form.getUserId());
        String where = ASSETS + " AND user_id = :userId";
        if (form.getSubjectId() != null && form.getSubjectId() > 0) {
            where += " AND subject_id = :subjectId";
            args.addValue("subjectId", form.getSubjectId());
        }
        return jdbcTemplate.queryForList("SELECT id" + where + span("create_time", form.getBeginTime(), form.getEndTime(), args)
                + " ORDER BY id", args, Long.class);
    }

    private int count(String sql, MapSqlParameterSource args) {
        Integer count = jdbcTemplate.queryForObject(sql, args, Integer.class);
        return count == null ? 0 : count;
    }

    /** time span condition; a date alone covers its whole day */
    private static String span(String column, String beginTime, String endTime, MapSqlParameterSource args) {
        StringBuilder sql = new StringBuilder();
        if (beginTime != null && !beginTime.trim().isEmpty()) {
            String begin = beginTime.trim();
            sql.append(" AND ").append(column).append(" >= :beginTime");
            args.addValue("beginTime", begin.length() == 10 ? begin + " 00:00:00" : begin);
        }
        if (endTime != null && !endTime.trim().isEmpty()) {
            String end = endTime.trim();
            sql.append(" AND ").append(column).append(" <= :endTime");
            args.addValue("endTime", end.length() == 10 ? end + " 23:59:59" : end);
        }
        return sql.toString();
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
