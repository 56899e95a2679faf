/*
 * Builds DOM elements that describe the XSL layouts stored in the layouts table. findLayout looks
 * up one layout by course and page and writes its name and file as xname and xfile attributes.
 * getLayout applies it to a page and to that page's EDIT and NEW variants. layoutSelector lists
 * every layout for a page, across all courses, as xsllayout children, and availableLayouts does
 * the same for the three variants.
 */
package gs.xml;

import gs.db.query;

import java.sql.ResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class dbXML extends xXML
{

	public Element findLayout(Element tree, String course, String page) throws Exception
	{
		
		ResultSet xsllayout = query.queryData("SELECT * from layouts  WHERE course=? AND page=?", course, page);
		
		String filename,layoutname;		
		// Only the first matching row is used; with no row, a fixed quiz file and the name default
		// are written instead.
		if (xsllayout.next())
		{
			filename = xsllayout.getString("file");
			layoutname = xsllayout.getString("layoutname");
		} else
		{
			filename = "/export/home/gsuser/xml/XSL/quiz.xsl";
			layoutname = "default";
		}
		// The attributes go onto the element passed in, so the returned element is that same
		// element.
		tree.setAttribute("xname", layoutname);
		tree.setAttribute("xfile", filename);
		return tree;
	}
	
	public Element getLayout(Document doc, String course, String page) throws Exception
	{		
		Element layouts = doc.createElement("current");
		findLayout(layouts, course, page);	
		Element editmode = doc.createElement("editmode");
		layouts.appendChild(editmode);
		// Prefixing the page name, so that quiz becomes EDITquiz, selects the edit-mode layout for
		// the same course.
		findLayout(editmode, course, "EDIT"+page);
		Element newmode = doc.createElement("newmode");
		layouts.appendChild(newmode);
		findLayout(newmode, course, "NEW"+page);
		return layouts;
	}
	
	public Element layoutSelector(Document doc, Element branch, String page) throws Exception
	{
		ResultSet rs = query.queryData("SELECT DISTINCT * from layouts  WHERE page=?", page);	
		// Each row adds a child, so an unknown page leaves the branch with no children.
		while (rs.next())
		{
			String layoutname = rs.getString("layoutname");
			String filename = rs.getString("file");
			Element temp = doc.createElement("xsllayout");
			temp.setAttribute("xname", layoutname);
			temp.setAttribute("xfile", filename);						
			branch.appendChild(temp);
		}		
		return branch;
	}

	public Element availableLayouts(Document doc, String page) throws Exception
	{
		Element layouts = doc.createElement("layouts");
		layoutSelector(doc, layouts, page);
		Element editmode = doc.createElement("editmode");
		layoutSelector(doc, editmode, "EDIT"+page);
		layouts.appendChild(editmode);
		Element newmode = doc.createElement("newmode");
		layoutSelector(doc, newmode, "NEW"+page);
		layouts.appendChild(newmode);
		return layouts;	
	}

}
