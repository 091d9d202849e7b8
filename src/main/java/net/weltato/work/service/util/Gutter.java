package net.weltato.work.service.util;

/**
 * The binding gutter (装订线) of an exam paper: a paragraph holding a text box down the left
 * margin, with fields for school, class, name and exam number and the dotted line to bind along.
 * Put into the page header it shows on every page.
 */
public class Gutter {

    public static final String XMLCONTENT_P = "<w:p xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
            + " xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\">"
            + "<w:r><w:pict>"
            + "<v:shapetype id=\"_x0000_t202\" coordsize=\"21600,21600\" o:spt=\"202\" path=\"m,l,21600r21600,l21600,xe\">"
            + "<v:stroke joinstyle=\"miter\"/><v:path gradientshapeok=\"t\" o:connecttype=\"rect\"/></v:shapetype>"
            + "<v:shape id=\"gutter\" o:spid=\"_x0000_s1025\" type=\"#_x0000_t202\" stroked=\"f\""
            + " style=\"position:absolute;margin-left:-75pt;margin-top:0;width:45pt;height:720pt;z-index:251659264;"
            + "mso-position-horizontal-relative:margin;mso-position-vertical-relative:margin\">"
            + "<v:textbox style=\"layout-flow:vertical;mso-layout-flow-alt:bottom-to-top\"><w:txbxContent>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t xml:space=\"preserve\">"
            + "学校：______________  班级：______________  姓名：______________  考号：______________</w:t></w:r></w:p>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t xml:space=\"preserve\">"
            + "…………○…………装…………○…………订…………○…………线…………○…………</w:t></w:r></w:p>"
            + "</w:txbxContent></v:textbox></v:shape>"
            + "</w:pict></w:r></w:p>";
}
