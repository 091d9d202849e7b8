// Stand-in for the maker's framework library (com.we.core): turns beans (dto, form, entity) into beans of another class.
package com.we.core.db.util;

import com.we.core.common.util.BeanUtil;
import org.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.List;

public class BeanTransferUtil {

    /** A new bean of the class with the source's properties copied (see BeanUtil.copyProperties); null for null. */
    public static <T> T toObject(Object source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(clazz);
        BeanUtil.copyProperties(source, target);
        return target;
    }

    /** Each element turned into a bean of the class, in order; null for null. */
    public static <T> List<T> toList(List<?> sources, Class<T> clazz) {
        if (sources == null) {
            return null;
        }
        List<T> result = new ArrayList<>(sources.size());
        for (Object source : sources) {
            result.add(toObject(source, clazz));
        }
        return result;
    }
}
