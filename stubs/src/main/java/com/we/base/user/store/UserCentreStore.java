// Stand-in for the user centre (outside service): reads its users, schools, classes, terms and
// subjects from the stand-in's own tables (uc_*, see schema-stubs-user.sql) with plain JDBC.
package com.we.base.user.store;

import com.we.base.classes.dto.ClassDto;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.term.dto.TermDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.user.dto.SchoolInfoDto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserCentreStore {

    /** uc_user.role */
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;

    public static final String USER_COLUMNS =
            "u.id, u.user_name, u.full_name, u.avatar, u.test_number, u.role, u.organization_id, u.term_id";
    public static final String CLASS_COLUMNS =
            "c.id, c.name, c.organization_id, c.term_id, c.grades, c.product_type";
    public static final String ORGANIZATION_COLUMNS =
            "o.id, o.name, o.school_type, o.province_code, o.province_name, o.city_code, o.city_name, o.area_code, o.area_name";

    public static final RowMapper<ClassDto> CLASS_MAPPER = (rs, i) -> {
        ClassDto dto = new ClassDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("name"));
        dto.setOrganizationId(rs.getLong("organization_id"));
        dto.setTermId(rs.getLong("term_id"));
        dto.setGrades(rs.getString("grades"));
        dto.setProductType(rs.getInt("product_type"));
        return dto;
    };

    public static final RowMapper<OrganizationDto> ORGANIZATION_MAPPER = (rs, i) -> {
        OrganizationDto dto = new OrganizationDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("name"));
        dto.setSchoolType(rs.getInt("school_type"));
        return dto;
    };

    public static final RowMapper<SchoolInfoDto> SCHOOL_INFO_MAPPER = (rs, i) -> {
        SchoolInfoDto dto = new SchoolInfoDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("name"));
        dto.setProvinceCode(rs.getString("province_code"));
        dto.setCityCode(rs.getString("city_code"));
        dto.setAreaCode(rs.getString("area_code"));
        return dto;
    };

    public static final RowMapper<SubjectDto> SUBJECT_MAPPER = (rs, i) -> {
        SubjectDto dto = new SubjectDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("name"));
        dto.setCode(rs.getString("code"));
        return dto;
    };

    public static final RowMapper<TermDto> TERM_MAPPER = (rs, i) -> {
        TermDto dto = new TermDto();
        dto.setId(rs.getLong("id"));
        dto.setName(rs.getString("name"));
        dto.setCode(rs.getString("code"));
        return dto;
    };

    private final NamedParameterJdbcTemplate jdbc;

    public UserCentreStore(DataSource dataSource) {
        this.jdbc = new NamedParameterJdbcTemplate(dataSource);
    }

    public NamedParameterJdbcTemplate jdbc() {
        return jdbc;
    }

    /** Fills the user columns of USER_COLUMNS into dto. */
    public static <T extends UserDetailDto> T fillUser(T dto, ResultSet rs) throws SQLException {
        dto.setId(rs.getLong("id"));
        dto.setUserId(rs.getLong("id"));
        dto.setName(rs.getString("user_name"));
        dto.setFullName(rs.getString("full_name"));
        dto.setAvatar(rs.getString("avatar"));
        dto.setTestNumber(rs.getString("test_number"));
        return dto;
    }

    public static final RowMapper<UserDetailDto> USER_DETAIL_MAPPER = (rs, i) -> fillUser(new UserDetailDto(), rs);

    /** The first row of the query, or null. */
    public <T> T one(String sql, Map<String, ?> params, RowMapper<T> mapper) {
        List<T> list = jdbc.query(sql, params, mapper);
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- users ----

    public UserDetailDto userDetail(long userId) {
        return one("SELECT " + USER_COLUMNS + " FROM uc_user u WHERE u.id = :id",
                Collections.singletonMap("id", userId), USER_DETAIL_MAPPER);
    }

    /** The users of ids, in the order of ids, each once; unknown ids are left out. */
    public List<UserDetailDto> userDetails(Collection<Long> ids) {
        return inOrder(ids, "SELECT " + USER_COLUMNS + " FROM uc_user u WHERE u.id IN (:ids)",
                USER_DETAIL_MAPPER, UserDetailDto::getUserId);
    }

    /** uc_user.role of the user, or null for an unknown user. */
    public Integer userRole(long userId) {
        return one("SELECT role FROM uc_user WHERE id = :id", Collections.singletonMap("id", userId),
                (rs, i) -> rs.getInt(1));
    }

    /** uc_user.term_id of the user, or 0 for an unknown user. */
    public long userTermId(long userId) {
        Long termId = one("SELECT term_id FROM uc_user WHERE id = :id", Collections.singletonMap("id", userId),
                (rs, i) -> rs.getLong(1));
        return termId == null ? 0L : termId;
    }

    // ---- classes ----

    public ClassDto classDto(long classId) {
        return one("SELECT " + CLASS_COLUMNS + " FROM uc_class c WHERE c.id = :id",
                Collections.singletonMap("id", classId), CLASS_MAPPER);
    }

    /** The classes of ids, in the order of ids, each once; unknown ids are left out. */
    public List<ClassDto> classDtos(Collection<Long> ids) {
        return inOrder(ids, "SELECT " + CLASS_COLUMNS + " FROM uc_class c WHERE c.id IN (:ids)",
                CLASS_MAPPER, ClassDto::getId);
    }

    /** The classes the user belongs to, official classes (product type 0) first. */
    public List<ClassDto> classesOfUser(long userId) {
        return jdbc.query("SELECT " + CLASS_COLUMNS + " FROM uc_class c JOIN uc_class_user cu ON cu.class_id = c.id"
                        + " WHERE cu.user_id = :userId ORDER BY c.product_type, c.id",
                Collections.singletonMap("userId", userId), CLASS_MAPPER);
    }

    public List<ClassDto> classesOfOrganizations(Collection<Long> organizationIds) {
        if (organizationIds == null || organizationIds.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbc.query("SELECT " + CLASS_COLUMNS + " FROM uc_class c WHERE c.organization_id IN (:ids) ORDER BY c.id",
                Collections.singletonMap("ids", organizationIds), CLASS_MAPPER);
    }

    /** Ids of the members of a class with the given uc_user.role (null: all members), by id. */
    public List<Long> classMemberIds(long classId, Integer role) {
        MapSqlParameterSource params = new MapSqlParameterSource("classId", classId);
        String sql = "SELECT cu.user_id FROM uc_class_user cu JOIN uc_user u ON u.id = cu.user_id WHERE cu.class_id = :classId";
        if (role != null) {
            sql += " AND u.role = :role";
            params.addValue("role", role);
        }
        return jdbc.queryForList(sql + " ORDER BY cu.user_id", params, Long.class);
    }

    /** The members of a class with the given uc_user.role, by id. */
    public List<UserDetailDto> classMembers(long classId, int role) {
        MapSqlParameterSource params = new MapSqlParameterSource("classId", classId).addValue("role", role);
        return jdbc.query("SELECT " + USER_COLUMNS + " FROM uc_user u JOIN uc_class_user cu ON cu.user_id = u.id"
                + " WHERE cu.class_id = :classId AND u.role = :role ORDER BY u.id", params, USER_DETAIL_MAPPER);
    }

    // ---- schools, subjects, terms ----

    public OrganizationDto organization(long organizationId) {
        return one("SELECT " + ORGANIZATION_COLUMNS + " FROM uc_organization o WHERE o.id = :id",
                Collections.singletonMap("id", organizationId), ORGANIZATION_MAPPER);
    }

    /** The school of the user (uc_user.organization_id), or null. */
    public SchoolInfoDto schoolOfUser(long userId) {
        return one("SELECT " + ORGANIZATION_COLUMNS + " FROM uc_organization o JOIN uc_user u ON u.organization_id = o.id"
                + " WHERE u.id = :id", Collections.singletonMap("id", userId), SCHOOL_INFO_MAPPER);
    }

    public SubjectDto subject(long subjectId) {
        return one("SELECT id, name, code FROM uc_subject WHERE id = :id",
                Collections.singletonMap("id", subjectId), SUBJECT_MAPPER);
    }

    public TermDto term(long termId) {
        return one("SELECT id, name, code FROM uc_term WHERE id = :id",
                Collections.singletonMap("id", termId), TERM_MAPPER);
    }

    /** A date text as the callers pass it ("yyyy-MM-dd HH:mm:ss", sometimes with doubled spaces). */
    public static String dateText(String date) {
        return date == null ? null : date.trim().replaceAll("\\s+", " ");
    }

    private <T> List<T> inOrder(Collection<Long> ids, String sql, RowMapper<T> mapper, Function<T, Long> idOf) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> distinct = ids.stream().filter(id -> id != null).collect(Collectors.toCollection(LinkedHashSet::new))
                .stream().collect(Collectors.toList());
        if (distinct.isEmpty()) {
            return new ArrayList<>();
        }
        Map<Long, T> byId = jdbc.query(sql, Collections.singletonMap("ids", distinct), mapper).stream()
                .collect(Collectors.toMap(idOf, t -> t, (a, b) -> a));
        List<T> result = new ArrayList<>();
        for (Long id : distinct) {
            T t = byId.get(id);
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }
}
