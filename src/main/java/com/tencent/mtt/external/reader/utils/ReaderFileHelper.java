/*
 * Sorts file extensions into document, text and code kinds by case-insensitive lookup in fixed
 * lists. It also copies an asset to a file, and flags large plain-text files whose names contain
 * Chinese characters.
 */
package com.tencent.mtt.external.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class ReaderFileHelper {
	
	/**
	 * Entries are lower case and the input is lowered before comparing. A leading dot is not
	 * stripped, so ".txt" matches nothing.
	 */
	private static final String[] DOCUMENT_EXTENSIONS = { "txt", "epub", "pdf","doc", "docx", "ppt", "pptx", "xlsx", "xls", "chm" };
	private static final String[] CODE_EXTENSIONS = { "ini", "log", "bat", "php", "js", "lrc" };
								

    public static boolean isDocumentFile(String ext) {
    	if (!TextUtils.isEmpty(ext)) {
    		ext = ext.toLowerCase();
    		for (String str : DOCUMENT_EXTENSIONS) {
    			if (ext.equals(str))
    				return true;
    		}
    	}
    	
		return false;
	}

    public static boolean isTextFile(String ext) {
    	if(!TextUtils.isEmpty(ext)) {
    		// Text means plain txt or any code extension, so "LOG" counts as text.
    		return ext.toLowerCase().equals("txt") || isCodeFile(ext);
    	}
    	
    	return false;
    }

    public static boolean isCodeFile(String ext) {
		if (!TextUtils.isEmpty(ext)) {
			ext = ext.toLowerCase();
			for (String str: CODE_EXTENSIONS) {
				if (ext.equals(str))
					return true;
			}
		}
		return false;
	}
    
    public static void copyAssetToFile(Context app, String in, File out, boolean clean) throws IOException {
    	// When clean is set the target is deleted first, so the copy never writes over an existing
    	// file.
    	if (clean) {
    		FileUtils.deleteQuietly(out);
    	}
    	FileUtils.copyAssetsFileTo(app, in, out);
    }
    
    /**
     * Large means over 102400 bytes. A missing path or a directory counts as length 0, so it is
     * never large. ext must not be null.
     */
    public static boolean isLargeChineseTxt(String path, String ext){
    	if(ext.toLowerCase().equals("txt")){
        	File file = new File(path);
        	long len = file.exists() && file.isFile() ? file.length() : 0;
    		if(StringUtils.haveChineseChar(file.getName()) && len > 102400L){
    			return true;
    		}
    	}
    	
    	return false;
    }
}
