/*
 * Wraps EasyExcel for two jobs: reading an uploaded score sheet row by row through
 * ExamScoreListener, and streaming a list of row models to the HTTP response as an xlsx
 * attachment.
 */
package net.weltato.utils;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.metadata.BaseRowModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.weltato.report.excel.ExamScoreListener;

/**
 * easyexcel 读写工具
 */
public class EasyExcelUtils {

	/**
	 * 读取小分表：第一行为表头，逐行交给 ExamScoreListener 校验/入库，customObject 在监听器中通过
	 * readWorkbookHolder().getCustomObject() 取得
	 *
	 * @return 监听器收集的错误行（为空表示全部通过）
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> readExamScoreExcel(InputStream inputStream, Class<?> clazz, Object customObject) {
		// A new listener per call, so rows collected for one upload never mix with another.
		ExamScoreListener listener = new ExamScoreListener();
		// sheet() without an argument reads the first sheet, and doRead runs synchronously, so the
		// listener has seen every row before getData is called.
		EasyExcel.read(inputStream, clazz, listener).customObject(customObject).sheet().doRead();
		return listener.getData();
	}

	/**
	 * 以附件形式把数据写成 xlsx 输出到响应
	 *
	 * @param list 行数据
	 * @param fileName 文件名（不含扩展名）
	 * @param sheetName 工作表名
	 * @param object 行模型实例，用来取表头
	 */
	public static void writeExcel(HttpServletResponse response, List<? extends BaseRowModel> list, String fileName,
			String sheetName, BaseRowModel object) throws IOException {
		// Content type and encoding must be set before the output stream is taken.
		response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		response.setCharacterEncoding("utf-8");
		// URLEncoder turns spaces into '+', which the header would show literally, so they become
		// %20; for example "score list" is sent as "score%20list".
		String name = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()).replaceAll("\\+", "%20");
		// The filename* form with the utf-8 prefix lets non-ASCII names survive, and ".xlsx" is
		// appended here.
		response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + name + ".xlsx");
		// The header row comes from the class of object; the instance itself is not otherwise
		// used.
		EasyExcel.write(response.getOutputStream(), object.getClass()).sheet(sheetName).doWrite(list);
	}
}
