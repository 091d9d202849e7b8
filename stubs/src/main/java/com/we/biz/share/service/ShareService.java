// Stand-in for the platform share service (com.we.base.share / com.we.biz.share): shares are rows of
// table stub_share, their ranges rows of stub_share_range.
package com.we.biz.share.service;

import com.we.base.share.dto.ShareBizDto;
import com.we.base.share.dto.ShareDto;
import com.we.base.share.dto.ShareRangeDto;
import com.we.base.share.param.ShareDeleteParam;
import com.we.base.share.param.ShareListParam;
import com.we.base.share.service.IShareBaseService;
import com.we.biz.share.param.ShareBizAddParam;
import com.we.core.db.page.Page;
import com.we.sso.client.util.SessionLocal;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ShareService implements IShareBaseService, IShareBizService {

    private static final String COLUMNS = "id, content_id, content_name, content_type, sub_type, navigation_code,"
            + " subject_id, creater_id, quote_count, create_time";

    private static final BeanPropertyRowMapper<ShareDto> SHARE = BeanPropertyRowMapper.newInstance(ShareDto.class);
    private static final BeanPropertyRowMapper<ShareBizDto> SHARE_BIZ = BeanPropertyRowMapper.newInstance(ShareBizDto.class);
    private static final BeanPropertyRowMapper<ShareRangeDto> RANGE = BeanPropertyRowMapper.newInstance(ShareRangeDto.class);

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public ShareDto get(long id) {
        List<ShareDto> list = jdbcTemplate.query("SELECT " + COLUMNS + " FROM stub_share WHERE id = :id AND delete_mark = 0",
                new MapSqlParameterSource("id", id), SHARE);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    @Transactional
    public long add(ShareBizAddParam param) {
        long createrId = param.getCreaterId();
        if (createrId <= 0 && SessionLocal.getUser() != null) {
            createrId = SessionLocal.getUser().getId();
        }
        KeyHolder key = new GeneratedKeyHolder();
        jdbcTemplate.update("INSERT INTO stub_share (content_id, content_name, content_type, sub_type, navigation_code,"
                        + " subject_id, creater_id, quote_count, delete_mark, create_time) VALUES (:contentId, :contentName,"
                        + " :contentType, :subType, :navigationCode, :subjectId, :createrId, 0, 0, :createTime)",
                new MapSqlParameterSource()
                        .addValue("contentId", param.getContentId())
                        .addValue("contentName", param.getContentName())
                        .addValue("contentType", param.getContentType())
                        .addValue("subType", param.getSubType())
                        .addValue("navigationCode", param.getNavigationCode())
                        .addValue("subjectId", param.getSubjectId())
                        .addValue("createrId", createrId)
                        .addValue("createTime", new Date()),
                key, new String[]{"id"});
        long shareId = key.getKey().longValue();
        if (param.getScopeTypes() != null) {
            for (Integer scopeType : param.getScopeTypes()) {
                if (scopeType == null) {
                    continue;
                }
                jdbcTemplate.update("INSERT INTO stub_share_range (share_id, scope_type) VALUES (:shareId, :scopeType)",
                        new MapSqlParameterSource().addValue("shareId", shareId).addValue("scopeType", scopeType));
            }
        }
        return shareId;
    }

    @Override
    public Page<ShareDto> list4quote(ShareListParam param, Page page) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        String where = where(param, args);
        if (page == null) {
            page = new Page();
        }
        Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM stub_share" + where, args, Integer.class);
        String sql = "SELECT " + COLUMNS + " FROM stub_share" + where + " ORDER BY quote_count DESC, create_time DESC, id DESC";
        if (page.getPageSize() > 0) {
            sql += " LIMIT " + page.offset() + ", " + page.getPageSize();
        }
        List<ShareDto> list = jdbcTemplate.query(sql, args, SHARE);
        page.setTotalCount(total == null ? 0 : total);
        return page.setList(list);
    }

    @Override
    public ShareBizDto findBizDetailByParam(ShareListParam param) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        List<ShareBizDto> list = jdbcTemplate.query("SELECT " + COLUMNS + " FROM stub_share" + where(param, args)
                + " ORDER BY create_time DESC, id DESC LIMIT 1", args, SHARE_BIZ);
        if (list.isEmpty()) {
            return null;
        }
        ShareBizDto dto = list.get(0);
        dto.setShareRangeDtoList(jdbcTemplate.query("SELECT id, share_id, scope_type FROM stub_share_range"
                + " WHERE share_id = :shareId ORDER BY id", new MapSqlParameterSource("shareId", dto.getId()), RANGE));
        return dto;
    }

    @Override
    public int updateQuoteCount(long shareId) {
        return jdbcTemplate.update("UPDATE stub_share SET quote_count = quote_count + 1 WHERE id = :id AND delete_mark = 0",
                new MapSqlParameterSource("id", shareId));
    }

    @Override
    public int deleteByShareId(long shareId) {
        return jdbcTemplate.update("UPDATE stub_share SET delete_mark = 1 WHERE id = :id AND delete_mark = 0",
                new MapSqlParameterSource("id", shareId));
    }

    @Override
    public int delete(ShareDeleteParam param) {
        MapSqlParameterSource args = new MapSqlParameterSource("contentId", param.getContentId());
        String sql = "UPDATE stub_share SET delete_mark = 1 WHERE content_id = :contentId AND delete_mark = 0";
        if (param.getContentType() != null) {
            sql += " AND content_type = :contentType";
            args.addValue("contentType", param.getContentType());
        }
        return jdbcTemplate.update(sql, args);
    }

    private static String where(ShareListParam param, MapSqlParameterSource args) {
        StringBuilder where = new StringBuilder(" WHERE delete_mark = 0");
        if (param == null) {
            return where.toString();
        }
        if (param.getContentId() > 0) {
            where.append(" AND content_id = :contentId");
            args.addValue("contentId", param.getContentId());
        }
        if (param.getContentType() != null) {
            where.append(" AND content_type = :contentType");
            args.addValue("contentType", param.getContentType());
        }
        if (param.getSubType() != null) {
            where.append(" AND sub_type = :subType");
            args.addValue("subType", param.getSubType());
        }
        if (param.getSubjectId() > 0) {
            where.append(" AND subject_id = :subjectId");
            args.addValue("subjectId", param.getSubjectId());
        }
        if (param.getNavigationCode() != null && !param.getNavigationCode().trim().isEmpty()) {
            where.append(" AND navigation_code LIKE :navigationCode");
            args.addValue("navigationCode", param.getNavigationCode().trim() + "%");
        }
        return where.toString();
    }
}
