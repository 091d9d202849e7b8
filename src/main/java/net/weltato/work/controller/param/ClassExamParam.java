/*
 * Shared base for the class-exam params, adding nothing beyond ClassExamBaseParam.
 */
package net.weltato.work.controller.param;

import lombok.Data;
import net.weltato.business.matching.param.ClassExamBaseParam;

@Data
public class ClassExamParam extends ClassExamBaseParam{


}
