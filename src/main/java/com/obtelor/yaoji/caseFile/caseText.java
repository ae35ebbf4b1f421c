/*
 * Screens text for banned content in two passes and prints its progress to standard output. The
 * first pass lowercases both the text and each listed word and checks for a substring match. Only
 * if no word matches does the second pass try each regex in turn, looking for standalone digit
 * runs. The result is only printed, never returned, and main runs the check on four sample
 * strings.
 */
package com.obtelor.yaoji.caseFile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class caseText {
	
	/**
	 * Matching lowercases both sides, so "b" and "B" catch the same text, and any single-letter
	 * entry matches any string containing that letter.
	 */
	private static ArrayList<String> sensitiveWords = new ArrayList<String>() {
		{
			add("abc");
			add("ABD");
			add("DEF");
			add("NIHAO");
			add("\ufffd\ufffd\ufffd");
			add("b");
			add("B");
			add("sB");
		}
	};

    private static ArrayList<String> regexs = new ArrayList<String>() {
        {
            // The lookarounds stop a match from sitting inside a longer digit run: "123456789" (9
            // digits) matches, while a 16-digit run fails here because no 7 to 12 digit slice of
            // it has non-digits on both sides.
            add("(?<!\\d)(\\d{7,12})(?!\\d)");
            // Matches a run of exactly 16 digits with no digit before or after it.
            add("(?<!\\d)(\\d{16})(?!\\d)");
        }
    };
	
	public static void main(String[] args) {
		String textOne ="ABC\ufffd\ufffd\u0539\ufffd\ufffd\u07ff\u01a3\ufffd\ufffd\ufffdu/hnhgmhm";
		String textTwo ="130  0000 0000\ufffd\ufffd\ufffd\ufffdu/hnhgmhm";
		String textThree="ABC\ufffd\ufffd\u0539\ufffd\ufffd\u07ff\u01a3\ufffd\ufffd\ufffdu/600000000000000000 fgdbst";
		String textFour="1234567890123456  70  \ufffd\ufffd\ufffd\ufffdu/123456789 ";
		initOut(textOne);
		initOut(textTwo);
		initOut(textThree);
		initOut(textFour);
	}

	 /**
	  * Trims before matching; breaking on the first hit keeps contains true, because without the
	  * break each later word would overwrite it.
	  */
	 private static void initOut(String string) {
	        System.out.println("initOut----------------- -----*******************************************************************************************-----------"+string);
	        string = string.trim();
	        boolean contains=false;
	        for (String sp : sensitiveWords) {
	            contains = string.toLowerCase().contains(sp.toLowerCase());
	            System.out.println("initOut----------------- contains-------00000000000000000000");
	            if (contains) {
	                System.out.println("initOut----------------- contains-------------------------------9999999999999999999999---------"+string);
	                break;
	            }
	            System.out.println("initOut----------------- contains-------11111111111111111111111111");
	        }
	        if(!contains){
	            for (String regex : regexs) {
	                System.out.println("initOut----------------- compile-------55555555555555555555555");
	                // Each pattern is compiled again on every call.
	                Pattern pat = Pattern.compile(regex);
	                Matcher mat = pat.matcher(string);
	                if (mat.find()) {
	                    System.out.println("initOut----------------- contains-----------------------------------666666666666666666666666666------"+regex);
	                    break;
	                }
	                System.out.println("initOut----------------- compile-------7777777777777777777777777777777");
	            }
	        }
	    }
}
