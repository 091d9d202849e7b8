/*
 * Unchecked exception that carries a fixed message and no cause.
 */
package net.weltato.integration.exception;

/**
 * 题目内容保存到文件（上传 html）失败
 */
public class SaveContentToFileException extends RuntimeException {

    public SaveContentToFileException() {
        super("保存内容到文件失败");
    }
}
