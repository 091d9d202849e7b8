/*
 * Resolves export templates from the class-path "template/" folder, builds the save path for a
 * student's generated file, and uploads a finished file to the file server. getTemplatePath and
 * getNewFilePath both start from getBasePath, and both throw when the named template file is
 * absent. upToFileService turns a local path into a path relative to that same base before it
 * syncs the file and builds the download link.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.common.param.BaseParam;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.web.annotation.NotValid;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import net.weltato.work.service.util.PaperCacheUtil;
import net.weltato.wrong.constant.WrongbookConstant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AbstractWorkTemplateService {

    @Autowired
    private ResourceFileService resourceFileService;

    @Autowired
    private PaperSyncService paperSyncService;


    /**目录*/
    public final static String DIC_TEMPLATE = "template/";
    public final static String DEFAULT_FONTSIZE = "10";

    /**
     * 获取logo图片路径
     */
    public String getAppendixLogoPath(@NotValid HttpServletRequest request) {
        // Fails like getTemplatePath when the logo file is absent from the template folder.
        return this.getTemplatePath(request, "appendix_logo.png");
    }

    /**
     * 获取导出模板路径
     *
     * @param templateName 模板名称
     */
    public String getTemplatePath(@NotValid HttpServletRequest request, String templateName) {
        // Example: a base of "/app/classes/" and the name "a.docx" give
        // "/app/classes/template/a.docx".
        String templatePath = this.getBasePath(request).concat(DIC_TEMPLATE.concat(templateName));
        File file = new File(templatePath);
        if (!file.exists()) {
            throw ExceptionUtil.bEx("找不到对应的导出模板文件".concat(templateName));
        }
        return templatePath;
    }

    /**
     * 获取新文件全路径
     */
    public String getNewFilePath(@NotValid HttpServletRequest request, String templateName, long studentId, boolean tempDirMark) {
        String servletPath = this.getBasePath(request);
        // 校验模板文件存在
        this.getTemplatePath(request, templateName);
        // The template check above runs first; the saved path itself comes from WrongbookConstant,
        // built from the base path, student id, template name and temp-directory flag.
        return WrongbookConstant.getStudentWrongBookTempSavePath(servletPath, studentId, templateName, tempDirMark);
    }


    /**获取类路径根目录*/
    public String  getBasePath(@NotValid HttpServletRequest request ){
        // The request is not read. The path is the class path root that holds the template folder
        // (outside a servlet container the class loader has no "/" resource).
        String templateDir;
        try {
            templateDir = this.getClass().getClassLoader().getResource(DIC_TEMPLATE).toURI().getPath();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        // Cuts the trailing "template/" so that callers get the folder that holds it, e.g.
        // "/app/classes/template/" becomes "/app/classes/".
        return  templateDir.substring(0, templateDir.length() - DIC_TEMPLATE.length());

    }

    /**
     * 功能描述:上传到文件服务器
     */
    public String upToFileService(String servletPath,String localPath,@NotValid String reName,BaseParam param){
        // replace removes every occurrence of the base path, not just the prefix; e.g.
        // "/app/classes/" inside "/app/classes/tmp/a.docx" leaves "tmp/a.docx". That relative path
        // is used as both the upload target and the download path, and reName is appended to the
        // link as the client file name.
        String relativePath = localPath.replace(servletPath,"");
        paperSyncService.syncUpload(localPath, relativePath, PaperCacheUtil.getWorkPaperPathKey(param));
        String url = resourceFileService.getFreeDownloadURL(relativePath);
        return  resourceFileService.appendClientName(url,reName);
    }

}
