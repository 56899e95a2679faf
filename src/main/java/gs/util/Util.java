package gs.util;

public class Util{

	Util(){}
	public static String null2str(String retString)
	{
		if (retString == null)
			retString = "";
		return retString;
	}

	/* text for a '...' string of a page's script: it can neither end the string nor the script */
	public static String escapeJs(String s)
	{
		// Backslashes go first, or the backslashes added before quotes would be doubled.
		return null2str(s).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
			.replace("<", "\\x3C").replace("\r", "\\r").replace("\n", "\\n");
	}
	
}
