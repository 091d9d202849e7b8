/*
 * Turns photo-recognised questions into saved HTML files plus work, wrong-question and
 * personal-question records. The public entry points build or receive a report DTO and pass each
 * question first through saveQuestionImageHTML (swapping image placeholders, building and
 * confining file paths, writing missing files), then through fillKnowledgeCode (resolving subject
 * ids and mapping knowledge names to navigation codes). They then hand the enriched DTO to the
 * Youdao adapter services. Both steps change the DTOs in place, so the adapters see paths, subject
 * ids and knowledge codes that the callers never set. Files sit under a per-creator
 * "wisdom/question" directory, one subdirectory per question.
 */
package net.weltato.work.service.identify;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.FileSaveBizService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;
import com.we.thirdparty.youdao.constant.YoudaoConstant;
import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.QuestionImageBaseDto;
import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.common.question.dto.CqiKnowledgeContrastDto;
import net.weltato.common.question.service.CqiKnowledgeContrastBaseService;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.ThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.identify.CapturePersonQuestionForm;
import net.weltato.work.form.wrong.WrongIdentifyedAddForm;
import net.weltato.wrong.service.WrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.KnowledgeIdentifyResult;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CaptureQuestionService {

	@Autowired
	private IKnowledgeService knowledgeService;

	@Autowired
	private FileSaveBizService fileSaveBizService;

	@Autowired
	private FilePathService filePathService;

	@Autowired
	private FileHtmlService fileHtmlService;

	@Autowired
	private UserCacheService userCacheService;

	@Autowired
	private WorkAdapterYoudaoService workAdapterYoudaoService;

	@Autowired
	private WorkAdapterYoudaoNewService workAdapterYoudaoNewService;

	@Autowired
	private IPersonQuestionBaseService  personQuestionBaseService;
	/**
	 * Resolves a knowledge code to navigation nodes, whose first entry supplies the term and
	 * subject in addIdentifyedWrong.
	 */
	@Autowired
	private INavigationDubboService navigationDubboService;

	@Autowired
	private WrongBookBaseService wrongBookBaseService;

	/**
	 * Gives the user's default term and looks subjects up by name; both are used to fill ids the
	 * callers left empty.
	 */
	@Autowired
	private TermSubjectCacheService termSubjectCacheService;

	/**
	 * Together with the contrast service below, this turns a knowledge name into a navigation
	 * code: name to third-party record, then third-party id to code.
	 */
	@Autowired
	private ThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;
	@Autowired
	private CqiKnowledgeContrastBaseService cqiKnowledgeContrastBaseService;

	/**
	 * 添加拍搜单题收藏错题
	 */
	public Object addIdentifyedWrong(WrongIdentifyedAddForm form) {

		// The default name is the prefix plus the current epoch milliseconds, so names made at
		// different moments differ.
		if(Util.isEmpty(form.getWrongName())){
			form.setWrongName("拍搜"+String.valueOf(Calendar.getInstance().getTimeInMillis()));
		}
		List<QuestionImageAnswerDto> list = new ArrayList<>();
		QuestionImageAnswerDto questionImageAnswerDto = new QuestionImageAnswerDto();
		questionImageAnswerDto.setImage(form.getImagePath());
		questionImageAnswerDto.setQuestion(form.getContent());
		questionImageAnswerDto.setAnswer(form.getAnswer());
		questionImageAnswerDto.setExplain(form.getAnalysis());
		questionImageAnswerDto.setKnowledge(form.getKnowledge());
		questionImageAnswerDto.setQuestionId(form.getId());
		// The single code is wrapped as a one-element list; it is built even when the form has no
		// code.
		questionImageAnswerDto.setKnowledgeCode(Arrays.asList(form.getKnowledgeCode()));
		// The node lookup runs only when a code is given and the subject is missing. The form's
		// term and subject are filled from the first node only where still empty. If the lookup
		// finds nothing, the question gets no term or subject here.
		if(!Util.isEmpty(form.getKnowledgeCode()) && Util.isEmpty(form.getSubjectId())) {
			List<NodeBaseDto> nodeBaseDto = navigationDubboService.queryNodeByCode(new String[]{form.getKnowledgeCode()});
			if(!Util.isEmpty(nodeBaseDto)) {
				questionImageAnswerDto.setTermId(nodeBaseDto.get(0).getTermId());
				questionImageAnswerDto.setSubjectId(nodeBaseDto.get(0).getSubjectId());
				if(Util.isEmpty(form.getTermId())) form.setTermId(nodeBaseDto.get(0).getTermId());
				if(Util.isEmpty(form.getSubjectId())) form.setSubjectId(nodeBaseDto.get(0).getSubjectId());
			}
		}else {
			questionImageAnswerDto.setTermId(form.getTermId());
			questionImageAnswerDto.setSubjectId(form.getSubjectId());
		}
		list.add(questionImageAnswerDto);

		// The report always describes one wrong question and no right ones, so pariseContentNew
		// skips the right list and only the wrong list is saved.
		WorkReportNewDto workReportDto = new WorkReportNewDto();
		workReportDto.setWorkName(form.getWrongName());
		workReportDto.setStudentId(form.getCurrentUserId());
		workReportDto.setSubjectId(form.getSubjectId());
		workReportDto.setTermId(form.getTermId());
		workReportDto.setClassId(form.getClassId());
		workReportDto.setQuestionNum(1);
		workReportDto.setWrongQuestionNum(1);
		workReportDto.setWrongQuestionList(list);
		workReportDto.setWorkType(ObjectTypeEnum.IDENTIFY_WRONG_WORK.intKey());
		workReportDto.setRightQuestionNum(0);
		workReportDto.setRightQuestionList(Collections.EMPTY_LIST);

		if(!Util.isEmpty(form.getErrorTypeId())) {
			workReportDto.setErrorTypeId(form.getErrorTypeId());
		}

		// A missing or non-positive class id falls back to the user's official class; if none is
		// found, the report keeps its value.
		if(Util.isEmpty(workReportDto.getClassId()) || workReportDto.getClassId() <= 0){
			ClassDto classDto = userCacheService.getUserOfficialClass(form.getCurrentUserId());
			if (!Util.isEmpty(classDto)) workReportDto.setClassId(classDto.getId());
		}

		// This must run before addWork, because it writes the HTML files and sets the paths and
		// knowledge codes that the adapter stores.
		pariseContentNew(workReportDto, workReportDto.getStudentId(), form.getId());

		//生成错题
		workAdapterYoudaoNewService.addWork(workReportDto);

		// The same literal is returned whatever the adapter did; failures surface only as
		// exceptions.
		return "success";
	}

	/**
	 * 添加识别作业
	 */
	public WorkDto addWork(WorkReportDto workReportDto, IdentifyTopicDto identifyTopicDto) {
		//转化图片html
		pariseContent(workReportDto, identifyTopicDto);
		//生成作业
		return workAdapterYoudaoService.addWork(workReportDto);
	}

	/**
	 * Same flow as addWork, but for the report shape with separate right and wrong lists; the
	 * prefix passed on is empty.
	 */
	public WorkDto addWorkWithNewResult(WorkReportNewDto workReportDto, IdentifyTopicDto identifyTopicDto) {
		//转化图片html
		pariseContentNew(workReportDto, identifyTopicDto);
		//生成作业
		return workAdapterYoudaoNewService.addWork(workReportDto);
	}

	private void pariseContentNew(WorkReportNewDto workReportDto, IdentifyTopicDto identifyTopicDto){
		pariseContentNew(workReportDto, identifyTopicDto.getCreaterId(), "");
	}

	/**
	 * The topic id becomes the question prefix, while the creator id picks the storage directory.
	 */
	private void pariseContent(WorkReportDto workReportDto, IdentifyTopicDto identifyTopicDto){
		pariseContent(workReportDto, identifyTopicDto.getCreaterId(), String.valueOf(identifyTopicDto.getId()));
	}

	/**
	 * The term is filled from the creator's cached term when the report has none or zero. It is
	 * set before the loops, so the loops then copy it onto every question.
	 */
	public void pariseContentNew(WorkReportNewDto workReportDto, long createrId, @NotValid String questionPrefix){
		//转化图片html
		//获取路径
		String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), createrId);

		long termId = termSubjectCacheService.getUserTermId(createrId);
		if (Util.isEmpty(workReportDto.getTermId()) ||
				 0 == workReportDto.getTermId()){
			workReportDto.setTermId(termId);
		}
		// One counter runs across both lists, so numbering continues: with two right and one wrong
		// question, the right ones get 1 and 2 and the wrong one gets 3.
		int idx = 1;
		// The right list is handled only when the total exceeds the wrong count. With questionNum
		// 1 and wrongQuestionNum 1 it is skipped whatever the list holds.
		if (workReportDto.getQuestionNum() > 0 && workReportDto.getQuestionNum() > workReportDto.getWrongQuestionNum()){
			for (QuestionImageAnswerDto questionImageAnswerDto : workReportDto.getRightQuestionList()){
				// Any positive term id on the work is copied onto each question.
				if (workReportDto.getTermId() > 0) {
					questionImageAnswerDto.setTermId(workReportDto.getTermId());
				}
				saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx ++);
				fillKnowledgeCode(questionImageAnswerDto, workReportDto.getSubjectId());
			}
		}
		if (workReportDto.getWrongQuestionNum() > 0){
			for (QuestionImageAnswerDto questionImageAnswerDto : workReportDto.getWrongQuestionList()){
				if (workReportDto.getTermId() > 0) {
					questionImageAnswerDto.setTermId(workReportDto.getTermId());
				}
				saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx ++);
				fillKnowledgeCode(questionImageAnswerDto, workReportDto.getSubjectId());
			}
		}
		//作业没有科目id时，按题目中的科目名称取科目id
		if (Util.isEmpty(workReportDto.getSubjectId())
				|| 0 == workReportDto.getSubjectId()){
			// Names come from wrong questions first, then right ones, skipping empty names and
			// "其他". The first distinct name wins, so a wrong question's subject takes precedence.
			List<String> subjectNameList = new ArrayList<>();
			String other = "其他";
			if (!Util.isEmpty(workReportDto.getWrongQuestionList())) {
				subjectNameList.addAll(workReportDto.getWrongQuestionList().stream().map(p -> p.getSubject()).filter(p -> !Util.isEmpty(p) && !other.equals(p)).distinct().collect(Collectors.toList()));
			}
			if(!Util.isEmpty(workReportDto.getRightQuestionList())){
				subjectNameList.addAll(workReportDto.getRightQuestionList().stream().map(p -> p.getSubject()).filter(p -> !Util.isEmpty(p) && !other.equals(p)).distinct().collect(Collectors.toList()));
			}
			Optional<String> subjectName = subjectNameList.stream().distinct().findFirst();
			if (subjectName.isPresent()) {
				List<SubjectDto> subjectDtoList = termSubjectCacheService.getSubjectByName(subjectName.get());
				// The first subject matching the name is used, otherwise 11L. If no usable name
				// exists, the subject stays empty or zero. The questions were already processed
				// with that empty subject, so each resolved its own subject by name.
				workReportDto.setSubjectId(!Util.isEmpty(subjectDtoList) ? subjectDtoList.get(0).getId() : 11L);
			}
		}
	}
	/**
	 * Older single-list format. Defaults are applied after the loop, so fillKnowledgeCode still
	 * sees the original, possibly zero, work subject. Unlike pariseContentNew, the term is not
	 * copied onto the questions.
	 */
	private void pariseContent(WorkReportDto workReportDto, long createId, String questionPrefix){
		//转化图片html
		//获取路径

		String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), createId);
		int idx = 1;
		for (QuestionImageAnswerDto questionImageAnswerDto : workReportDto.getList()){
			saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx ++);
			fillKnowledgeCode(questionImageAnswerDto, workReportDto.getSubjectId());//填充知识点编码
		}
		//学期id、科目id的默认值
		if (Util.isEmpty(workReportDto.getTermId()) ||
				 0 == workReportDto.getTermId()){
			workReportDto.setTermId(99999991L);
		}
		if (Util.isEmpty(workReportDto.getSubjectId())
				|| 0 == workReportDto.getSubjectId()){
			workReportDto.setSubjectId(11L);
		}
	}

	/**
	 * Practice (similar) questions are handled first by recursion with the same work subject. A
	 * question without a subject takes the work subject when it is positive. Otherwise it is
	 * looked up by the question's own subject name, and set to 0 when no subject matches.
	 */
	private void fillKnowledgeCode(QuestionImageBaseDto questionImageBaseDto, @NotValid long workReportSubjectId){
		if (questionImageBaseDto instanceof QuestionImageAnswerDto){
			QuestionImageAnswerDto questionImageAnswerDto = (QuestionImageAnswerDto)questionImageBaseDto;
			if (!Util.isEmpty(questionImageAnswerDto.getPractice())){
				for(QuestionImageBaseDto imageBaseDto : questionImageAnswerDto.getPractice()){
					fillKnowledgeCode(imageBaseDto,workReportSubjectId);
				}
			}
		}
		if (Util.isEmpty(questionImageBaseDto.getSubjectId())
				|| 0 == questionImageBaseDto.getSubjectId()){
			if (!Util.isEmpty(workReportSubjectId)
					&& workReportSubjectId > 0){
				questionImageBaseDto.setSubjectId(workReportSubjectId);
			}else if (!Util.isEmpty(questionImageBaseDto.getSubject())) {
				List<SubjectDto> subjectDtoList = termSubjectCacheService.getSubjectByName(questionImageBaseDto.getSubject());
				questionImageBaseDto.setSubjectId(!Util.isEmpty(subjectDtoList) ? subjectDtoList.get(0).getId() : 0);
			}
		}

		// Runs only when no code is set yet and a knowledge text exists, so codes given by the
		// caller are never replaced.
		if(Util.isEmpty(questionImageBaseDto.getKnowledgeCode()) && !Util.isEmpty(questionImageBaseDto.getKnowledge())) {
			// 用户选择的知识点有可能是多层+级联的知识点：从一级到最后一层知识点，是从最后一级知识点向上进行切词查询的
			String[] knowledgeNames = questionImageBaseDto.getKnowledge().split("#");

			List<String> knowledgeNameList = new ArrayList<>();
			// Entries are split on "#" and only each entry's last level is kept; ">>" is checked
			// before "/". For example, "函数>>一次函数#几何/三角形" becomes ["一次函数", "三角形"], and "a/b>>c"
			// becomes "c".
			for (String knowledgeName : knowledgeNames) {
				if (knowledgeName.contains(">>")) {
					String[] split = knowledgeName.split(">>");
					knowledgeNameList.add(split[split.length - 1]);
				} else if (knowledgeName.contains("/")) {
					String[] split = knowledgeName.split("/");
					knowledgeNameList.add(split[split.length - 1]);
				} else {
					knowledgeNameList.add(knowledgeName);
				}
			}
			knowledgeNames = knowledgeNameList.toArray(new String[]{});

			KnowledgeIdentifyResult result = null;
			List<String> knowledgeCodeList = new ArrayList<>();
			List<Long> thirdKnowledgeIds = new ArrayList<>();
			// Names are looked up from last to first. A name with a third-party record adds its
			// id, and it adds a navigation code only when the contrast table also maps it, so the
			// two lists can differ in length.
			for (int i = knowledgeNames.length-1; i >= 0; i--) {
				ThirdKnowledgeSelectParam param = new ThirdKnowledgeSelectParam();
				param.setKnowledgeName(knowledgeNames[i]);
				param.setThirdpartyType(5);
				ThirdpartyKnowledgeDto knowledgeByName = thirdpartyKnowledgeBaseService.getKnowledgeByName(param);
				if (knowledgeByName != null) {
					CqiKnowledgeContrastDto cqiKnowledgeContrastDto = cqiKnowledgeContrastBaseService
							.findByThirdpartyInfo(5, knowledgeByName.getThirdpartyId());
					if (!Util.isEmpty(cqiKnowledgeContrastDto)) {
						knowledgeCodeList.add(cqiKnowledgeContrastDto.getNavigationCode());
					}
				}

				if (!Util.isEmpty(result)) {
					knowledgeCodeList.add(result.getKnowledgeCode());
				}

				if (!Util.isEmpty(knowledgeByName)) {
					thirdKnowledgeIds.add(knowledgeByName.getId());
				}

			}
			// Duplicates are dropped while keeping first-seen order, which is the reverse of the
			// input order. Empty results leave the DTO fields untouched.
			if (!Util.isEmpty(knowledgeCodeList)) {
				questionImageBaseDto.setKnowledgeCode(knowledgeCodeList.stream().distinct().collect(Collectors.toList()));
			}
			if (!Util.isEmpty(thirdKnowledgeIds)) {
				questionImageBaseDto.setThirdKnowledgeIds(thirdKnowledgeIds.stream().distinct().collect(Collectors.toList()));
			}
		}
	}

	private void saveQuestionImageHTML(QuestionImageBaseDto questionImageBaseDto, String parentPath, @NotValid String questionPrefix, long idx){
		//按来源查询个人题目
		PsersonQuestionDto personQuestion = Util.isEmpty(questionImageBaseDto.getQuestionId()) ? null : personQuestionBaseService.getByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), questionImageBaseDto.getQuestionId());

		String basePath = parentPath;
		// The question id is appended as given (a question without id gets a fresh folder), and
		// parentPath is reassigned here. Practice
		// questions saved at the end of this method are placed inside this question's directory,
		// while basePath keeps the original root for the checks.
		parentPath = parentPath.concat(File.separator).concat(Util.isEmpty(questionImageBaseDto.getQuestionId()) ? UUID.randomUUID().toString() : questionImageBaseDto.getQuestionId()).concat(File.separator);

		// All three names derive from the file type key and the question id. Calling again for the
		// same question id gives the same paths.
		String stemSavePath = parentPath.concat(ImportUtils.getHtmlFileName(FileTypeEnum.STEM.key(),questionImageBaseDto.getQuestionId()).concat(".html"));
		String answerSavePath = parentPath.concat(ImportUtils.getHtmlFileName(FileTypeEnum.ANSWER.key(),questionImageBaseDto.getQuestionId()).concat(".html"));
		String analyzeSavePath = parentPath.concat(ImportUtils.getHtmlFileName(FileTypeEnum.ANALYSIS.key(),questionImageBaseDto.getQuestionId()).concat(".html"));
		// Each path is checked against the root before anything is written. A question id that
		// leads outside the root, for example one containing "..", stops the call with
		// IllegalArgumentException.
		requireWithinDir(basePath, stemSavePath);
		requireWithinDir(basePath, answerSavePath);
		requireWithinDir(basePath, analyzeSavePath);

		//替換帶圖標簽
		replaceHtml(questionImageBaseDto);

		boolean foramtMark = false;
		//创建文件并保存
		if (!Util.isEmpty(questionImageBaseDto.getQuestion())){
			questionImageBaseDto.setSteamPath(stemSavePath);
			if (!filePathService.isFileExist(stemSavePath)){
				fileSaveBizService.saveHtmlFile(stemSavePath, questionImageBaseDto.getQuestion(), foramtMark);
			}
		}
		if (!Util.isEmpty(questionImageBaseDto.getAnswer())){
			questionImageBaseDto.setAnswerPath(answerSavePath);
			if (!filePathService.isFileExist(answerSavePath)){
				fileSaveBizService.saveHtmlFile(answerSavePath, questionImageBaseDto.getAnswer(), foramtMark);
			}
		}
		if (!Util.isEmpty(questionImageBaseDto.getExplain())){
			questionImageBaseDto.setAnalysisPath(analyzeSavePath);
			if (!filePathService.isFileExist(analyzeSavePath)){
				fileSaveBizService.saveHtmlFile(analyzeSavePath, questionImageBaseDto.getExplain(), foramtMark);
			}
		}
		if (questionImageBaseDto instanceof QuestionImageAnswerDto){
			QuestionImageAnswerDto questionImageAnswerDto = (QuestionImageAnswerDto)questionImageBaseDto;
			// The student's answer path is taken directly from the uploaded image reference;
			// nothing is copied.
			if (!Util.isEmpty(questionImageAnswerDto.getImage())){
				questionImageAnswerDto.setStuAnswerPath(questionImageAnswerDto.getImage());
			}
			// Practice questions recurse with the reassigned parentPath, so their folders nest
			// inside this question's folder. Numbering restarts at 1, and each child's own id is
			// passed as its prefix.
			if (!Util.isEmpty(questionImageAnswerDto.getPractice())){
				int j = 1;
				YoudaoConstant.getPrefix4SimilarQuestion(questionPrefix);
				for(QuestionImageBaseDto imageBaseDto : questionImageAnswerDto.getPractice()){
					saveQuestionImageHTML(imageBaseDto, parentPath, imageBaseDto.getQuestionId(), j++);
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator is added to the base
	 * so that a sibling such as "/data/q2/x.html" fails against base "/data/q". An IOException
	 * during resolution is rethrown with the same message.
	 */
	private static void requireWithinDir(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
				throw new IllegalArgumentException("invalid question id");
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid question id", e);
		}
	}

	/**
	 * 用图片标签依次替换题干、答案、解析中的`@@@`占位符
	 */
	private void replaceHtml(QuestionImageBaseDto questionImageBaseDto){
		// Each field uses its own image list, so question images never land in the answer or the
		// explanation.
		questionImageBaseDto.setQuestion(replaceHtml(questionImageBaseDto.getQuestion(), questionImageBaseDto.getQuestionImageList()));
		questionImageBaseDto.setAnswer(replaceHtml(questionImageBaseDto.getAnswer(), questionImageBaseDto.getAnswerImageList()));
		questionImageBaseDto.setExplain(replaceHtml(questionImageBaseDto.getExplain(), questionImageBaseDto.getExplainImageList()));
	}

	private String replaceHtml(String text, List<String> imageList){
		if (Util.isEmpty(text)){
			return text;
		}
		if (text.contains("@@@") && !Util.isEmpty(imageList)) {
			for(String imgUrl: imageList) {
				text = text.replaceFirst("@@@", YoudaoConstant.createImageTag(imgUrl));
			}
		}
		return text;
	}

	/**
	 * Builds one question from the form and stores it under the session user's directory with
	 * index 1. It runs the same save-then-resolve order as the work flows before the adapter turns
	 * it into a personal question.
	 */
	public PsersonQuestionDto addPersonQuestion(CapturePersonQuestionForm form){
		QuestionImageAnswerDto questionImageBaseDto = new QuestionImageAnswerDto();
		questionImageBaseDto.setSubjectId(form.getSubjectId());
		questionImageBaseDto.setTermId(form.getTermId());
		questionImageBaseDto.setQuestionId(form.getQuestionId());
		questionImageBaseDto.setQuestion(form.getQuestionContent());
		questionImageBaseDto.setAnswer(form.getQuestionAnswer());
		questionImageBaseDto.setExplain(form.getQuestionAnalysis());
		questionImageBaseDto.setKnowledge(form.getQuestionKnowledge());
		String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), SessionLocal.getUser().getId());
		saveQuestionImageHTML(questionImageBaseDto, parentPath, "", 1L);
		fillKnowledgeCode(questionImageBaseDto, form.getSubjectId());

		List<PersonNavigationRelateAddParam> navigationCodeList = new ArrayList<>();

		if(!Util.isEmpty(form.getNavigationCode())) {
			PersonNavigationRelateAddParam param = new PersonNavigationRelateAddParam();
			param.setCreaterId(SessionLocal.getUser().getId());
			param.setTfcode(form.getNavigationCode());
			// The book code is the first 10 characters of the navigation code, or the whole code
			// when shorter. A 14-character code yields its first 10.
			param.setBookCode(form.getNavigationCode().length()>=10?form.getNavigationCode().substring(0, 10):form.getNavigationCode());
			navigationCodeList.add(param);
		}

		return workAdapterYoudaoNewService.getPsersonQuestionDto(questionImageBaseDto,navigationCodeList, SessionLocal.getUser().getId());
	}

	/**
	 * Delegates the lookup by origin id, scoped to the current session user.
	 */
	public List<String> getPersonQuestionExist(String questionOriginId){
		return workAdapterYoudaoNewService.getPersonQuestionExist(questionOriginId, SessionLocal.getUser().getId());
	}
}
