// Stand-in for the file server's document centre (com.weltato.fileserver): answers the posts under
// "downcenter/" from what is posted; the renderer itself is not rebuilt. "merge" joins the posted
// question files ([{key, value: relative path}]) into one html file (answered with combinePath);
// "workdoc", "simpledoc", "weektest" and "quetypedoc" lay out the posted work (its name, its
// questions' stems and options, and their answers and analyses where parsingMark) as one html page
// and make a .docx (docx4j-ImportXHTML) and a pdf (itext's HTMLWorker: the xhtmlrenderer that
// docx4j carries lays out no text) of it (answered with work_doc, work_pdf, work_robot_pdf,
// page_count and robot_pdf_friendly_url). Other modes (the answer card) and failures get no answer
// (""). Files are stored through FileStore.
package com.weltato.fileserver.config;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.ImageProvider;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;
import org.springframework.web.util.HtmlUtils;
import org.w3c.tidy.Tidy;

final class DocumentCentre {

    private static final Logger log = LoggerFactory.getLogger(DocumentCentre.class);
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<String> WORK_MODES = Arrays.asList("workdoc", "simpledoc", "weektest", "quetypedoc");
    private static final Pattern BODY = Pattern.compile("(?is)<body[^>]*>(.*)</body>");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp)");
    /** a font with Chinese glyphs (Debian's fonts-wqy-zenhei): itext's own fonts have none */
    private static final String CJK_FONT = "/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc";
    private static final boolean CJK = new File(CJK_FONT).exists();

    static {
        if (CJK) {
            FontFactory.register(CJK_FONT);
        }
    }

    private DocumentCentre() {
    }

    /** the answer to a post of the content to "downcenter/<mode>" */
    static String answer(String mode, String content) {
        try {
            String name = DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
            Map<String, Object> data = new LinkedHashMap<>();
            if ("merge".equals(mode)) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
                for (JsonNode kv : JSON.readTree(content)) {
                    html.append("<div id=\"").append(HtmlUtils.htmlEscape(kv.path("key").asText(""))).append("\">")
                            .append(fileHtml(kv.path("value").asText(null), false)).append("</div>");
                }
                String path = "merge/" + name + ".html";
                FileStore.write(path, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
                data.put("combinePath", path);
            } else if (WORK_MODES.contains(mode)) {
                String page = page(JSON.readTree(content));
                WordprocessingMLPackage docx = WordprocessingMLPackage.createPackage();
                docx.getMainDocumentPart().getContent().addAll(new XHTMLImporterImpl(docx).convert(page, null));
                ByteArrayOutputStream doc = new ByteArrayOutputStream();
                docx.save(doc);
                ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                Document document = new Document(PageSize.A4);
                PdfWriter.getInstance(document, pdf);
                document.open();
                HashMap<String, Object> images = new HashMap<>();
                images.put("img_provider", (ImageProvider) (src, attributes, chain, listener) -> image(src));
                StyleSheet style = new StyleSheet();
                if (CJK) {
                    style.loadTagStyle("body", "face", "WenQuanYi Zen Hei");
                    style.loadTagStyle("body", "encoding", BaseFont.IDENTITY_H);
                }
                for (Object element : HTMLWorker.parseToList(new StringReader(page), style, images)) {
                    document.add((Element) element);
                }
                document.close();
                String path = "paper/" + mode + "/" + name;
                FileStore.write(path + ".docx", doc.toByteArray());
                FileStore.write(path + ".pdf", pdf.toByteArray());
                data.put("work_doc", path + ".docx");
                data.put("work_pdf", path + ".pdf");
                data.put("work_robot_pdf", path + ".pdf");
                data.put("page_count", new PdfReader(pdf.toByteArray()).getNumberOfPages());
                data.put("robot_pdf_friendly_url", FileStore.url(path + ".pdf", false));
            } else {
                log.info("document centre mode not made here: {}", mode);
                return "";
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", "200");
            result.put("message", "success");
            result.put("data", data);
            return JSON.writeValueAsString(result);
        } catch (Exception e) {
            log.warn("document centre {} failed", mode, e);
            return "";
        }
    }

    private static Image image(String src) {
        try {
            return Image.getInstance(new URL(src));
        } catch (Exception e) {
            throw new ExceptionConverter(e);
        }
    }

    /** the work as one xhtml page: its name, then each question with its children */
    private static String page(JsonNode work) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h1>")
                .append(HtmlUtils.htmlEscape(work.path("name").asText(""))).append("</h1>");
        questions(html, work.path("questionList"), work.path("parsingMark").asBoolean(), "");
        Tidy tidy = new Tidy();
        tidy.setXHTML(true);
        tidy.setDocType("omit");
        tidy.setInputEncoding("UTF-8");
        tidy.setOutputEncoding("UTF-8");
        tidy.setQuiet(true);
        tidy.setShowWarnings(false);
        tidy.setTidyMark(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tidy.parse(new ByteArrayInputStream(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void questions(StringBuilder html, JsonNode list, boolean parsing, String prefix) {
        int number = 0;
        for (JsonNode question : list) {
            html.append("<div><p>").append(prefix).append(++number).append(".</p>").append(fileHtml(question.path("stem")));
            for (JsonNode option : question.path("optionList")) {
                html.append("<div>").append(HtmlUtils.htmlEscape(option.path("optionVal").asText(""))).append(". ")
                        .append(fileHtml(option.path("optionFile"))).append("</div>");
            }
            questions(html, question.path("children"), parsing, prefix + number + ".");
            if (parsing) {
                String answer = fileHtml(question.path("answer"));
                html.append("<p>答案：</p>").append(answer.isEmpty() ? HtmlUtils.htmlEscape(question.path("rightAnswer").asText("")) : answer)
                        .append("<p>解析：</p>").append(fileHtml(question.path("analysis")));
            }
            html.append("</div>");
        }
    }

    /** the html of a question file of the work (its content, or its stored file) */
    private static String fileHtml(JsonNode file) {
        String content = file.path("content").asText("");
        return content.isEmpty() ? fileHtml(file.path("relativePath").asText(file.path("path").asText(null)), true) : content;
    }

    /**
     * The html of a stored file: the body of an html file, an image tag for a picture (its url, or
     * for rendering here its file on disk); "" for a missing file (a picture only when rendered).
     */
    private static String fileHtml(String path, boolean render) {
        String rel = FileStore.relativeOf(path);
        boolean image = rel != null && IMAGE.matcher(rel).matches();
        if (rel == null || rel.isEmpty() || !FileStore.exists(rel) && (render || !image)) {
            return "";
        }
        if (image) {
            String src = render ? FileStore.resolve(rel).toUri().toString() : FileStore.url(rel, false);
            return "<img src=\"" + HtmlUtils.htmlEscape(src) + "\"/>";
        }
        String html = new String(FileStore.read(rel), StandardCharsets.UTF_8);
        Matcher body = BODY.matcher(html);
        return body.find() ? body.group(1) : html;
    }
}
