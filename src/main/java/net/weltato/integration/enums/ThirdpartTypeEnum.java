/*
 * Names each question bank together with the integer stored in thirdpartyType columns. Services in
 * this package compare against getIntKey; for example, MOTK_QUESTION gives 2.
 */
package net.weltato.integration.enums;

/**
 * 题目来源（题库）。intKey 存在题目、练习等的 thirdpartyType 上；code 为题库文件目录名。
 * 1 为本平台题库，大于 1 的为第三方题库。
 */
public enum ThirdpartTypeEnum {

    /**
     * No lookup by intKey exists, and 0 matches no constant, which is why
     * CqiKnowledgeRelateBaseService can use 0 to mean any bank.
     */
    ZHL_QUESTION(1, "zhl", "智慧学习题库"),
    MOTK_QUESTION(2, "motk", "墨题库"),
    PERSON_QUESTION(3, "person", "个人题库"),
    PAPER_PEN_QUESTION(4, "paperpen", "纸笔题库"),
    YOUDAO_QUESTION(5, "youdao", "有道题库"),
    JYEOO_QUESTION(6, "jyeoo", "菁优题库");

    private int intKey;
    private String code;
    private String value;

    ThirdpartTypeEnum(int intKey, String code, String value) {
        this.intKey = intKey;
        this.code = code;
        this.value = value;
    }

    public int getIntKey() {
        return intKey;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
