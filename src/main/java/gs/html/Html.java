/*
 * Builds fixed HTML fragments: header opens a page and adds the stylesheet link, and footer closes
 * the page.
 */
package gs.html;

public class Html {

	static public String header(String title){
		StringBuffer b = new StringBuffer();
		b.append("<HTML>\n<HEAD><TITLE>").append(title).append("</TITLE>\n");
		b.append(Html.style()).append("</HEAD>\n");
		// The body tag is left open here, and footer supplies the closing tags.
		b.append("<BODY BGCOLOR=white>");
		return b.toString();
	}

	public static String footer() {
		return "</BODY></HTML>";
	}

	public static String style() {
		return "<link rel='stylesheet' type='text/css' href='/Grading/styles.css'>";
	}


}
