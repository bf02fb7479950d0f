/*
 * Tests three file helpers on text and files in a temporary folder: re-decoding a string between
 * charsets, rewriting page files in place into another charset, and writing a zip archive that is
 * then read back.
 */
package com.lf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void convertReDecodesBetweenCharsets() throws Exception {
		// The GBK bytes of the text are read as ISO8859_1, giving the misread form that convert
		// turns back into the original.
		String misread = new String("客户".getBytes("GBK"), "ISO8859_1");
		assertEquals("客户", ChartsetConvertBean.convert(misread, "ISO8859_1", "GBK"));
		// A single space comes back unchanged.
		assertEquals(" ", ChartsetConvertBean.convert(" ", "ISO8859_1", "GBK"));
		// An unknown source charset makes convert return null rather than throw.
		assertNull(ChartsetConvertBean.convert("客户", "no-such-charset", "GBK"));
	}

	@Test
	public void convertFileRewritesPageFilesInTheCharset() throws Exception {
		String text = "客户管理";
		File[] pages = { write("a.jsp", text), write("css/b.css", text), write("js/c.js", text) };
		File other = write("js/d.json", text);
		// Every file starts as UTF-8; .jsp, .css and .js files, in subfolders as well, must hold
		// GBK bytes afterwards, while the .json file keeps its UTF-8 bytes.
		ConverFileCharset.convertFile(folder.getRoot(), "GBK");
		for (File page : pages) {
			assertArrayEquals(page.getName(), text.getBytes("GBK"), Files.readAllBytes(page.toPath()));
		}
		assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(other.toPath()));
	}

	@Test
	public void zipHoldsTheAddedFiles() throws Exception {
		File archive = new File(folder.getRoot(), "out.zip");
		Zip zip = new Zip();
		zip.openZip(archive.getPath());
		// The first argument is the source file and the second is the entry name inside the
		// archive, which may include a folder.
		zip.addToFile(write("one.txt", "第一").getPath(), "docs/one.txt");
		zip.addToFile(write("two.txt", "second").getPath(), "two.txt");
		// The archive is only read after close.
		zip.close();
		ZipFile read = new ZipFile(archive);
		try {
			assertEquals(2, read.size());
			InputStream in = read.getInputStream(read.getEntry("docs/one.txt"));
			assertEquals("第一", IOUtils.toString(in, StandardCharsets.UTF_8));
			in = read.getInputStream(read.getEntry("two.txt"));
			assertEquals("second", IOUtils.toString(in, StandardCharsets.UTF_8));
		} finally {
			read.close();
		}
	}
}
