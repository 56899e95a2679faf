package gs.util;

public class Util{

	Util(){}
	public static String null2str(String retString)
	{
		if (retString == null)
			retString = "";
		return retString;
	}
	
}
