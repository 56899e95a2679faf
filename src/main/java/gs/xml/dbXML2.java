/*
 * Builds DOM elements for the XSL layouts whose page names start with a given base name, with one
 * child per row named after that row's page. availableLayouts covers every course, and getLayout
 * covers only rows whose course equals COURSE. getXSLFile returns just the file of the first
 * match. Null columns become empty strings.
 */
package gs.xml;

import gs.db.query;
import gs.util.Util;

import java.sql.ResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class dbXML2 extends xXML
{

	/**
	 * Course filter that getLayout places in its query; that method's course argument is not used.
	 */
	String COURSE = "all";

	public Element availableLayouts(Document doc, String basename) throws Exception
	{
		Element layouts = doc.createElement("layouts");			
		// The appended % makes this a prefix match, so base name quiz also matches quiz2.
		ResultSet rs = query.queryData("SELECT DISTINCT * from layouts  WHERE page like ?", basename + "%");		
		while (rs.next())
		{
			String layoutname = Util.null2str(rs.getString("layoutname"));
			String filename = Util.null2str(rs.getString("file"));
			Element temp = doc.createElement(Util.null2str(rs.getString("page")));
			temp.setAttribute("xname", layoutname);
			temp.setAttribute("xfile", filename);						
			layouts.appendChild(temp);
		}		
		return layouts;	
	}

	public Element getLayout(Document doc, String course, String basename) throws Exception
	{		
		Element layouts = doc.createElement("current");
		String filename;
		String layoutname;
		ResultSet rs = query.queryData("SELECT * from layouts " + 
		"WHERE course='" + COURSE +  "'"  +
		" AND page like ?", basename + "%");	
		while (rs.next())
		{
			filename = Util.null2str(rs.getString("file"));
			layoutname = Util.null2str(rs.getString("layoutname"));
			Element temp = doc.createElement(Util.null2str(rs.getString("page")));
			temp.setAttribute("xname", layoutname);
			temp.setAttribute("xfile", filename);						
			layouts.appendChild(temp);
		}
		return layouts;
	}
	
	//Find a xslfile for any given page.	
	public static String getXSLFile(String page) throws Exception{
		String filename = null;;
		ResultSet rs = query.queryData("SELECT file from layouts "+
			"WHERE  page like ?", page + "%");
		//get xslfile
		if (rs.next()){
			filename = Util.null2str(rs.getString("file"));
		}
		return filename;
	}		
}
