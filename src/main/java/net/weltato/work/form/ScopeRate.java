/*
 * Serializable group of students listed under one label in scopeRateType, each student held as a
 * StudentAndNameForm.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一个失分率段（或错因）及其学生
 */
@Data
public class ScopeRate implements Serializable {

    private String scopeRateType;

    private List<StudentAndNameForm> studentAndNameForms;
}
