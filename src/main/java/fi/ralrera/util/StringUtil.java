package fi.ralrera.util;

import java.util.Vector;

public class StringUtil {    
    /**
     * Splits the string at every occurrence of the separator.
     * 
     * @param str
     *            the string to split
     * @param sep
     *            the separator
     * @return the parts between the separators
     */
    public static String[] split(final String str, final String sep) {
    	String internalStr = str;
        int i;
        Vector<String> nodes = new Vector<String>();

        // Parse nodes into vector
        i = internalStr.indexOf(sep);
        // Leading or trailing separators give empty strings, so there is always at least one
        // element. For example, ";a;" gives "", "a", "".
        while (i >= 0) {
            nodes.addElement(internalStr.substring(0, i));
            internalStr = internalStr.substring(i + sep.length());
            i = internalStr.indexOf(sep);
        }

        // Get the last node
        nodes.addElement(internalStr);

        // Create split string array
        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (i = 0; i < nodes.size(); i++) {
                result[i] = nodes.elementAt(i);
            }
        }
        return result;        
    }
    
    public String byte2str(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; b != null && i < b.length; i++) {
            int v = b[i] & 0xFF;
            // Bytes below 0x20 are dropped, and the rest map straight to chars 0x20 to 0xFF.
            if (v >= 0x20)
                sb.append((char) v);
        }
        return sb.toString();
    }
    

	/**
	 * Replaces all occurrencies of the <code>find</code> string in <code>s</code> with string
	 * <code>replace</code>.
	 * 
	 * @param s
	 *            the string where to replace
	 * @param find
	 *            the string to replace
	 * @param replace
	 *            the string to replace with
	 * @return the resulting string
	 */
    public static String replace(String s, String find, String replace) {
		if (s == null || find == null)
			return s;
		if (replace == null)
			replace = "";

		int index = s.indexOf(find);
		while (index != -1) {
			s = s.substring(0, index) + replace + s.substring(index + find.length());
			// Scanning resumes after the inserted text, so a replacement that contains find is not
			// matched again. For example, "a" to "aa" on "a" gives "aa".
			index += replace.length();
			index = s.indexOf(find, index);
		}

		return s;
	}
    
    /**
	 * Processes received content string to array of listed values from the same category.
	 * 
	 * @param content
	 *            a string of category's data to be listed. Delimeter between values is ";".
	 * @return String array of values from content field
	 */
	public String[] processContent(String content) {
		String recievedContent = content;
		int start = 0;
		// A trailing ";" adds no value, so "a;b;" gives two values, "a" and "b".
		int iterationsAmount = getAmountOfDelimiters(recievedContent);

		String[] dataArray = new String[iterationsAmount];

		for (int i = 0; i < iterationsAmount; i++) {
			int end = recievedContent.indexOf(";");
			if (end != -1) {
				String value = recievedContent.substring(start, end);
				dataArray[i] = value;
				recievedContent = recievedContent.substring(end + 1);
			} else {
				// Only the last value, with no ";" after it, is trimmed.
				dataArray[i] = recievedContent.substring(start).trim();
			}
		}
		return dataArray;
	}
	
	/**
	 * Gets amount of delimiters in given string. Delimiter is ";"
	 * 
	 * @param content
	 *            a string
	 */
	public int getAmountOfDelimiters(String content) {
		String recievedContent = content;
		// One delimiter means 2 substrings, two delimiters 3 substrings and so on. That's why we initialize variable as "1".
		int delimetersAmount = 1;
		int messageLength = recievedContent.length();
		for (int letter = 0; letter < messageLength; letter++) {
			if (letter == messageLength - 1) { // If last character is ";" it won't be added as an extra length.
				continue;
			}
			if (recievedContent.substring(letter, letter+1).equals(";")) {
				delimetersAmount++;
			}
		}
		return delimetersAmount;
	}
	
	public static String byteArrayToHexString(byte[] in) {
		
		// Both null and empty input give null, not an empty string. Otherwise each byte gives two
		// uppercase hex digits.
		if (null == in)
			return null;
		
		byte ch = 0x00;
		
		int i = 0; 
		if (in == null || in.length <= 0) 
			return null;
		
		String[] pseudo = {"0", "1", "2","3", "4", "5", "6", "7", "8",
		"9", "A", "B", "C", "D", "E", "F" };
		
		StringBuffer out = new StringBuffer(in.length * 2);
		
		while (i < in.length) 
		{
			// The byte is sign-extended when shifted, so the mask after the shift is needed. For
			// 0xAB, in[i] & 0xF0 is the byte -96, the shift and cast give 0xFA, and & 0x0F leaves
			// 0x0A, which prints "A".
			ch = (byte) (in[i] & 0xF0); 
			ch = (byte) (ch >>> 4);
			ch = (byte) (ch & 0x0F); 
			out.append(pseudo[ch]);
			ch = (byte) (in[i] & 0x0F); 
			out.append(pseudo[ch]); 
			i++; 
		}
		
		return new String(out);
	}
	
	/**
	* Encode spaces -> %20 , used with URLs
	*/
	private String URLencodeSpaces(String s) {
		
		if(s==null)
	     return null;
	    
	    StringBuffer tmp = new StringBuffer();
	    int i=0;
	    
	    // Runs until charAt goes past the end of the string
	    while(true) {
	      // The loop ends only when charAt runs past the end and throws, and that exception
	      // returns the built string.
	      try { 
	        int b=s.charAt(i++);
	        
	        if(b == 32) { //Only this is implemented...
	          tmp.append("%");
	          if(b <= 0xF)
	            tmp.append("0");
	          tmp.append(Integer.toHexString(b));
	        } else 
	          tmp.append((char)b);
	      } catch(Exception e) {
	        return tmp.toString();   
	      }   
	    }
		
	}
	
	public static String removeHtml(String text) {
    	try {
    		// A null text throws here, is caught, and null is returned. Text with no "<" is
    		// returned untrimmed.
    		int idx = text.indexOf("<");
    		if(idx != -1){
    			String plainText = "";
    			
    			String htmlText = text;
    			int htmlStartIndex = htmlText.indexOf("<", 0);
    			
    			if(htmlStartIndex != -1){
	    			while (htmlStartIndex >= 0) {
	    				int htmlEndIndex = htmlText.indexOf(">", htmlStartIndex);
	    				if (htmlEndIndex == -1) {
	    					// Unclosed "<" is kept as plain text
	    					break;
	    				}
	    				// Everything from "<" to the next ">" is dropped, so "a<b>c" gives "ac".
	    				plainText = plainText + htmlText.substring(0, htmlStartIndex);
	    				htmlText = htmlText.substring(htmlEndIndex + 1);
	    				htmlStartIndex = htmlText.indexOf("<", 0);
	    			}
	    			plainText = plainText + htmlText;
	    			
	    			plainText = plainText.trim();
	    			text = plainText;
    			}
    		}
    	} catch (Exception e) {
    		System.err.println("Error while removing HTML: " + e.toString());
    	}
    	return text;
    }

}
