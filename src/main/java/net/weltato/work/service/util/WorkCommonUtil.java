package net.weltato.work.service.util;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.message.enums.MessageTypeEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;

/**
 * Shared helpers of the work services: query maps (only the ids that are set, so 0 means "any"),
 * media suffixes and message kinds per work type.
 */
public class WorkCommonUtil {

    /**
     * Media file types whose stored files are served transcoded: 2 video (mp4), 3 audio (mp3).
     */
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_AUDIO = 3;

    /**
     * The path of the transcoded file: a video or audio path gets the .mp4 or .mp3 suffix, other
     * files keep theirs.
     */
    public static String convertSuffix(int fileType, String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String suffix;
        if (fileType == FILE_TYPE_VIDEO) {
            suffix = ".mp4";
        } else if (fileType == FILE_TYPE_AUDIO) {
            suffix = ".mp3";
        } else {
            return path;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + suffix;
    }

    /**
     * Answers of a work: work, student (the answer's creater) and release, each only when not 0.
     */
    public static Map<String, Object> getAnswerFormMap(long workId, long userId, long releaseId) {
        Map<String, Object> map = new HashMap<>();
        put(map, "workId", workId);
        put(map, "createrId", userId);
        put(map, "releaseId", releaseId);
        return map;
    }

    /**
     * Rows of an exercise, optionally of one creater and one release.
     */
    public static Map<String, Object> getAnswerMap(long exerciseId, long createrId, long releaseId) {
        Map<String, Object> map = new HashMap<>();
        put(map, "exerciseId", exerciseId);
        put(map, "createrId", createrId);
        put(map, "releaseId", releaseId);
        return map;
    }

    /**
     * Results of a work, optionally of one release and one class (keys are the result columns).
     */
    public static Map<String, Object> getQuestionMapList(long workId, long releaseId, long classId) {
        Map<String, Object> map = new HashMap<>();
        put(map, "work_id", workId);
        put(map, "release_id", releaseId);
        put(map, "class_id", classId);
        return map;
    }

    /**
     * The question relations by question id; a later relation of the same question wins.
     */
    public static Map<Long, Object> getLongObjectMap(List<QuestionRelateDto> list) {
        Map<Long, Object> map = new LinkedHashMap<>();
        if (list != null) {
            for (QuestionRelateDto dto : list) {
                if (dto != null) {
                    map.put(dto.getQuestionId(), dto);
                }
            }
        }
        return map;
    }

    /**
     * Whether works of the type carry questions: task sheets and micro-lecture works carry
     * attachments or resources instead.
     */
    public static boolean existQuestion(int workType) {
        return workType != ObjectTypeEnum.ASSINGNMENTSHEET.intKey()
                && workType != ObjectTypeEnum.MICRO_LECTURE_WORK.intKey();
    }

    /**
     * The message kind sent to students when a work of the type is released: key
     * "teacher_release_" + the type name in lower case; null when the message centre has no such
     * kind.
     */
    public static MessageTypeEnum getReleaseMessageTypeEnum(int objectType) {
        return messageType("teacher_release_", objectType);
    }

    /**
     * The message kind sent to the teacher when a student submits a work of the type
     * ("student_submit_" + type name); null when there is none.
     */
    public static MessageTypeEnum getSubmitMessageTypeEnum(int workType) {
        return messageType("student_submit_", workType);
    }

    /**
     * The message key used to urge students to finish a work of the type ("teacher_urge_" + type
     * name, "teacher_urge_work" for unknown types).
     */
    public static String getUrgeMessageTypeEnumKey(int workType) {
        String name = typeName(workType);
        return "teacher_urge_" + (name == null ? "work" : name);
    }

    private static MessageTypeEnum messageType(String prefix, int type) {
        String name = typeName(type);
        if (name == null) {
            return null;
        }
        String key = prefix + name;
        for (MessageTypeEnum e : MessageTypeEnum.values()) {
            if (e.key().equals(key)) {
                return e;
            }
        }
        return null;
    }

    private static String typeName(int type) {
        for (ObjectTypeEnum e : ObjectTypeEnum.values()) {
            if (e.intKey() == type) {
                return e.name().toLowerCase(Locale.ROOT);
            }
        }
        return null;
    }

    private static void put(Map<String, Object> map, String key, long value) {
        if (value != 0) {
            map.put(key, value);
        }
    }
}
