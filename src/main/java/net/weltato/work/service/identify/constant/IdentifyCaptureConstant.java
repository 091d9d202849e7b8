package net.weltato.work.service.identify.constant;

/**
 * These strings are shared queue and key names, so every reader and writer of the same queue must
 * use the identical value.
 */
public class IdentifyCaptureConstant {

    /**
     * 错题本PDF创建 错题本下载 计数 队列名称
     */
    public static final String LIST_4_IDENTIFY_WRONG_PDF_CREATING = "identifyWrongPdfCreatingList";

    /**
     * 截屏文件上传 计数存储key
     */
    public static final String LIST_4_CAPTURE_CALLBACK = "captureCallBackSet";

    // 扫描报告分析完成 将题目队列名称
    public static final String CAPTURE_REPORT_PREPARE = "capture_report_prepare";

    // 扫描报告解析 完成后 题目的手动保存错题队列名称
    public static final String OCR_QUESTION_SAVE = "ocr_question_save";


    // 扫描报告解析 开始之前 截屏结果缓存
    public static final String OCR_IMAGE_CACHE = "ocr_image_cache";

}
