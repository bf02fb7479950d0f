/*
 * Writes a zip archive in three steps: openZip creates the output file, each addToFile call
 * appends one file under the given entry name, and close finishes the archive. addToFile needs a
 * successful openZip first.
 */
package com.lf.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip {
	private ZipOutputStream zos = null;

	public Zip() {
	}
	
	public void openZip(String fileName) throws Exception {
		try {
			zos = new ZipOutputStream(new FileOutputStream(fileName));
		} 
		catch (Exception e) {
			e.printStackTrace();
			if (zos != null) {
				zos.finish();
				zos.close();
			}
			
			throw e;
		}
	}
	
	public void addToFile(String fileName, String name) throws Exception {
		// The entry name goes through ChartsetConvertBean.convert with empty encodings, a round
		// trip through the platform default charset.
		ZipEntry ze = new ZipEntry(ChartsetConvertBean.convert(name, "", ""));
		zos.putNextEntry(ze);
		
		FileInputStream fis = new FileInputStream(fileName);
		try {
			byte[] b = new byte[1024];
			int c = fis.read(b);
			// read returns -1 at end of file, so a zero-byte file still leaves an empty entry.
			while (c >= 0) {
				zos.write(b, 0, c);
				c = fis.read(b);
			}
		} finally {
			fis.close();
		}
	}
	
	public void close() throws Exception {		
		try {
			if (zos != null) {
				zos.finish();
				zos.close();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			
			throw e;
		}
	}

}
