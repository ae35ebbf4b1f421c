/*
 * Converts Chinese characters and Latin letters to pinyin using a lookup file copied from a raw
 * resource into app storage. The static block writes that file when the class loads and it is not
 * yet there. Both toPinyin methods then read fixed six-byte records from the file by random
 * access, so they return syllables only after the copy has succeeded.
 */
package me.mivador.core.util;

import com.obtelor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import me.mivador.core.android.ActivityGlobal;

/** 拼音工具 */
final public class PinyinUtil {

	static File file = new File(ActivityGlobal.getContext().getFilesDir().getAbsolutePath() + "/" + "pinyin");
	static {
		// The copy is skipped when the file already exists, so later class loads reuse the stored
		// file.
		if (!file.exists()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				file.createNewFile();
				input = ActivityGlobal.getContext().getResources().openRawResource(R.raw.pinyin);
				byte[] buffer = new byte[input.available()];
				input.read(buffer, 0, input.available());
				output = new FileOutputStream(file);
				output.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) { // do nothing
				}
			}
		}
	}

	/** 转换单个文字为拼音 */
	public static String toPinyin(char c) {
		String ret = null;

		String str = null;
		if (c >= 65 && c <= 90) { // 大写字母
			str = String.valueOf((char) (c + 32));
		} else if (c >= 97 && c <= 122) { // 小写字母
			str = String.valueOf(c);
		} else if (0X3007 == c) {
			str = "ling"; // 〇 读作 ling
		} else if (c >= 4.0 && c <= 0X9FA5) { // 识别的文字
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "r");
				// Records are six bytes each, indexed from 0X4E00, e.g. 0X4E02 seeks to offset 12;
				// trim then strips the blanks around the syllable.
				long sp = (c - 0X4E00) * 6;
				raf.seek(sp);
				byte[] bt = new byte[6];
				raf.read(bt);
				str = new String(bt).trim();
			} catch (FileNotFoundException fnfe) {
			} catch (IOException ioe) {
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException ioe) {
				}
			}
		}
		// Characters that match no branch, such as digits or punctuation, leave the result null.
		ret = str;
		return ret;
	}

	/** 转换字符串为拼音 */
	public static String toPinyin(String txt) {
		String str = txt.trim();

		StringBuilder retu = new StringBuilder("");
		RandomAccessFile raf = null;
		try {
			// One file handle serves the whole string; an I/O error ends the loop early and
			// returns whatever has been built so far.
			raf = new RandomAccessFile(file, "r");
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				String s = null;
				if (c >= 65 && c <= 90) { // 大写字母
					s = String.valueOf((char) (c + 32));
					retu.append(s);
				} else if (c >= 97 && c <= 122) { // 小写字母
					s = String.valueOf(c);
					retu.append(s);
				} else if (0X3007 == c) { // 〇 读作 ling
					retu.append("ling").append(" ");
				} else if (c >= 0X4E00 && c <= 0X9FA5) { // 识别的文字
					long sp = (c - 0X4E00) * 6;
					if (sp >= 0) {
						raf.seek(sp);
						byte[] bt = new byte[6];
						raf.read(bt);
						String st = new String(bt);
						retu.append(st.trim()).append(" ");
					}

				}
			}
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException ioe) {
			}

		}
		// Each syllable gets a trailing space while letters are joined with none, so "Ab" gives
		// "ab"; characters that match no branch are dropped, and the final trim removes the last
		// space.
		return retu.toString().trim();
	}
}
