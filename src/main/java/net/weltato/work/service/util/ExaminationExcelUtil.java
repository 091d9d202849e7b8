/*
 * Writes exam data as .xls workbooks through EasyExcel. Each public method builds in-memory Sheet
 * objects (name, optional title, one-cell header columns, rows of values) and hands them to write.
 * write creates the parent folders, makes sheet names unique, prefixes the title onto every header
 * column and writes the sheets in order. Transcript rows share one layout from transcriptHead and
 * fill: number, name, exam number, total, ranking, then one column per question number from 1 to
 * subQuestionSize. A student without a result gets ABSENT in the total column and blanks
 * elsewhere.
 */
package net.weltato.work.service.util;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.answers.dto.AnswersDetailBizDto;
import com.we.biz.answers.dto.QuestionAnswerDto;
import com.we.biz.answers.dto.UserQuestionAnswerCallDto;
import com.we.biz.answers.dto.UserTaskAnswerDto;
import com.we.core.common.util.JsonUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.SubQuestionScore;
import net.weltato.work.dto.examination.ExamClassStudentList;

/**
 * Excel (xls) exports of an exam: the student lists and the transcripts, one sheet per class.
 * Transcripts show per numbered question the score (type 1) or right/wrong (other types).
 */
public class ExaminationExcelUtil {

    /**
     * Type of transcript showing each question's score; other types show √ or ×.
     */
    public static final int TYPE_SCORE = 1;

    /**
     * Written into the total column for a student with no result; the ranking and question columns
     * stay blank.
     */
    private static final String ABSENT = "缺考";

    /**
     * The students of each class: number, school, class, name, exam number.
     */
    public static void createExcelFile4StudentList(String docPath, List<ExamClassStudentList> classes) {
        // Each class becomes one sheet named after the class; classes sharing a name get a suffix
        // in write.
        List<Sheet> sheets = new ArrayList<>();
        for (ExamClassStudentList clazz : safe(classes)) {
            Sheet sheet = new Sheet(clazz.getClassName(), null,
                    head("序号", "学校", "班级", "姓名", "考号"));
            // Numbering restarts at 1 on each sheet.
            int no = 1;
            for (UserDetailDto student : safe(clazz.getStudentList())) {
                sheet.rows.add(row(no++, clazz.getSchoolName(), clazz.getClassName(), student.getFullName(),
                        student.getTestNumber()));
            }
            sheets.add(sheet);
        }
        write(docPath, sheets);
    }

    /**
     * The transcript of each class (the i-th transcript list belongs to the i-th class): number,
     * name, exam number, total, ranking and the numbered questions; students without a transcript
     * are marked absent.
     */
    public static void createExcelFile4Transcript(String docPath, List<ExamClassStudentList> classes,
                                                  List<List<ExaminationTranscriptDto>> transcripts, String title,
                                                  int subQuestionSize, int type) {
        List<Sheet> sheets = new ArrayList<>();
        List<ExamClassStudentList> classList = safe(classes);
        for (int i = 0; i < classList.size(); i++) {
            ExamClassStudentList clazz = classList.get(i);
            // Transcript lists are paired with classes by position only; a missing or null list
            // marks the whole class absent.
            List<ExaminationTranscriptDto> classTranscripts = transcripts != null && i < transcripts.size()
                    ? safe(transcripts.get(i)) : Collections.emptyList();
            Map<Long, ExaminationTranscriptDto> byStudent = new HashMap<>();
            for (ExaminationTranscriptDto dto : classTranscripts) {
                // Keyed by creator id, so if a student has two transcripts the later one in the
                // list wins; transcripts of students not in the class list are never shown.
                byStudent.put(dto.getCreaterId(), dto);
            }
            Sheet sheet = new Sheet(clazz.getClassName(), title, transcriptHead(subQuestionSize));
            int no = 1;
            for (UserDetailDto student : safe(clazz.getStudentList())) {
                // studentId gives userId, or id when userId is 0, and it must equal the
                // transcript's creator id for the row to be filled.
                ExaminationTranscriptDto dto = byStudent.get(studentId(student));
                List<Object> row = row(no++, student.getFullName(), student.getTestNumber());
                if (dto == null) {
                    row.add(ABSENT);
                    row.add("");
                    fill(row, subQuestionSize, null, type);
                } else {
                    row.add(score(dto.getGainScore()));
                    row.add(dto.getRanking());
                    Map<Integer, SubQuestionScore> scores = new HashMap<>();
                    // questionContent is JSON for a list of SubQuestionScore; null or empty text
                    // leaves every question column blank. Only entries numbered 1 to
                    // subQuestionSize reach a column.
                    if (dto.getQuestionContent() != null && !dto.getQuestionContent().isEmpty()) {
                        for (SubQuestionScore s : JsonUtil.fromJsonAsList(SubQuestionScore.class, dto.getQuestionContent())) {
                            scores.put(s.getQuestionNo(), s);
                        }
                    }
                    fill(row, subQuestionSize, scores, type);
                }
                sheet.rows.add(row);
            }
            sheets.add(sheet);
        }
        write(docPath, sheets);
    }

    /**
     * The transcript of one class built from its answers: each student's total (of the submitted
     * task), ranking by total and the numbered questions.
     */
    public static void createStudentTranscript(String docPath, UserQuestionAnswerCallDto answers,
                                               List<UserDetailDto> students, String title, String className,
                                               int subQuestionSize, int type) {
        // Totals come from task answers and per-question results from question answers; a student
        // counts as present only when a task total exists, even if question answers exist.
        Map<Long, Double> totals = new HashMap<>();
        Map<Long, Map<Integer, SubQuestionScore>> byStudent = new HashMap<>();
        if (answers != null) {
            for (UserTaskAnswerDto task : safe(answers.getUserTaskAnswerDtos())) {
                totals.put(task.getUserId(), task.getGainScore());
            }
            for (QuestionAnswerDto question : safe(answers.getQuestionAnswerDtos())) {
                // Questions without a positive order number have no column, so they are skipped.
                if (question.getOrderQuestionNo() <= 0) {
                    continue;
                }
                for (AnswersDetailBizDto answer : safe(question.getUserAnswerList())) {
                    SubQuestionScore s = new SubQuestionScore();
                    s.setQuestionNo(question.getOrderQuestionNo());
                    s.setCorrect(answer.getCorrect());
                    s.setGainScore(answer.getGainScore());
                    // A later answer for the same student and question number replaces an earlier
                    // one.
                    byStudent.computeIfAbsent(answer.getCreaterId(), k -> new HashMap<>()).put(s.getQuestionNo(), s);
                }
            }
        }
        // Ranking uses every total, including students missing from the list. Equal totals share a
        // rank and the next rank skips: totals 90, 85, 85, 70 rank 1, 2, 2, 4, since indexOf finds
        // the first 85 at index 1.
        List<Double> ranked = new ArrayList<>(totals.values());
        ranked.sort(Collections.reverseOrder());
        Sheet sheet = new Sheet(className, title, transcriptHead(subQuestionSize));
        int no = 1;
        for (UserDetailDto student : safe(students)) {
            long id = studentId(student);
            List<Object> row = row(no++, student.getFullName(), student.getTestNumber());
            Double total = totals.get(id);
            if (total == null) {
                row.add(ABSENT);
                row.add("");
                fill(row, subQuestionSize, null, type);
            } else {
                row.add(score(total));
                // indexOf compares with Double.equals, so only exactly equal totals tie.
                row.add(ranked.indexOf(total) + 1);
                // Present students without question answers still get blank question columns,
                // through the empty map.
                fill(row, subQuestionSize, byStudent.getOrDefault(id, Collections.emptyMap()), type);
            }
            sheet.rows.add(row);
        }
        write(docPath, Collections.singletonList(sheet));
    }

    /**
     * Every header column holds one cell; the question columns are titled 1, 2 and so on up to
     * subQuestionSize, and 0 or less adds none.
     */
    private static List<List<String>> transcriptHead(int subQuestionSize) {
        List<List<String>> head = head("序号", "姓名", "考号", "总分", "排名");
        for (int i = 1; i <= subQuestionSize; i++) {
            head.add(Collections.singletonList(String.valueOf(i)));
        }
        return head;
    }

    private static void fill(List<Object> row, int subQuestionSize, Map<Integer, SubQuestionScore> scores, int type) {
        for (int i = 1; i <= subQuestionSize; i++) {
            // Column i shows question number i; null scores (an absent student) or a missing
            // number leave the cell blank.
            SubQuestionScore s = scores == null ? null : scores.get(i);
            if (s == null) {
                row.add("");
            } else if (type == TYPE_SCORE) {
                row.add(score(s.getGainScore()));
            } else {
                // Any correct value other than 1 shows ×.
                row.add(s.getCorrect() == 1 ? "√" : "×");
            }
        }
    }

    private static long studentId(UserDetailDto student) {
        // A userId of 0 is treated as unset and falls back to id.
        return student.getUserId() != 0 ? student.getUserId() : student.getId();
    }

    private static String score(double value) {
        // Rounds half up to two decimals and drops trailing zeros: 85.555 gives 85.56, 85.50 gives
        // 85.5 and 90.0 gives 90; toPlainString keeps 90 from printing as 9E+1.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static List<List<String>> head(String... titles) {
        List<List<String>> head = new ArrayList<>();
        for (String t : titles) {
            head.add(Collections.singletonList(t));
        }
        return head;
    }

    private static List<Object> row(Object... values) {
        List<Object> row = new ArrayList<>();
        Collections.addAll(row, values);
        return row;
    }

    /**
     * Turns a null list into an empty one so the loops need no null checks; the returned empty
     * list is immutable.
     */
    private static <T> List<T> safe(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    private static void write(String docPath, List<Sheet> sheets) {
        File file = new File(docPath);
        // The absolute path is used so a bare file name still has a parent folder to create.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The XLS format is set explicitly, so the file name's extension does not choose it.
        ExcelWriter writer = EasyExcel.write(file).excelType(ExcelTypeEnum.XLS).build();
        try {
            Set<String> names = new HashSet<>();
            // With no sheets a placeholder sheet with one empty header column is written, so the
            // workbook always has a sheet.
            if (sheets.isEmpty()) {
                sheets = Collections.singletonList(new Sheet("Sheet1", null, head("")));
            }
            for (int i = 0; i < sheets.size(); i++) {
                Sheet sheet = sheets.get(i);
                // Blank names become Sheet1, Sheet2 and so on; a clash appends _ and the sheet's
                // 1-based position until the name is unique, so a second sheet named Class 1
                // becomes Class 1_2.
                String name = sheet.name == null || sheet.name.isEmpty() ? "Sheet" + (i + 1) : sheet.name;
                while (!names.add(name)) {
                    name = name + "_" + (i + 1);
                }
                List<List<Object>> rows = new ArrayList<>();
                List<List<String>> head = sheet.head;
                // With a title, each header column gets it as an extra top cell, giving a two-row
                // header whose first row repeats the title across all columns.
                if (sheet.title != null) {
                    List<List<String>> titled = new ArrayList<>();
                    for (List<String> column : head) {
                        List<String> c = new ArrayList<>();
                        c.add(sheet.title);
                        c.addAll(column);
                        titled.add(c);
                    }
                    head = titled;
                }
                rows.addAll(sheet.rows);
                // Sheet numbers follow list position, and each sheet gets its own header because
                // the layouts differ.
                WriteSheet writeSheet = EasyExcel.writerSheet(i, name).head(head).build();
                writer.write(rows, writeSheet);
            }
        } finally {
            // finish runs even when writing fails, so the writer and its file are closed.
            writer.finish();
        }
    }

    /**
     * Holds one sheet until write runs; callers append to rows directly, and each row's values
     * line up with head by position.
     */
    private static class Sheet {
        private final String name;
        private final String title;
        private final List<List<String>> head;
        private final List<List<Object>> rows = new ArrayList<>();

        Sheet(String name, String title, List<List<String>> head) {
            this.name = name;
            this.title = title;
            this.head = head;
        }
    }
}
