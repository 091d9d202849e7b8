// Stand-in for the maker's framework library (com.we.core): CRUD over a tk.mybatis mapper, mapping
// forms and params to the entity and rows to the DTO by property name. Rows whose delete mark is set
// are left out of every read; delete sets the mark.
package com.we.core.db.service;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

import com.we.core.common.util.BeanUtil;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import tk.mybatis.mapper.entity.Example;

public abstract class DtoBaseService<M extends BaseMapper<E>, E, D> implements IDtoBaseService<D> {

    @Autowired
    protected M mapper;

    private final Class<E> entityClass;
    private final Class<D> dtoClass;

    @SuppressWarnings("unchecked")
    protected DtoBaseService() {
        Class<?>[] types = GenericTypeResolver.resolveTypeArguments(getClass(), DtoBaseService.class);
        this.entityClass = (Class<E>) types[1];
        this.dtoClass = (Class<D>) types[2];
    }

    @Override
    public D get(long id) {
        Example example = example(null);
        example.getOredCriteria().get(0).andEqualTo("id", id);
        List<E> rows = mapper.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /** The first row whose columns equal the param's set properties; a number is taken as the id. */
    @Override
    public D get(Object param) {
        if (param instanceof Number) {
            return get(((Number) param).longValue());
        }
        List<E> rows = mapper.selectByExampleAndRowBounds(example(param), new RowBounds(0, 1));
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    @Override
    public List<D> list(List<Long> ids, Page page) {
        if (ids == null || ids.isEmpty()) {
            return fill(page, new ArrayList<>());
        }
        Example example = example(null);
        example.getOredCriteria().get(0).andIn("id", ids);
        return select(example, page);
    }

    /** Rows whose columns equal the param's set properties (a Map or a bean); a collection value matches any of its items. */
    @Override
    public List<D> list(Object param, Page page) {
        return select(example(param), page);
    }

    @Override
    public List<D> listAll() {
        return select(example(null), null);
    }

    @Override
    public List<D> listAll(Object param) {
        return select(example(param), null);
    }

    @Override
    public D add(Object form) {
        E entity = BeanUtils.instantiateClass(entityClass);
        BeanUtil.copyProperties(form, entity);
        BeanWrapper wrapper = new BeanWrapperImpl(entity);
        Date now = new Date();
        for (String name : new String[] {"createTime", "updateTime"}) {
            if (wrapper.isWritableProperty(name) && wrapper.getPropertyValue(name) == null) {
                wrapper.setPropertyValue(name, now);
            }
        }
        mapper.insert(entity);
        return toDto(entity);
    }

    @Override
    public List<D> batchAdd(List<?> forms) {
        List<D> added = new ArrayList<>();
        if (forms != null) {
            for (Object form : forms) {
                added.add(add(form));
            }
        }
        return added;
    }

    /** Copies the form's properties onto the stored row with the form's id and writes it back. */
    @Override
    public int update(Object form) {
        Object id = new BeanWrapperImpl(form).getPropertyValue("id");
        E entity = mapper.selectByPrimaryKey(id);
        if (entity == null) {
            return 0;
        }
        BeanUtil.copyProperties(setProperties(form), entity);
        BeanWrapper wrapper = new BeanWrapperImpl(entity);
        if (wrapper.isWritableProperty("updateTime")) {
            wrapper.setPropertyValue("updateTime", new Date());
        }
        return mapper.updateByPrimaryKey(entity);
    }

    @Override
    public int batchUpdate(List<?> forms) {
        int count = 0;
        if (forms != null) {
            for (Object form : forms) {
                count += update(form);
            }
        }
        return count;
    }

    @Override
    public int delete(long id) {
        E entity = mapper.selectByPrimaryKey(id);
        if (entity == null) {
            return 0;
        }
        BeanWrapper wrapper = new BeanWrapperImpl(entity);
        if (!wrapper.isWritableProperty("deleteMark")) {
            return mapper.deleteByPrimaryKey(id);
        }
        wrapper.setPropertyValue("deleteMark", true);
        return mapper.updateByPrimaryKey(entity);
    }

    @Override
    public int batchDelete(List<Long> ids) {
        int count = 0;
        if (ids != null) {
            for (Long id : ids) {
                count += delete(id);
            }
        }
        return count;
    }

    protected D toDto(E entity) {
        if (entity == null) {
            return null;
        }
        if (dtoClass.isInstance(entity)) {
            return dtoClass.cast(entity);
        }
        D dto = BeanUtils.instantiateClass(dtoClass);
        BeanUtil.copyProperties(entity, dto);
        return dto;
    }

    /** The example's rows as DTOs; a page with a page size gets its totals and rows. */
    protected List<D> select(Example example, Page page) {
        List<E> rows = selectRows(example, page);
        List<D> dtos = new ArrayList<>(rows.size());
        for (E row : rows) {
            dtos.add(toDto(row));
        }
        return fill(page, dtos);
    }

    /** The example's rows, only the page's when the page has a page size (its total is set). */
    protected List<E> selectRows(Example example, Page page) {
        if (page != null && page.getPageSize() > 0) {
            page.setTotalCount(mapper.selectCountByExample(example));
            return mapper.selectByExampleAndRowBounds(example, new RowBounds(page.offset(), page.getPageSize()));
        }
        return mapper.selectByExample(example);
    }

    private List<D> fill(Page page, List<D> dtos) {
        if (page != null) {
            page.setList(dtos);
        }
        return dtos;
    }

    private Example example(Object param) {
        Example example = new Example(entityClass);
        Example.Criteria criteria = example.createCriteria();
        BeanWrapper entity = new BeanWrapperImpl(entityClass);
        if (entity.isReadableProperty("deleteMark")) {
            criteria.andEqualTo("deleteMark", false);
        }
        if (param instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) param).entrySet()) {
                String name = property(entity, String.valueOf(e.getKey()));
                if (name != null && e.getValue() != null) {
                    condition(criteria, name, e.getValue());
                }
            }
        } else if (param != null) {
            BeanWrapper source = new BeanWrapperImpl(param);
            for (PropertyDescriptor pd : source.getPropertyDescriptors()) {
                String name = pd.getName();
                if (pd.getReadMethod() != null && !"class".equals(name) && entity.isReadableProperty(name)) {
                    Object value = source.getPropertyValue(name);
                    if (isSet(pd.getPropertyType(), value)) {
                        condition(criteria, name, value);
                    }
                }
            }
        }
        return example;
    }

    private static void condition(Example.Criteria criteria, String name, Object value) {
        if (value instanceof Collection) {
            if (((Collection<?>) value).isEmpty()) {
                criteria.andCondition("1 = 0");
            } else {
                criteria.andIn(name, (Collection<?>) value);
            }
        } else {
            criteria.andEqualTo(name, value);
        }
    }

    /** A property name of the entity for a key given as a property name or as a snake_case column. */
    private static String property(BeanWrapper entity, String key) {
        if (entity.isReadableProperty(key)) {
            return key;
        }
        StringBuilder camel = new StringBuilder();
        boolean upper = false;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                camel.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return entity.isReadableProperty(camel.toString()) ? camel.toString() : null;
    }

    /** Unset means null, a primitive's zero or false, or an empty string; a boxed property is unset only when null. */
    private static boolean isSet(Class<?> type, Object value) {
        if (value == null || type.isPrimitive() && Boolean.FALSE.equals(value) || "".equals(value)) {
            return false;
        }
        return !type.isPrimitive() || !(value instanceof Number) || ((Number) value).doubleValue() != 0;
    }

    /**
     * The form's properties that hold a value; a primitive number's 0 counts as unset, since callers update
     * with partial forms of primitive fields (e.g. a task's id and state only); a boxed one is unset when null.
     */
    private static Map<String, Object> setProperties(Object form) {
        Map<String, Object> values = BeanUtil.obj2Map(form);
        BeanWrapper wrapper = new BeanWrapperImpl(form);
        values.entrySet().removeIf(e -> e.getValue() == null
                || wrapper.getPropertyType(e.getKey()).isPrimitive() && e.getValue() instanceof Number && ((Number) e.getValue()).doubleValue() == 0);
        return values;
    }
}
