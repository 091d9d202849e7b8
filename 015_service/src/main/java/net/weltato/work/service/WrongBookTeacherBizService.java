/*
 * Builds teacher-facing statistics on students' wrong answers (error-book records) for a question,
 * by class and by grade, and backfills class, grade and school fields on stored records. Public
 * methods read rows from the wrong-book base service, count answerers through the answer service,
 * and add class, user, knowledge-point and correction-record data. The WrongBookTeacherFindFrom
 * argument acts as shared mutable state: methods overwrite its classId, classIds or knowledgeCode
 * between queries, so the order of calls decides whether a query is class-wide or grade-wide.
 * Error rates are computed as wrong count divided by answer count, times 100.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassOrganizationIdListParam;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.param.UserDetailUserIdParam;
import com.we.base.user.service.IUserDetailBaseService;
import com.we.biz.user.service.IUserClassService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongBookStudentAndClassDto;
import net.weltato.wrong.dto.WrongBookStudentDetailDto;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.service.WrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation makes every public method run in a Spring transaction, including the
 * two batch backfills.
 */
@Service
@Transactional
public class WrongBookTeacherBizService implements IWrongBookTeacherBizService{

	@Autowired
	private WrongBookBaseService wrongBookBaseService;

	@Autowired
	private WrongBizService wrongBizService;
	/**
	 * 附件表
	 */
	@Autowired
	private IEnclosureBaseService enclosureBaseService;
	/**
	 * 用户详情表
	 */
	@Autowired
	private IUserDetailBaseService userDetailBaseService;
	/**
	 * 获取答案基本表
	 */
	@Autowired
	private IAnswerBaseService answerBaseService;
	/**
	 * 导航的service
	 */
	@Autowired
	private IKnowledgeService knowledgeService;
	/**
	 * 题目和知识点关联
	 */
	@Autowired
	private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

	@Autowired
	private IClassBaseService classBaseService;

	@Autowired
	private IQuestionBizService questionBizService;

	@Autowired
	private UserCacheService userCacheService;

	@Autowired
	private IUserClassService userClassService;

	/**
	 * 老师查看错题
	 */
	@Override
	public Page<WrongBookDto> errorsWrongTeacher(WrongBookTeacherFindFrom form, Page page) {
		// 有知识点时按知识点查询,否则查询全部
		List<WrongBookDto> wrongBookDtos = new ArrayList<>();
		// The unfiltered query runs only when both the comma list and the single knowledge code
		// are empty; if either is set, the knowledge-code query runs instead.
		if(Util.isEmpty(form.getKnowledgeCodes()) && Util.isEmpty(form.getKnowledgeCode())){
			wrongBookDtos = wrongBookBaseService.findTeacherWrongBooks(form, page);
		}else{
			wrongBookDtos = wrongBookBaseService.findTeacherWrongBookAndKnowledgeCode(form, page);
		}

		// The page passed to the base service is filled with the list and returned as the result.
		return page.setList(wrongBookDtos);
	}

	/**
	 * Returns the name of the first node the knowledge service finds for the code, or an empty
	 * string when it finds none.
	 */
	private String getNavigationName(String navigationCode){
		List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(navigationCode);
		if(!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size() > 0){
			return nodeBaseDtos.get(0).getName();
		}
		return "";
	};

	/**
	 * 查看某一道题学生错题详情
	 */
	@Override
	public List<WrongBookStudentAndClassDto> errorWrongStudentDetail(WrongBookTeacherFindFrom form) {
		List<WrongBookStudentAndClassDto> wrongBookStudentAndClassDtos = new ArrayList<>();
		Arrays.stream(form.getClassIds().split(",")).forEach(e -> {
			// The classId on the shared form is reset for each class, because
			// extractWrongBookStudentAndClass sets it to 0 for its grade-level query; the
			// per-class query must run before that call. A non-numeric id throws
			// NumberFormatException.
			form.setClassId(Long.valueOf(e));
			// 查询班级中错题人数
			List<Map<String, Object>> lists = wrongBookBaseService.errorWrongStudentDetail(form);

			// 返回每个学生的错题情况
			List<WrongBookStudentDetailDto> wrongBookStudentDetailDtos = extractWrongBookStudentDetail(lists);

			// 返回每个班级的信息
			wrongBookStudentAndClassDtos.add(extractWrongBookStudentAndClass(wrongBookStudentDetailDtos,Long.valueOf(e),form));

		});


		// Holds one entry per id in classIds, in input order, including classes with no wrong
		// answers.
		return wrongBookStudentAndClassDtos;

	}

	/**
	 * Maps a question to the codes of its linked knowledge points; returns the raw immutable empty
	 * list when there are none.
	 */
	private List<String> getPersonKnowledgeRelateDtos(long questionId){
		List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(questionId);
		if(Util.isEmpty(personKnowledgeRelateDtos)){
			return Collections.EMPTY_LIST;
		}
		return personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
	}

	/**
	 * 老师查看错题对象类型班级
	 */
	@Override
	public Page<WrongBookDto> errorObjectTypeClassTeacher(WrongBookTeacherFindFrom form, Page page) {
		// 老师页面班级
		List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findTeacherWrongBooks(form, page);
		wrongBookDtos.stream().forEach(e -> {
			// 查询到达该题的人数
			int countAnswer = countQuestionAndClassId(e.getClassId(),e.getQuestionId());
			// The answer count is the size of the answer list for this row's class and question,
			// and it is the denominator of both rates below.
			e.setCountAnswer(countAnswer);
			//错题率
			e.setErrorRateInt((int) (((float) e.getCountSum().intValue()/countAnswer) * 100));

			// Same ratio as errorRateInt but formatted to one decimal; e.g. countSum 3 and
			// countAnswer 8 give 37.5, so errorRateInt is 37 and errorRate is "37.5".
			// String.format uses the default locale, so the decimal separator can differ.
			String errorRate = String.format("%.1f", (((float) e.getCountSum().intValue()/countAnswer) * 100));

			e.setErrorRate(errorRate);

			// wrongKnowledge is always an empty list; knowledge names are written to
			// knowledgeCodeList instead.
			List<Map<String, Object>> lists = new ArrayList<>();
			//所属知识点
			e.setWrongKnowledge(lists);

			// Only rows with a positive question id get knowledgeCodeList; the others leave it
			// unset.
			if(e.getQuestionId() > 0){
				List<Map<String, Object>> lists1 = new ArrayList<>();
				// 查询出导航知识点
				List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(e.getQuestionId());
				if (!Util.isEmpty(knowledgeCodes)) {
					knowledgeCodes.stream().forEach(ea -> {
						Map<String, Object> maps = new HashMap<>();
						maps.put("knowledgeCode", ea);
						// Each linked code triggers a separate knowledge-service lookup to resolve
						// its display name.
						maps.put("knowledgeCodeName", getNavigationName(ea));
						lists1.add(maps);
					});
				}

				e.setKnowledgeCodeList(lists1);
			}

		}

		);

		// 排序
		if (form.getSort() == 4) {

			// Sort 4 orders rows by integer error rate, highest first; Collections.sort is stable,
			// so ties keep the base-service order.
			Collections.sort(wrongBookDtos, new Comparator<WrongBookDto>() {

				@Override
				public int compare(WrongBookDto o1, WrongBookDto o2) {
					if (o1.getErrorRateInt().intValue() < o2.getErrorRateInt().intValue())
						return 1;
					else if (o1.getErrorRateInt().intValue() == o2.getErrorRateInt().intValue())

						return 0;
					return -1;
				}

			});

		}

		// Sort 5 orders by countSum, highest first; any other sort value keeps the base-service
		// order. Both sorts only reorder the rows already fetched.
		if (form.getSort() == 5) {

			Collections.sort(wrongBookDtos, new Comparator<WrongBookDto>() {

				@Override
				public int compare(WrongBookDto o1, WrongBookDto o2) {
					if (o1.getCountSum().intValue() < o2.getCountSum().intValue())
						return 1;
					else if (o1.getCountSum().longValue() == o2.getCountSum().longValue())

						return 0;
					return -1;
				}

			});

		}

		return page.setList(wrongBookDtos);
	}

	/**
	 * 老师错题对象类型-->下钻知识点，查询错题数
	 */
	@Override
	public List<Map<String, Object>> knowledgeCodesErrorCount(WrongBookTeacherFindFrom form) {
		// Returns one map per code in the comma list, holding the code and the number of
		// wrong-book rows found for it. The form's knowledgeCode keeps the last code afterwards.
		List<Map<String, Object>> maps = new ArrayList<>();
		Arrays.stream(form.getKnowledgeCodes().split(",")).forEach(e->{

			Map<String, Object> map = new HashMap<>();
			map.put("knowledgeCode",e);
			form.setKnowledgeCode(e);
			// 查询错题
			List<WrongBookDto> wrongBookDtos =  wrongBookBaseService.findTeacherWrongBooks(form, new Page());
			map.put("count",wrongBookDtos.size());
			maps.add(map);
		});
		return maps;
	}


	/**
	 * Loads wrong-book rows with an empty filter, copies grades and organization id from each
	 * row's class, and writes every row back in one batch. Rows whose class cannot be found are
	 * still written back, with their values unchanged.
	 */
	public void  updateWrongBookGrades(){

		List<WrongBookDto> list = wrongBookBaseService.listWrong(new WrongBookListForm(), new Page());

		list.parallelStream().forEach( e->{

			if (e.getClassId() > 0 && !Util.isEmpty(e.getClassId())){
				ClassDto classDto = classBaseService.get(e.getClassId());
				if(!Util.isEmpty(classDto)){
					e.setGrades(classDto.getGrades());
					e.setSchoolId(classDto.getOrganizationId());
				}
			}
		});
		// forEach is terminal, so every parallel update is complete before the rows are converted
		// to update forms.
		wrongBookBaseService.updateBatch(BeanTransferUtil.toList(list,WrongBookUpdateForm.class));

	}


	//老师错题数字统计查询
	@Override
	public Map<String,Object> errorCount(WrongBookTeacherFindFrom form) {
		// 判断班级
		if (Util.isEmpty(form.getClassIds()) || Util.isEmpty(form.getGrades()) ||  form.getGrades().equals("0") || Util.isEmpty(form.getSchoolId()) || form.getSchoolId() == 0){
			// Returns null, not an empty map, when class ids are empty, grades is empty or "0", or
			// the school id is empty or 0.
			return null;
		}

		Map<String, Object> map = new HashMap<>();

		// Lambdas cannot reassign locals, so the per-class sums are accumulated in AtomicIntegers.
		AtomicInteger countClass =  new AtomicInteger(0);
		AtomicInteger countClassByid =  new AtomicInteger(0);

		Arrays.stream(form.getClassIds().split(",")).forEach(e -> {

			int countAnswer = countQuestionAndClassId(Long.valueOf(e), form.getQuestionId());

			// Two different counts are summed per class. The list-size count feeds
			// classCountAnswer; the direct count feeds classCountNum and is the denominator of the
			// class error rate.
			int i = countQuestionAndClassIdById(Long.valueOf(e),form.getQuestionId());

			countClass.set(countClass.get() + countAnswer);
			countClassByid.set(countClassByid.get()+i);

		});

		map.put("classCountAnswer",countClass.get());

		// The class name comes only from the first id in classIds, even when several ids are
		// given.
		map.put("Classname",classBaseService.get(Long.valueOf(form.getClassIds().split(",")[0])).getName());


		// The form still carries classIds here, so this total and the distinct-student list cover
		// the selected classes.
		WrongBookDto wrongBookDto= wrongBookBaseService.findTeacherWrongBook(form);
		// 查询该班级有多少个人有错题
		List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrongGropuByCreateIds(form);

		map.put("classErrorNumber",wrongBookDtos.size());

		if(!Util.isEmpty(wrongBookDto)){
			// 错题总数
			map.put("classCountSum",wrongBookDto.getCountSum());
			// 错题率
			map.put("classErrorRateInt",(int) ((((float) wrongBookDto.getCountSum().intValue()/countClassByid.get()) * 100)));

			 // E.g. countSum 6 and countClassByid 40 give classErrorRateInt 15 and classErrorRate
			 // "15.0".
			 map.put("classErrorRate",String.format("%.1f", (((float) wrongBookDto.getCountSum().intValue()/countClassByid.get()) * 100)));

		}else{
			// 错题总数
			map.put("classCountSum",0);
			// 错题率
			map.put("classErrorRateInt",0);

			// In this branch classErrorRate holds Integer 0; the other branch stores a formatted
			// String.
			map.put("classErrorRate",0);
		}

		// 年级
		form.setClassId(0L);
		// Clearing classId and classIds widens the same queries from the selected classes to the
		// whole grade of the school. This must come after the class-level queries, and the
		// caller's form stays changed.
		form.setClassIds("");

		map.put("classCountNum",countClassByid.get());

		WrongBookDto wrongBookDto2= wrongBookBaseService.findTeacherWrongBook(form);

		// With no grade-level record, all four grade values are 0 and the method returns early, so
		// gradesErrorNumber and gradesCountNum are absent from the map.
		if(Util.isEmpty(wrongBookDto2)){
			map.put("gradesCountSum",0);
			map.put("gradesCountAnswer",0);
			map.put("gradesErrorRateInt",0);
			map.put("gradesErrorRate",0);
			return map;
		}
			map.put("gradesCountSum",wrongBookDto2.getCountSum());
			// 年级解题人数
			List<Integer> countAnswer1 = countQuestionAndSchoolId(form.getSchoolId(),form.getGrades(),form.getQuestionId());

			// gradesCountAnswer is the number of entries returned for the grade's classes;
			// gradesCountNum below is the sum of those entries and is the denominator of the grade
			// rate.
			map.put("gradesCountAnswer",countAnswer1.size());


			List<WrongBookDto> gradesWrongBook = wrongBookBaseService.listWrongGropuByCreateIds(form);

			map.put("gradesErrorNumber",gradesWrongBook.size());

			// 该年级总解答人数
			Integer gradesCount = (int) countAnswer1.parallelStream().mapToInt(s->s).summaryStatistics().getSum();
			map.put("gradesCountNum",gradesCount);

			map.put("gradesErrorRateInt",(int) (((float) wrongBookDto2.getCountSum().intValue()/gradesCount) * 100));

			map.put("gradesErrorRate",String.format("%.1f", (((float) wrongBookDto2.getCountSum().intValue()/gradesCount) * 100)));


	return map;

	}


	/**
	 * userId转classId
	 *
	 */
	@Override
	public void answerClassId() {
		// 查询classId 为空
		List<AnswerDto> answerDto = answerBaseService.findAllIsClassIdNull();
		// Fills in the class id of each answer that has none, using the creator's student classes,
		// then writes back all loaded answers in one batch.
		answerDto.parallelStream().forEach(e -> {
			if (e.getCreaterId() > 0) {
				List<ClassDto> classDtos = userClassService.studentClass(e.getCreaterId());

				if (!Util.isEmpty(classDtos)) {
					// 判断正式班 0
					long id = classDtos.stream().filter(eb -> eb.getProductType() == 0).map(eb -> eb.getId()).findFirst()
							.orElse(classDtos.get(0).getId());
					if (!Util.isEmpty(id)) {
						e.setClassId(id);
					} else {
						e.setClassId(classDtos.get(0).getId());
					}

				}

			}
		});

		answerBaseService.updateBatch(BeanTransferUtil.toList(answerDto, AnswerUpdateForm.class));

	}


	/**
	 * Collects the school's classes whose grades string equals the given one, then asks the answer
	 * service for its per-class results on the question.
	 */
	public List<Integer> countQuestionAndSchoolId(Long schoolId,String grades,Long questionId){

		ClassOrganizationIdListParam classOrganizationIdListParam = new ClassOrganizationIdListParam();
		List<Long> organizationIdList = new ArrayList<>();
		organizationIdList.add(schoolId);
		classOrganizationIdListParam.setOrganizationIdList(organizationIdList);
		List<Long> classIds = classBaseService.listByOrganizationIds(classOrganizationIdListParam).stream().filter(e-> e.getGrades().equals(grades)).map(e->e.getId()).collect(Collectors.toList());
		return answerBaseService.countQuestionAndClassIds(classIds,questionId);

	};

	/**
	 * 根据classId和questiond到达该题的人数
	 */
	public int  countQuestionAndClassId(Long classId,Long questionId){
		// The count is the size of the list the answer service returns for the class and question.
		return  answerBaseService.countQuestionAndClassId(classId,questionId).size();
	};


	public int countQuestionAndClassIdById(Long classId,Long questionId){

		return answerBaseService.countQuestionAndClassIdById(classId,questionId);

	};


	/**
	 * Builds one class summary, then sets the form's classId to 0 so that the later queries cover
	 * the grade. That change stays on the caller's form.
	 */
	public WrongBookStudentAndClassDto extractWrongBookStudentAndClass(List<WrongBookStudentDetailDto> StudentDetailDto,Long e,WrongBookTeacherFindFrom form){

		WrongBookStudentAndClassDto wrongBookStudentAndClassDto =new WrongBookStudentAndClassDto();
		// 该班级到达题目的人数
		wrongBookStudentAndClassDto.setAnswerCount(countQuestionAndClassId(e,form.getQuestionId()));
		// 错误人数
		wrongBookStudentAndClassDto.setClassErrorNumber(StudentDetailDto.size());
		// 返回班级id
		wrongBookStudentAndClassDto.setClassId(e);
		// 返回班级错误学生集合
		wrongBookStudentAndClassDto.setWrongBookStudentDetailDtos(StudentDetailDto);

		form.setClassId(0L);
		WrongBookDto wrongBookDto2= wrongBookBaseService.findTeacherWrongBook(form);
		// 年级总错误人数
		wrongBookStudentAndClassDto.setGradesCountSum(wrongBookDto2.getCountSum());
		// 查询该年级总多少人解题
		List<WrongBookDto> teacherWrongBooks = wrongBookBaseService.findTeacherWrongBooks(form,new Page());
		// The Set gives distinct class ids, so each class's answer count is added once. Classes of
		// the grade with no wrong-book rows are not counted.
		Set<Long> collect = teacherWrongBooks.stream().map(ea -> ea.getClassId()).collect(Collectors.toSet());
		AtomicInteger count = new AtomicInteger(0);
		collect.stream().forEach(eb -> {
			int countAnswer1 = countQuestionAndClassId(eb, form.getQuestionId());
			count.set(count.get() + countAnswer1);
		});
		wrongBookStudentAndClassDto.setGradesCountAnswer(count.get());

		return wrongBookStudentAndClassDto;
	}


	/**
	 * Each row must hold createId, errorCount and id as Long values; the casts unbox through Long,
	 * so an Integer value throws ClassCastException.
	 */
	public List<WrongBookStudentDetailDto> extractWrongBookStudentDetail(List<Map<String, Object>> maps){
		List<WrongBookStudentDetailDto> wrongBookStudentDetailDtos = new ArrayList<>();
		maps.stream().forEach(ea->{
					Long createId = (long) ea.get("createId");
					Long errorCount = (long) ea.get("errorCount");
					Long id = (long) ea.get("id");

					WrongBookStudentDetailDto wrongBookStudentDetailDto = new WrongBookStudentDetailDto();
					wrongBookStudentDetailDto.setStudentId(createId);
					wrongBookStudentDetailDto.setStudentErrorCount(errorCount);
					// Avatar and full name come from a separate user-detail lookup for each
					// student row.
					UserDetailDto userDetailDto = userDetailBaseService.findByUserId(new UserDetailUserIdParam(createId));
					wrongBookStudentDetailDto.setStudentAvatar(userDetailDto.getAvatar());
					wrongBookStudentDetailDto.setStudentName(userDetailDto.getFullName());
					Map<String, Object> stringObjectMap = new HashMap<>();
					List<Long> a = new ArrayList<>();
					a.add(id);
					// The correction-record query filters by "from_id" against a one-element list
					// holding this wrong-book row's id. The number of records it finds becomes
					// studentChangeErrorCount.
					stringObjectMap.put("from_id", a);

					List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(stringObjectMap);//  查询纠错表
					if (errorCorrection.size() > 0) {
						wrongBookStudentDetailDto.setStudentChangeErrorCount(errorCorrection.size());
					} else {
						wrongBookStudentDetailDto.setStudentChangeErrorCount(0);
					}

					wrongBookStudentDetailDtos.add(wrongBookStudentDetailDto);
				}

		);

		return wrongBookStudentDetailDtos;
	}

}
