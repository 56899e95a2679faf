/*
 * Maps rows of the students table onto a database subclass that keeps column values in the
 * inherited fields table and mirrors a few of them in public fields. The two-argument constructor
 * loads one row into fields and then calls setIdentification. That call copies accesscode, gspwd
 * and course into public fields and splits a stored idnum of the form id + 'Z' + expiry into idnum
 * and expire. update relies on that load, since it reads the oldaccesscode entry saved there.
 * Static helpers look students up by access code or id number, and the list methods query one
 * course ordered by last then first name, each paired with a method naming its columns.
 */
package gs.dbxml;

import com.ibm.xml.parser.TXDocument;

import gs.db.database;
import gs.db.query;
import gs.db.update;
import gs.util.Util;

import java.sql.ResultSet;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class dbxStudent extends database 
{
	public String accesscode;
	public String gspwd;
	public String course;
	public String idnum;
	public long expire;

	/**
	 * Static methods have no instance to call getTableName on, so they read this name directly.
	 */
	static String tablename="students";

	public dbxStudent()
	{
	}
	public dbxStudent(String course)
	{
		this.course=course;
	}
	/**
	 * Only the first row matching both keys is loaded; when none matches, the StudentNotFound
	 * exception is raised and rethrown unchanged by the catch below.
	 */
	public dbxStudent(String accesscode, String course) throws Exception
	{
		String queryString="SELECT * from "+getTableName()+" WHERE accesscode =? AND course=?";
		try 
		{
			ResultSet rs1 = query.queryData(queryString,accesscode,course);
			System.out.println("dbxStudent:queryString:"+queryString);
			if(rs1.next()) 
			{
				fields.put("accesscode",Util.null2str(rs1.getString("accesscode")));
				// oldaccesscode keeps the key as loaded, so if the accesscode entry is later
				// changed, updateSQL can detect the rename and update can still locate the
				// original row.
				fields.put("oldaccesscode",Util.null2str(rs1.getString("accesscode")));
				fields.put("gspwd",Util.null2str(rs1.getString("gspwd")));
				fields.put("course",Util.null2str(rs1.getString("course")));
				fields.put("studentid",Util.null2str(rs1.getString("studentid")));
				fields.put("idnum",Util.null2str(rs1.getString("idnum")));
				fields.put("firstname",Util.null2str(rs1.getString("firstname")));
				fields.put("midname",Util.null2str(rs1.getString("midname")));
				fields.put("lastname",Util.null2str(rs1.getString("lastname")));
				fields.put("email",Util.null2str(rs1.getString("email")));
				fields.put("dept",Util.null2str(rs1.getString("dept")));
				fields.put("url",Util.null2str(rs1.getString("url")));
				fields.put("picurl",Util.null2str(rs1.getString("picurl")));
				fields.put("class",Util.null2str(rs1.getString("class")));
				fields.put("systemslogin",Util.null2str(rs1.getString("systemslogin")));
				fields.put("systemspwd",Util.null2str(rs1.getString("systemspwd")));
				setIdentification();
			} 
			else 
			{
				throw new Exception("GS:dbxStudent:StudentNotFound: Student could not be found.(dbxStudent)");
			}
		} 
		catch (Exception e) 
		{            
			throw e;
		}
	}

	//============public methods==============

	public void add() throws Exception
	{
		update.updateData(insertSQL(),values());
	}
	/**
	 * Arguments follow the placeholder order: login and pwd fill the SET part, then accesscode and
	 * course fill the WHERE part.
	 */
	public void changePassword(String accesscode, String course, String login, String pwd) throws Exception
	{
		update.updateData(updateFieldsSQL("systemslogin=?,systemspwd=?","accesscode=? AND course=?"),login,pwd,accesscode,course);
	}
	/**
	 * Matches idnum exactly, so a stored value carrying a 'Z' expiry suffix is not found here,
	 * unlike in findbyIdNumber; returns null when no row matches.
	 */
	public static String checkStudentID(String id) throws Exception
	{
		String queryString="SELECT accesscode from " + tablename + " WHERE idnum =?";
		try 
		{
			ResultSet rs1 = query.queryData(queryString,id);
			if(rs1.next()) 
			{
				return Util.null2str(rs1.getString("accesscode"));
			}
			else
			{
				return null;
			}
		} 
		catch (Exception e) 
		{            
			throw e;
		}
	}
	public ResultSet classList(String course)throws Exception
	{
		return records("firstname,midname,lastname,email,url,picurl","course=?","lastname,firstname",course);
	}
	/**
	 * Names the columns that classList selects, in the same order.
	 */
	public String classListFields(String course)throws Exception
	{
		return "firstname,midname,lastname,email,url,picurl";
	}
	public ResultSet classPasswordList(String course)throws Exception
	{
		return records("accesscode,firstname,midname,lastname,email,url,systemslogin,systemspwd","course=?","lastname,firstname",course);
	}
	/**
	 * Names the columns that classPasswordList selects, in the same order.
	 */
	public String classPasswordListFields(String course)throws Exception
	{
		return "accesscode,firstname,midname,lastname,email,url,systemslogin,systemspwd";
	}
	/**
	 * Removes the student's row and the rows keyed by the same accesscode and course in answers,
	 * grades and performances; the students table is named literally here rather than through
	 * tablename.
	 */
	public static void delete(String accesscode,String course) throws Exception
	{
		String select="accesscode=? AND course=?";
		update.updateData("DELETE FROM students WHERE "+select,accesscode,course);
		update.updateData("DELETE FROM answers WHERE "+select,accesscode,course);
		update.updateData("DELETE FROM grades WHERE "+select,accesscode,course);
		update.updateData("DELETE FROM performances WHERE "+select,accesscode,course);
	}
	/**
	 * Checks the access code across every course, so true means some course already uses it.
	 */
	public static boolean existence(String accesscode) throws Exception
	{
		String queryString="SELECT accesscode from " + tablename + " WHERE accesscode=?";
		ResultSet rs1 = query.queryData(queryString,accesscode);
		if (rs1.next())
		{
			return true;
		}
		return false;
	}
	public static dbxStudent findbyIdNumber(String id) throws Exception
	{
		// the stored idnum may carry an expiry after a 'Z' separator
		ResultSet rs1 = query.queryData("SELECT accesscode,course from "+tablename+" WHERE idnum =? OR idnum LIKE ?",id,id+"Z%");
		rs1.next();
		return new dbxStudent(rs1.getString("accesscode"),rs1.getString("course"));
	}
	public static Hashtable getEmptyFields() throws Exception
	{
		Hashtable fl =new Hashtable();
		fl.put("accesscode","");
		fl.put("gspwd","");
		fl.put("course","");
		fl.put("studentid","5");
		fl.put("idnum","");
		fl.put("firstname","");
		fl.put("midname","");
		fl.put("lastname","");
		fl.put("email","");
		fl.put("dept","");
		fl.put("url","");
		fl.put("picurl","");
		fl.put("class","");
		fl.put("systemslogin","");
		fl.put("systemspwd","");
		return fl;
	}
	public String getFieldNames() { return "accesscode,gspwd,course,studentid,idnum,firstname,midname,lastname,email,dept,url,picurl,class,systemslogin,systemspwd";}


	public static Hashtable getFields(String course) throws Exception
	{
		return (new dbxStudent(course)).getFields();
	}

	public String getTableName()
	{
		return tablename;
	}
	/**
	 * Filters on the instance's course field, so the object must have been built with a course;
	 * All switches from five columns to every column.
	 */
	public ResultSet listStudents(boolean All) throws Exception
	{
		String fieldList="accesscode,firstname,midname,lastname,url";
		if (All)
		{
			fieldList="*";
		}
		return records(fieldList,"course=?","lastname,firstname",course);
	}
	/**
	 * Mirrors listStudents: all field names when All is true, otherwise its five columns.
	 */
	public String listStudentsFields(boolean All) throws Exception
	{
		if (All==true)
		{
			return getFieldNames();
		}
		else
		{
			return "accesscode,firstname,midname,lastname,url";
		}
	}
	/**
	 * Writes into the caller's array, which needs at least three slots, and returns courseName
	 * unchanged. The checks run in order, so a student with no systemslogin goes to list[1] even
	 * when an email exists; one with a login but no email goes to list[2]; all others add their
	 * email followed by ",\n" to list[0].
	 */
	public String majordomoList(String courseName,String[] list) throws Exception 
	{
		list[0]="";//active
		list[1]="";//password
		list[2]="";//email is null
		ResultSet rs=records("firstname,midname,lastname,email,systemslogin","course=?","lastname,firstname",courseName);
		while(rs.next())
		{
			if(Util.null2str(rs.getString("systemslogin")).equals(""))
			{
				list[1]+=Util.null2str(rs.getString("firstname"))+" "+Util.null2str(rs.getString("midname"))+" "+Util.null2str(rs.getString("lastname"))+"<br>";
			}
			else if (Util.null2str(rs.getString("email")).equals(""))
			{
				list[2]+=Util.null2str(rs.getString("firstname"))+" "+Util.null2str(rs.getString("midname"))+" "+Util.null2str(rs.getString("lastname"))+"<br>";
			}
			else
			{
				list[0]+=Util.null2str(rs.getString("email"))+",\n";
			}
		}
		return courseName; 
	}
	/**
	 * Names the columns for this list, matching those of classPasswordList.
	 */
	public String majordomoListFields(String courseName) throws Exception 
	{
		return "accesscode,firstname,midname,lastname,email,url,systemslogin,systemspwd"; 
	}
	/**
	 * Stores idnum + "Z" + expire, e.g. idnum "4711" and expire 1700 give "4711Z1700", which
	 * setIdentification splits back; the fields table is not changed by this call.
	 */
	public void makeIDHardCopy() throws Exception
	{
		update.updateData("UPDATE "+getTableName()+" SET  idnum=?"+" WHERE accesscode=? AND course=?",idnum+"Z"+Long.toString(expire),accesscode,course);
	}
	/**
	 * Emits one JavaScript statement per student, calling Recipient with "last, first mid", the
	 * fixed group 'Students', the url, the picture url and the email, each escaped with
	 * Util.escapeJs. The text refers to a recipient array and a counter n, which the receiving
	 * script must define.
	 */
	public String postOffice(String course) throws Exception
	{
		String queryString="SELECT firstname, midname, lastname,email,url,picurl  from " +tablename+ " WHERE course = ? ORDER BY lastname,firstname";
		String postoffice="";
		try 
		{
			ResultSet rs = query.queryData(queryString,course);
			while (rs.next()) 
			{
				String pic=Util.null2str(rs.getString("picurl"));
				String url=Util.null2str(rs.getString("url"));
				String name=Util.null2str(rs.getString("lastname")) +", "+Util.null2str(rs.getString("firstname"))+" "+Util.null2str(rs.getString("midname"));
				postoffice+="recipient[n++] = new Recipient('"+Util.escapeJs(name)+"' ";
				postoffice+=",'Students'";
				postoffice+=",'"+Util.escapeJs(url)+"'";
				postoffice+=",'"+Util.escapeJs(pic)+"'";
				postoffice+=",'"+Util.escapeJs(rs.getString("email"))+"');";
			}
			return postoffice;
		}
		catch (Exception e) 
		{            
			throw e;
		}
	}
	/**
	 * Reads only from fields, so it must follow a load that filled accesscode, gspwd, course and
	 * idnum.
	 */
	public void setIdentification()
	{
		accesscode=(String)fields.get("accesscode");
		gspwd=(String)fields.get("gspwd");
		course=(String)fields.get("course");

		// stored idnum may carry an expiry after a 'Z' separator
		String idnum=(String) fields.get("idnum");
		// Splits at the first 'Z': "4711Z1700" gives idnum "4711" and expire 1700. Text after the
		// 'Z' must parse as a long or Long.parseLong throws; without a 'Z', expire keeps its
		// previous value.
		int index=idnum.indexOf('Z');
		if (index>=0)
		{
			this.idnum=idnum.substring(0,index);
			expire=Long.parseLong(idnum.substring(index+1));
		}
		else
		{
			this.idnum=idnum;
		}
	}
	/**
	 * Keeps the fields entry and the public idnum in step, since different methods read one or the
	 * other.
	 */
	public void setidnum(String v)
	{
		fields.put("idnum",v);
		this.idnum=v;
	}
	/**
	 * Loads the matching row into fields and sets identification as the two-argument constructor
	 * does, throwing when none matches; the returned document is built before the row is read.
	 */
	public Document studentAsXMLDocument(String accesscode,String course) throws Exception
	{
		String queryString="SELECT * from "+getTableName()+" WHERE accesscode =? AND course=?";
		Document document= new TXDocument();
		try 
		{
			ResultSet rs1 = query.queryData(queryString,accesscode,course);
			System.out.println("XML:dbxStudent:queryString:"+queryString);
			Node coursenode = document.createElement("course");
			Node studentnode = document.createElement("student");
			Node namenode = document.createElement("name");
			Node textnode = document.createTextNode("Ali Veli");
			namenode.appendChild(textnode);
			studentnode.appendChild(namenode);
			coursenode.appendChild(studentnode);
			document.appendChild(coursenode);

			Node studentnode2 = document.createElement("student");
			Node namenode2 = document.createElement("name");
			Node textnode2 = document.createTextNode("Ali Veli 49 50");
			namenode2.appendChild(textnode2);
			studentnode2.appendChild(namenode2);
			coursenode.appendChild(studentnode2);

			if(rs1.next()) 
			{
				System.out.println("queryString: FOUND");
				fields.put("accesscode",Util.null2str(rs1.getString("accesscode")));
				fields.put("oldaccesscode",Util.null2str(rs1.getString("accesscode")));
				fields.put("gspwd",Util.null2str(rs1.getString("gspwd")));
				fields.put("course",Util.null2str(rs1.getString("course")));
				fields.put("studentid",Util.null2str(rs1.getString("studentid")));
				fields.put("idnum",Util.null2str(rs1.getString("idnum")));
				fields.put("firstname",Util.null2str(rs1.getString("firstname")));
				fields.put("midname",Util.null2str(rs1.getString("midname")));
				fields.put("lastname",Util.null2str(rs1.getString("lastname")));
				fields.put("email",Util.null2str(rs1.getString("email")));
				fields.put("dept",Util.null2str(rs1.getString("dept")));
				fields.put("url",Util.null2str(rs1.getString("url")));
				fields.put("picurl",Util.null2str(rs1.getString("picurl")));
				fields.put("class",Util.null2str(rs1.getString("class")));
				fields.put("systemslogin",Util.null2str(rs1.getString("systemslogin")));
				fields.put("systemspwd",Util.null2str(rs1.getString("systemspwd")));
				setIdentification();
			} 
			else 
			{
				throw new Exception("GS:dbxStudent:StudentNotFound: Student could not be found.(dbxStudent)");
			}
		} 
		catch (Exception e) 
		{            
			throw e;
		}    
		return document;
	}
	/**
	 * Looks at every row with this accesscode in any course. Returns false if any exist; array[0]
	 * and array[1] then hold gspwd and course of the last row read, except that array[1] becomes
	 * this.course when some row is in this course. Example: rows in math and phys with course
	 * "math" give false, phys's gspwd and "math". Needs course non-null and at least two array
	 * slots.
	 */
	public boolean uniqueness(String[] array) throws Exception
	{
		ResultSet rs1 = query.queryData("SELECT accesscode,gspwd,course from " +tablename + " WHERE accesscode=?",accesscode);
		int f=0;
		boolean result=true;//unique
		while (rs1.next())
		{
			result=false;
			if (course.equals(Util.null2str(rs1.getString("course"))))
				f=1;
			array[0]=Util.null2str(rs1.getString("gspwd"));
			array[1]=Util.null2str(rs1.getString("course"));
		}
		if (f!=0) array[1]=course;
		return result;
	}

	public void update() throws Exception
	{
		// updateSQL() is evaluated before setValues, so related tables are renamed before the
		// students row is updated; the WHERE keys are oldaccesscode and course, locating the row
		// as originally loaded.
		update.updateData(updateSQL(),setValues(fields.get("oldaccesscode"),course));
	}
	public String updateSQL() throws Exception
	{
		String oldaccesscode=(String)fields.get("oldaccesscode");
		// Requires the oldaccesscode entry from a load. With old "a1" and new "b2", rows in
		// answers, grades and performances for a1 in this course are moved to b2.
		if (!oldaccesscode.equals(accesscode))
		{
			String set=" SET accesscode=? WHERE accesscode =? AND course=?";
			update.updateData("UPDATE answers "+set,accesscode,oldaccesscode,course);
			update.updateData("UPDATE grades "+set,accesscode,oldaccesscode,course);
			update.updateData("UPDATE performances "+set,accesscode,oldaccesscode,course);	
		}
		return updateSQL("accesscode=? AND course=?");
	}

}
