/*
 * Builds the local save path of a student's exported wrong-book file from the directory constants
 * below, creating the folder on the way.
 */
package net.weltato.wrong.constant;

import java.io.File;

/**
 * 错题本导出文件的存放位置
 */
public class WrongbookConstant {

    /** 导出文件目录 */
    public static final String EXPORT_DIR = "wrongbook/";

    /** 临时导出文件目录 */
    public static final String TEMP_DIR = "temp/";

    /**
     * 学生错题本导出文件的本地保存路径：basePath + wrongbook/[temp/]学生id/时间戳_模板名。
     * 目录不存在时创建。
     *
     * @param basePath 根目录（以 / 结尾）
     * @param tempDirMark 是否放在临时目录
     */
    public static String getStudentWrongBookTempSavePath(String basePath, long studentId, String templateName, boolean tempDirMark) {
        StringBuilder dir = new StringBuilder(basePath).append(EXPORT_DIR);
        if (tempDirMark) {
            dir.append(TEMP_DIR);
        }
        dir.append(studentId).append("/");
        File folder = new File(dir.toString());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // For basePath /data/, student 7, template a.pdf and the temp flag set, the result is
        // /data/wrongbook/temp/7/<millis>_a.pdf; the folder is created but the file is not.
        return dir.append(System.currentTimeMillis()).append("_").append(templateName).toString();
    }
}
