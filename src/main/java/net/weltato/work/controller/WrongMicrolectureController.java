/*
 * Exposes HTTP endpoints under /work-wrong/wrong-microlecture for a teacher's micro-lectures tied
 * to wrong questions. They cover batch adding, listing, deleting and sharing lectures, and reading
 * "new lecture" and school-shared lecture data. Each handler that needs an owner takes the current
 * user's id from SessionLocal and either stamps it on the bound params or passes it to a service.
 * Adding and sharing each finish with a call to newWrongMicroLessionService, which records new
 * lessons for the affected classes or for the share scope. Results from listing, school detail and
 * recommendation get thumbnail or download URLs from fileService before they are returned.
 */
package net.weltato.work.controller;

import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.common.enums.ShareRangeEnum;
import com.we.base.share.dto.SchoolMicroLectureDto;
import com.we.base.utils.stream.LambdaUtil;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.wrong.dto.MicroLectureDto;
import net.weltato.wrong.enums.MicroLectureType;
import net.weltato.wrong.param.WrongMicroLectureSelectParam;
import net.weltato.wrong.param.WrongMicrolectureAddForm;
import net.weltato.wrong.param.WrongMicrolectureEntity;
import net.weltato.wrong.service.INewWrongMicroLessionService;
import net.weltato.wrong.service.IWrongMicrolectureBaseService;
import net.weltato.zhl.cloud.resource.param.ShareAssetForm;
import net.weltato.zhl.cloud.resource.service.IResourceDubboCommonService;

import org.reflections.util.Utils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work-wrong/wrong-microlecture")
public class WrongMicrolectureController {

    @Autowired
    private IWrongMicrolectureBaseService wrongMicrolectureBaseService;
    @Autowired
    private INewWrongMicroLessionService newWrongMicroLessionService;
    @Autowired
    private IResourceDubboCommonService resourceDubboCommonService;
    @Autowired
    private ResourceFileService fileService;
    @Autowired
    private UserCacheService userCacheService;
    /**
     * Asset paths that contain this text are treated as full URLs already, and getFullAndDumpPath
     * leaves them untouched.
     */
    private static final String PREFIX = "http";


    @ResponseBody
    @RequestMapping(value = "batchAdd", method = RequestMethod.POST)
    public Object add(@RequestBody WrongMicrolectureAddForm wrongMicrolectureAddForm){
        // Returns false when the form holds no entities, and true otherwise, even when the batch
        // saves nothing.
        List<WrongMicrolectureEntity> wrongMicrolectureAddForms = wrongMicrolectureAddForm.getWrongMicrolectureAddForms();
        if (Util.isEmpty(wrongMicrolectureAddForms)){
            return false;
        }
        long userId = SessionLocal.getUser().getId();
        // Overwrites any creator id that came in the body, so every saved entry belongs to the
        // session user.
        wrongMicrolectureAddForms.forEach(form -> form.setCreaterId(userId));
        List list = wrongMicrolectureBaseService.batchAdd(wrongMicrolectureAddForms);
        // The new-lesson step runs only when batchAdd returns a non-empty list.
        if (!Util.isEmpty(list)){
            addStudentNewMicroLession(wrongMicrolectureAddForms);
        }
        return true;

    }

    private void addStudentNewMicroLession(List<WrongMicrolectureEntity> wrongMicrolectureAddForms) {

        // Groups the entities by asset id and makes one addMicroLessionByWrongQuestion call per
        // asset, passing the class ids of every entity in that group. Example: (asset 7, class 1),
        // (asset 7, class 2) and (asset 9, class 1) give two calls, asset 7 with [1, 2] and asset
        // 9 with [1].
        Map<Long,List<WrongMicrolectureEntity>> map = LambdaUtil.groupList(wrongMicrolectureAddForms,p->p.getAssetId());
        map.entrySet().stream().forEach(p->{
            List<Long> classIds = p.getValue().stream().map(m->m.getClassId()).collect(Collectors.toList());
            // Subject, question id and question type are read only from the group's first entity,
            // so entities that share an asset are taken to share these fields.
            WrongMicrolectureEntity entity = p.getValue().get(0);
            newWrongMicroLessionService.addMicroLessionByWrongQuestion(entity.getSubjectId(),entity.getAssetId(),entity.getQuestionId(),entity.getQuestionType(),classIds);
        });


    }

    @ResponseBody
    @RequestMapping(value = "queryMicroLecture", method = RequestMethod.GET)
    public Object queryMicroLecture (WrongMicroLectureSelectParam param){
        Long userId = SessionLocal.getUser().getId();
        // Forces the creator filter to the session user, so a caller can only list their own
        // lectures.
        param.setCreaterId(userId);
        List<MicroLectureDto> microLectureDtos = wrongMicrolectureBaseService.queryWrongMicroLecture(param);
        microLectureDtos = getFullAndDumpPath(microLectureDtos);
        return microLectureDtos;
    }

    @ResponseBody
    @RequestMapping(value = "batch-del", method = RequestMethod.POST)
    public Object batchDelete(@RequestBody Long[] assetIds){

        // Any non-negative count counts as success, including 0 when no asset matched; only a
        // negative count returns false.
        int i = wrongMicrolectureBaseService.delete(assetIds);
        if (i>=0){
            return true;
        }
        return false;
    }

    @ResponseBody
    @RequestMapping(value = "share",method = RequestMethod.POST)
    public Object share(@RequestBody ShareAssetForm form){
        // A non-empty result is cast to a Long and used as the new share id; an empty result skips
        // every new-lesson step and is returned as is.
        Object result = resourceDubboCommonService.addShare(form);
        if (!Util.isEmpty(result)) {
            long teacherId = SessionLocal.getUser().getId();
            long shareId = (Long) result;
            // School info is looked up once, and every scope type in the loop uses it.
            SchoolInfoDto schoolInfoDto = userCacheService.getSchoolInfo(teacherId);
            ShareRangeEnum scopeTypeEnum = null;
            String scopeId = "";
            // Adds one new-lesson record per requested scope type. Example: scope types SCHOOL and
            // CITY give two calls, the first with the school id as scopeId and the second with the
            // city code.
            for (Integer scopeType : form.getScopeTypes()) {
                scopeTypeEnum = EnumUtil.get(ShareRangeEnum.class, scopeType);
                switch (scopeTypeEnum) {
                    case SCHOOL:
                        scopeId = String.valueOf(schoolInfoDto.getId());
                        break;
                    case AREA:
                        scopeId = schoolInfoDto.getAreaCode();
                        break;
                    case CITY:
                        scopeId = schoolInfoDto.getCityCode();
                        break;
                    case PROVINCE:
                        scopeId = schoolInfoDto.getProvinceCode();
                        break;
                    // Any other scope type keeps the scopeId from the previous pass, or "" on the
                    // first pass.
                    default:
                        break;
                }

                newWrongMicroLessionService.addMicroLessionByShareRangeAndWrong(form.getSubjectId(), form.getAssetId(), teacherId, scopeType, scopeId, shareId);
            }
        }
        return result;
    }


    @ResponseBody
    @RequestMapping(value = "new-lecture",method = RequestMethod.GET)
    public Object queryNewLecture(@RequestParam(required = false) Long subjectId){
        Long currentUserId = SessionLocal.getUser().getId();
        // With no subject, or subject 0, this returns what listAll gives. With a subject it
        // returns only the size of the list, so the shape of the response depends on the
        // parameter.
        if (subjectId==null||subjectId==0){
            return newWrongMicroLessionService.listAll(currentUserId);
        }
        return newWrongMicroLessionService.list(currentUserId,subjectId).size();

    }

    @ResponseBody
    @RequestMapping(value = "new-lecture/detail",method = RequestMethod.GET)
    public Object queryNewWrongLecture(Long subjectId){
        Long currentUserId = SessionLocal.getUser().getId();
        // Null or 0 returns an empty list without calling the service. The detail, no-clear and
        // clear endpoints share this guard and differ only in the service method they call.
        if (subjectId==null||subjectId==0){
            return new ArrayList<>();
        }
        return wrongMicrolectureBaseService.queryNewWrongMicroLecture(currentUserId,subjectId);
    }

    @ResponseBody
    @RequestMapping(value = "new-lecture/detail/no-clear",method = RequestMethod.GET)
    public Object queryNewWrongLectureNoClear(Long subjectId){
        Long currentUserId = SessionLocal.getUser().getId();
        if (subjectId==null||subjectId==0){
            return new ArrayList<>();
        }
        return wrongMicrolectureBaseService.queryNewWrongMicroLectureNoClear(currentUserId,subjectId);
    }

    @ResponseBody
    @RequestMapping(value = "new-lecture/clear",method = RequestMethod.GET)
    public Object clearNewWrongLecture(Long subjectId){
        Long currentUserId = SessionLocal.getUser().getId();
        if (subjectId==null||subjectId==0){
            return new ArrayList<>();
        }
        return wrongMicrolectureBaseService.clearNewWrongMicroLecture(currentUserId,subjectId);
    }



    @ResponseBody
    @RequestMapping(value = "school-microlecture/detail",method = RequestMethod.GET)
    public Object querySchoolMicroLecture(Long shareId,boolean updateClick){
        // updateClick is passed through with the share id and the session user; relPath gets a
        // free download URL only when assetPath is non-empty.
        SchoolMicroLectureDto schoolMicroLectureDto = wrongMicrolectureBaseService.querySchoolMicroLecture(shareId,SessionLocal.getUser().getId(),updateClick);
        if (!Utils.isEmpty(schoolMicroLectureDto.getAssetPath())) {
            schoolMicroLectureDto.setRelPath(fileService.getFreeDownloadURL(schoolMicroLectureDto.getAssetPath()));
        }
        return schoolMicroLectureDto;
    }

    @ResponseBody
    @RequestMapping(value = "school-microlecture/recommend",method = RequestMethod.GET)
    public Object schoolMicroLectureRecommend(WrongMicrolectureEntity entity,@RequestParam(required = false,defaultValue = "0") Integer microLectureType
            ,@RequestParam(required = false,defaultValue = "") String knowledgeCodes,@RequestParam(required = false,defaultValue = "0") Long teacherId){
        entity.setCreaterId(SessionLocal.getUser().getId());
        List<SchoolMicroLectureDto> schoolMicroLectureDtos = new ArrayList<>();
        // For the topic type, the entity-only recommendation runs first, and the knowledge-code
        // and teacher variant runs only when that returns nothing. Every other type goes straight
        // to that variant, with "" and 0 as defaults when those params are absent.
        if (microLectureType.intValue()==MicroLectureType.TOPIC_MICRO_LECTURE.getKey()){
            schoolMicroLectureDtos = wrongMicrolectureBaseService.schoolMicroLectureRecommend(entity);
            if (schoolMicroLectureDtos.size() <=0){
                schoolMicroLectureDtos = wrongMicrolectureBaseService.schoolMicroLectureRecommend(entity,knowledgeCodes,teacherId);
            }
        }else {
            schoolMicroLectureDtos = wrongMicrolectureBaseService.schoolMicroLectureRecommend(entity,knowledgeCodes,teacherId);
        }

        if (Util.isEmpty(schoolMicroLectureDtos)){
            return schoolMicroLectureDtos;
        }
        // Only the thumbnail is filled here, with no download path and no check for the http
        // prefix.
        schoolMicroLectureDtos.forEach(p ->{
            if (!Utils.isEmpty(p.getAssetPath())) {
                p.setDumpPath(fileService.getThumbnail(p.getAssetPath()));
            }
        });

        return schoolMicroLectureDtos;
    }


    /**
     * 获取缩略图和文件下载地址
     */
    private List<MicroLectureDto> getFullAndDumpPath(List<MicroLectureDto> dtos) {
        // Changes each dto in place and returns the same list; a null or empty list comes back
        // unchanged.
        if (!Util.isEmpty(dtos)) {
            dtos.forEach(microLectureDto ->{
                // A relative path such as "a/b.mp4" gets both a thumbnail and a download URL,
                // while any path that contains "http" is kept as it is.
                if (!Utils.isEmpty(microLectureDto.getAssetPath()) && !microLectureDto.getAssetPath().contains(PREFIX)) {
                    microLectureDto.setDumpPath(fileService.getThumbnail(microLectureDto.getAssetPath()));
                    microLectureDto.setDownloadPath(fileService.getFreeDownloadURL(microLectureDto.getAssetPath()));
                }
            });
        }

        return dtos;
    }



}
