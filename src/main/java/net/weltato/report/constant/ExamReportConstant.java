/*
 * Holds shared string constants for exam reports: the names of four .xlsx summary template files,
 * each marked by its trailing comment, and a path prefix.
 */
package net.weltato.report.constant;

public class ExamReportConstant {
    public static final String STATISTICAL_SUMMARY_FILE_NAME = "statistical_summary.xlsx";//有分校有前替模板
    public static final String STATISTICAL_SUMMARY_SCHOOL_FILE_NAME = "statistical_summary_school.xlsx";//有分校无前替模板
    public static final String STATISTICAL_SUMMARY_SCHOOL_NO_BRANCH_FILE_NAME = "statistical_no_branch_summary.xlsx";//无分校模板
    public static final String STATISTICAL_SUMMARY_MIDDLE_SCHOOL_NO_BRANCH_FILE_NAME = "statistical_middleschool_no_branch_summary.xlsx";//无分校中学模板


    /**
     * Ends with a slash, so a file name can be appended directly to form a path.
     */
    public static final String DIC_PREFIX_TEMP = "examReport/temp/";
}
