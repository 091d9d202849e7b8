package com.we.base.utils.bean;

import com.we.core.common.util.BeanUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 对象转换：按同名属性复制到另一个类的新对象
 */
public class BeanTransferUtil {

    private BeanTransferUtil() {
    }

    /**
     * A new object of the class with the source's same-named properties; null for a null source.
     */
    public static <T> T toObject(Object source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(clazz);
        BeanUtil.copyProperties(source, target);
        return target;
    }

    /**
     * Each element turned into an object of the class, in order; an empty list for a null list
     * (DataBoardExamService streams the result of a list its service gives as null when empty).
     */
    public static <T> List<T> toList(List<?> sources, Class<T> clazz) {
        if (sources == null) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>(sources.size());
        for (Object source : sources) {
            result.add(toObject(source, clazz));
        }
        return result;
    }
}
