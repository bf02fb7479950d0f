/*
 * Walks a file or a directory tree and rewrites, in the given charset, every file whose path ends
 * in .css, .jsp or .js, printing each name; other files are left as they are.
 */
package com.lf.util;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ConverFileCharset {

	private static void doConvert(File f, String charset) throws Exception {
		// The read without a charset decodes with the platform default charset, so the input is
		// taken to be in that encoding.
		String s = FileUtils.readFileToString(f);
		FileUtils.writeStringToFile(f, s, charset);
		System.out.println("Converting ...." + f.getName());
	}

	public static void convertFile(File fileOrDir, String charset) throws Exception {
		if (fileOrDir.isFile()) {
			// file type
			if (fileOrDir.getPath().lastIndexOf(".css") == fileOrDir.getPath().length() - 4
					|| fileOrDir.getPath().lastIndexOf(".jsp") == fileOrDir.getPath().length() - 4
					|| fileOrDir.getPath().lastIndexOf(".js") == fileOrDir.getPath().length() - 3) {

				doConvert(fileOrDir, charset);
			}
		} else {
			// dir type
			File[] subs = fileOrDir.listFiles();
			
			for(int i=0; i<subs.length; i++) {
				convertFile(subs[i], charset);
			}
		}
		
	}
}
