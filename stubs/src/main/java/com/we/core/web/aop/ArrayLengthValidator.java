// Stand-in for the maker's framework library (com.we.core): its parameter check reads @Length on an
// array (e.g. a form's Long[] questionIds) as the number of its items; registered with the validator
// in META-INF/services/javax.validation.ConstraintValidator.
package com.we.core.web.aop;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.hibernate.validator.constraints.Length;

public class ArrayLengthValidator implements ConstraintValidator<Length, Object[]> {

    private int min;
    private int max;

    @Override
    public void initialize(Length length) {
        min = length.min();
        max = length.max();
    }

    @Override
    public boolean isValid(Object[] value, ConstraintValidatorContext context) {
        return value == null || value.length >= min && value.length <= max;
    }
}
