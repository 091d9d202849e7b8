/*
 * Describes one page by id, path and page number, together with the question parameters placed on
 * it; Lombok generates the accessors.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.base.pquestion.param.PersonPictureQuestionParam;

@Data
public class PageDetailDto implements Serializable{

	
	private Long pageId;

	private String pagePath;

	private Integer pageNum;
	
	private List<PersonPictureQuestionParam> questioins;
	
}
