/*
 * JPA entity for table be_work_paper_down, describing one generated work paper for a school: its
 * layout counts, Word, PDF and robot PDF links, download counters, page size and option flags.
 * Lombok @Data supplies the accessors, and equality also covers BaseEntity's fields.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Table(name = "be_work_paper_down")
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class WorkPaperDownEntity extends BaseEntity
{
    @Column
    private long workId;//收卷的主体ID
    @Column
    private int workType; //收卷的类别编号
    @Column
    private long schoolId;//学校id
    @Column
    private int spreadNumber;//本卷展开数量
    @Column
    private int spreadNumberEnd;//尾卷展开数量

    /**
     * Primitive int and boolean columns default to 0 and false on a new instance, so unset counts
     * read as zero rather than null.
     */
    @Column
    private int pageNumber;  //页数量
    @Column
    private int cycleNumber; //循环数量
    @Column
    private String workDoc;  //word文档链接
    @Column
    private String workPdf;  //pdf文档链接
    @Column
    private String workRobotPdf;  //有机器人的pdf文档链接
    @Column
    private String robotPdfFriendlyUrl;  //有机器人的pdf文档流链接

    /**
     * These columns name themselves explicitly, while the others rely on the provider's default
     * field-to-column mapping.
     */
    @Column(name = "parsing_mark")
    private boolean parsingMark ; // 是否开启精准识别,默认false
    @Column
    private int docDownCount;    //word文档下载次数
    @Column
    private int pdfDownCount;    //pdf文档下载次数
    @Column
    private String pageSize;     //尺寸 A4,A3

    @Column(name = "with_stem")
    private boolean withStem;    //是否带原题
    /**
     * The category code is a String, so comparisons must use the text values "1" and "2", not
     * ints.
     */
    @Column(name = "edition")
    private String edition;      //类别编号 1 普通，2 素养

}
