package net.weltato.work.service;

import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongBookStudentAndClassDto;
import net.weltato.wrong.dto.WrongBookStudentDetailDto;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;

/**
 * Teacher-side wrong-book queries. Every lookup takes a WrongBookTeacherFindFrom. The two
 * maintenance methods, updateWrongBookGrades and answerClassId, take no arguments and return
 * nothing.
 */
public interface IWrongBookTeacherBizService {
	/**
	 * 查询错题学科错题列表
	 * @param form
	 * @param page
	 * @return
	 */
	Page<WrongBookDto> errorsWrongTeacher(WrongBookTeacherFindFrom form, Page page);
	
	/**
	 * 查询该错题错因错题学生详情
	 * @param form
	 * @return
	 */
	Map<String, Object> errorWrongStudentDetail(WrongBookTeacherFindFrom form);
	
	/**
	 * 查询错题错因分类 - 学科错题列表
	 * @param form
	 * @param page
	 * @return
	 */
	Page<WrongBookDto> errorObjectTypeClassTeacher(WrongBookTeacherFindFrom form,Page page);
	
	/**
	 * 查询知识点编码的 题目数量
	 * @param form
	 * @return
	 */
	List<Map<String,Object>> knowledgeCodesErrorCount(WrongBookTeacherFindFrom form);

	/**
	 * 新旧表独立方案 更新历史年级
	 */
	void updateWrongBookGrades();

    /**
     * 获取错因类型、场景、难度分布数量
     *
     * @param form
     * @return
     */
    public Map<String, Object> errorCount(WrongBookTeacherFindFrom form);

	/**
	 * 清晰历史错题数据中无用的字段room_class_id  answer_class_id answer_course as class_id room_id room_scene  room_learning
	 */
	void answerClassId();

    List<Integer> countQuestionAndSchoolId(Long schoolId, String grades, Long questionId);

    List<Integer> countQuestionsAndSchoolId(Long schoolId, String grades, List<Long> questionIds);

    int countQuestionAndClassId(Long classId, Long questionId);

    int countQuestionAndClassIdById(Long classId, Long questionId);

    WrongBookStudentAndClassDto extractWrongBookStudentAndClass(List<WrongBookStudentDetailDto> studentDetailDto, Long e,
                                                                WrongBookTeacherFindFrom form);

    List<WrongBookStudentDetailDto> extractWrongBookStudentDetail(List<Map<String, Object>> maps);
}
