/*
 * Renders an HTML template file line by line to a servlet output stream, replacing $name
 * references with values from a Hashtable. Text between <record> and </record> is gathered and
 * printed once for each true return of handleRecord on the RecordParsable, which is given the same
 * table. parseLine finds each dollar sign and hands references to parseVar, which prints a value
 * or a conditional word and returns the rest of the line. parseHtmlOpen, parseHtmlUntilRecord and
 * parseHtmlAfterRecord split this work so a caller can run the record loop itself, calling them in
 * that order.
 */
package gs.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;

public class Parser {

	/**
	 * With no record source, a record block is collected but never printed.
	 */
	public static void parseHtml(String fileName, Hashtable list, ServletOutputStream out) throws IOException, ServletException, SQLException{
		parseHtml(fileName,list,out,null);
	}

	public static void parseHtml(String fileName, Hashtable list, ServletOutputStream out, RecordParsable rs) throws IOException, ServletException, SQLException{
		File f = new File(fileName);
		String line;
		boolean outputFromRecord = false;
		String rline = "";
		int i;

		if(!f.isFile()){
			throw new IOException("Could not open the file " + fileName + ",");
		}
		BufferedReader ins = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
		try{
			while((line = ins.readLine()) != null){
				if(outputFromRecord == false){
					i = line.indexOf("<record>");
					if(i >= 0){
						if(i > 0) parseLine(list, line.substring(0,i), out);
						// Skips the eight characters of "<record>"; the remainder is then checked
						// for the closing tag below.
						line = line.substring(i+8);
						outputFromRecord = true;
					}else{
						parseLine(list, line, out);
					}
				}
				if(outputFromRecord == true){
					i = line.indexOf("</record>");
					if(i >= 0){
						rline += line.substring(0, i);
						if(rs != null){
							while(rs.handleRecord(list)){
								parseLine(list, rline, out);
							}
						}
						// Skips the nine characters of "</record>", and whatever follows is
						// printed as its own line.
						line = line.substring(i+9);
						parseLine(list, line, out);
						outputFromRecord = false;
						rline = "";
					}else{
						// Joined with a newline, so a block opened mid-line starts with a newline.
						rline += "\n" + line;
					}
				}
			}
		}finally{
			ins.close();
		}
	}

	public static void parseLine(Hashtable list, String line, ServletOutputStream out) throws IOException, ServletException{
		int i = line.indexOf("$");
		while(i >= 0 && line.length() > 1){
			if(i != 0){
				// An escaped dollar is printed literally: for "a\$b", i is 2, the line becomes
				// "a$b", "a$" is printed and "b" remains.
				if(line.charAt(i-1) == '\\') line = line.substring(0,i-1) + line.substring(i);
				out.print(line.substring(0, i));
				line = line.substring(i);
			}else{
				// A dollar not followed by an identifier start is printed as is; a lone trailing
				// dollar ends the loop and goes out through println.
				if(Character.isUnicodeIdentifierStart(line.charAt(1))){
					line = parseVar(list, line, out);
				}else{
					out.print(line.substring(0,1));
					line = line.substring(1);
				}
			}
			i = line.indexOf("$");
		}
		out.println(line);
	}

	public static String parseVar(Hashtable list, String line, ServletOutputStream out) throws IOException, ServletException{
		String varName = "";
		int i=1;
		boolean special = false;
		String emptyText = "empty";
		String fullText = "full";
		boolean zeroCheck = false;
		String numx = null;

		if(line.length() <= 1) return line;
		while(i < line.length() && Character.isUnicodeIdentifierPart(line.charAt(i))){
			varName += line.charAt(i);
			i++;
		}
		// "$name#" prints "empty" when the value is missing or empty and "full" otherwise; "#0"
		// also treats "0" as empty.
		if(line.startsWith("#", i)){
			// for IF I want to know if its empty
			special = true;
			i++;
			if(line.startsWith("0", i)){
				zeroCheck = true;
				i++;
			}
		}else if(line.startsWith("*", i)){
			// IF it contains ANYTHING.
			special = true;
			fullText = "*";
			emptyText="";
			i++;
		}else if(line.startsWith("%", i)){  // array indexing special code!
			// The name is prefixed with the "start" value, so with start "3", "$row%" prints the
			// value of "3row" or nothing, while "%#" keeps the empty/full words.
			varName = ((String)list.get("start")) + varName;
			special = true;
			i++;
			if(line.startsWith("#", i)){    // array indexing w/o any referencing
				i++;
			}else{
				emptyText= "";
				fullText= (String)list.get(varName);
			}
		}
		// "$qty`x5`" with qty "4" prints "20"; with qty missing it prints "0".
		if(line.startsWith("`", i)){       // multiply the value by the given factor
			special = true;
			i++;
			if(line.charAt(i) == 'x'){
				numx = "";
				i++;
				while(line.charAt(i) != '`'){
					numx += line.charAt(i);
					i++;
				}
				i++;
				String value = (String)list.get(varName);
				if(value != null){
					fullText = Integer.toString(Integer.parseInt(numx) * Integer.parseInt(value));
				}else{
					emptyText = "0";
				}
			}
		}
		if(!varName.equals("")){
			if(special){
				String value = (String)list.get(varName);
				if(value == null || value.equals("")){
					out.print(emptyText);
				}else if(zeroCheck && value.equals("0")){
					out.print(emptyText);
				}else{
					out.print(fullText);
				}
			}else{
				out.print((String)list.get(varName));
			}
			line = line.substring(i);
		}
		return line;
	}

	public static BufferedReader parseHtmlOpen(String fileName) throws IOException, ServletException, SQLException{
		File f = new File(fileName);

		if(!f.isFile()){
			throw new IOException("Could not open the file " + fileName + ",");
		}
		return new BufferedReader(new InputStreamReader(new FileInputStream(f)));
	}

	/**
	 * Returns the record template without its closing tag, dropping any text after that tag on the
	 * same line, or "" at end of file.
	 */
	public static String parseHtmlUntilRecord(Hashtable list, ServletOutputStream out, BufferedReader ins) throws IOException, ServletException, SQLException{
		String line;
		boolean outputFromRecord = false;
		String rline = "";
		int i;

		while((line = ins.readLine()) != null){
			if(outputFromRecord == false){
				i = line.indexOf("<record>");
				if(i >= 0){
					if(i > 0) parseLine(list, line.substring(0,i), out);
					line = line.substring(i+8);
					outputFromRecord = true;
				}else{
					parseLine(list, line, out);
				}
			}
			if(outputFromRecord == true){
				i = line.indexOf("</record>");
				if(i >= 0){
					rline += line.substring(0, i);
					return rline;
				}else{
					rline += "\n" + line;
				}
			}
		}
		return "";
	}

	public static void parseHtmlAfterRecord(Hashtable list, ServletOutputStream out, BufferedReader ins) throws IOException, ServletException, SQLException{
		String line;

		while((line = ins.readLine()) != null){
			parseLine(list, line, out);
		}
		// The reader is closed here, so this call ends the sequence started by parseHtmlOpen.
		ins.close();
	}
}
