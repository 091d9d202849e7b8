package net.weltato.work.service.util;

import java.io.File;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Creating and saving a Word (docx) document.
 */
public class Docx4jDocument {

    /**
     * A new empty document (A4 portrait).
     */
    public WordprocessingMLPackage createWordprocessingMLPackage() throws InvalidFormatException {
        return WordprocessingMLPackage.createPackage();
    }

    /**
     * Saves the document to the file, creating its folders as needed.
     */
    public void saveWordPackage(WordprocessingMLPackage wordMLPackage, File file) throws Docx4JException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        wordMLPackage.save(file);
    }
}
