/*
 * Checks a practice before it is sent to a question bank, but only for the MOTK bank. That bank
 * needs a navigation code that has a contrast row. A failed check is reported by throwing a
 * business exception; the method never returns false.
 */
package net.weltato.integration.service;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import net.weltato.common.question.param.ExerciseContrastThirdForm;
import net.weltato.integration.enums.ThirdpartTypeEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 魔题库接口的前置校验
 */
@Service
public class MoTkAPIService {

    @Autowired
    private NavigationContrastBaseService navigationContrastBaseService;

    /**
     * 练习要同步到魔题库时，导航编码必须已与魔题库对照；否则抛业务异常。其他题库直接通过。
     */
    public boolean isMoTKApiAviable(ExerciseContrastThirdForm form, String navigationCode) {
        // A null form passes as well, so this check does not validate the form itself.
        if (form == null || form.getThirdpartyType() != ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()) {
            return true;
        }
        if (Util.isEmpty(navigationCode)) {
            throw ExceptionUtil.bEx("魔题库出题需要章节或知识点");
        }
        if (!navigationContrastBaseService.isContrasted(navigationCode, ThirdpartTypeEnum.MOTK_QUESTION.getIntKey())) {
            throw ExceptionUtil.bEx("该章节或知识点未与魔题库对照:" + navigationCode);
        }
        return true;
    }
}
