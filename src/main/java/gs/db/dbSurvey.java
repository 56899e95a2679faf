/*
 * Maps rows of the surveys table, one row per question of a named survey in a course, keyed by
 * course, surveyname and qid. The three-argument constructor loads one row into the inherited
 * fields map, then copies the key into the public fields through setIdentification, and update
 * uses those fields to find its row. makeSurvey rebuilds a survey by deleting its rows and
 * answers, then copying each question's text and category from dbQuestion and calling add.
 * saveSurvey parses an answer string and inserts one answers row per answer.
 */
package gs.db;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class dbSurvey extends database
{ public String course;
  public String surveyname;
  public String qid;

  static String tablesurvey = "surveys";

  public dbSurvey() {}

  public dbSurvey(String course)
  { this.course = course;
  }
    
  /**
   * Throws if no row matches, and qid must parse as an integer or Integer.valueOf fails before the
   * query runs.
   */
  public dbSurvey(String course, String surveyname, String qid) throws Exception
  { String sql = "SELECT * from " + getTableName() + " WHERE course=? AND surveyname=? AND qid =?";
    try
    { ResultSet rs = query.queryData(sql, course, surveyname, Integer.valueOf(qid));
      if (rs.next())
      { fields.put("course", database.null2str(rs.getString("course")));
        fields.put("surveyname", database.null2str(rs.getString("surveyname")));
        fields.put("qid", Integer.toString(rs.getInt("qid")));
        fields.put("question", database.null2str(rs.getString("question")));
        fields.put("category", database.null2str(rs.getString("category")));
        // Keeps the public key fields equal to the loaded row so a later update targets it.
        setIdentification();
      }
      else 
        throw new Exception("dbSurvey:SurveyNotFound: Survey could not be found.(dbSurvey)");
    }
    catch (Exception e)
    { throw e;
    }
  }

  // Inserts the current fields; if the row already exists, updates it instead
  public void add() throws Exception
  { try
    { update.updateData(insertSQL(), values());
    }
    catch (Exception e)
    { update();
    }
  }

  /**
   * Returns qids ordered by category then qid, each preceded by a space after an initial space:
   * qids 3 and 7 give "  3 7", and no rows give " ".
   */
  public String currentQuestionList(String course, String surveyname) throws Exception
  { String list = " ";

    ResultSet rs = records("*", "course=? AND surveyname=?", "category,qid", course, surveyname);
    while (rs.next())
      list += " " + Integer.toString(rs.getInt("qid"));
    return list;
  }

  public static Hashtable getEmptyFields() throws Exception
  { Hashtable emptyFields = new Hashtable();

    emptyFields.put("course", "");
    emptyFields.put("surveyname", "");
    emptyFields.put("question", "");
    emptyFields.put("qid", "");
    emptyFields.put("category", "");
    return emptyFields;
  }

  public String getFieldNames()
  { return "course,surveyname,qid,question,category";
  }

  public static Hashtable getFields(String course, String surveyname, String qid) throws Exception
    { dbSurvey survey = new dbSurvey(course, surveyname, qid);
        return survey.getFields();
    }

    public Object[] values() {
	// The order must match getFieldNames, since these values fill the insert's placeholders; a
	// non-numeric qid throws here.
	return new Object[] {getS("course"), getS("surveyname"), Integer.valueOf(getS("qid")), getS("question"), getS("category")};
  }
    
  public String getTableName()
  { return tablesurvey;
  }

  public ResultSet listSurveys(boolean all) throws Exception
  { String what = "DISTINCT surveyname";
    if (all)
      what = "*";
    // Without all, DISTINCT surveyname yields one row per survey name rather than one per
    // question.
    return records(what, "course='" + course + "'", "");
  }

  public String listSurveysFields(boolean all) throws Exception
  { if (all)
    { return getFieldNames();
    }
    else {
      return "surveyname";
    }
  }

  public void makeSurvey(String course, String surveyname, String qidList) throws Exception
  { try
    { removeSurvey(course, surveyname);
    }
    catch (Exception e){}
    fields.put("course",course);
    fields.put("surveyname",surveyname);
    StringTokenizer theTokens = new StringTokenizer(qidList);
    while (theTokens.hasMoreTokens())
    { qid = theTokens.nextToken();
      database question = new dbQuestion(qid);
      fields.put("qid",qid); 
      fields.put("question", question.fields.get("question"));
      fields.put("category", question.fields.get("category"));
      add();
    }

  }

  public void removeSurvey(String course, String surveyname) throws Exception
  { String where = "course=? AND surveyname=?";
    update.updateData(deleteSQL(where), course, surveyname);
    // Answers for the survey are deleted too, so none are left for questions that were removed.
    update.updateData("DELETE FROM answers WHERE " + where, course, surveyname);
  } 

  public void saveSurvey(String accessCode, String course, String surveyname, String answers) throws Exception
  { StringTokenizer theTokens = new StringTokenizer(answers);
    while (theTokens.hasMoreTokens())
    { theTokens.nextToken();
      // Tokens are read in groups of four: the first and fourth are skipped, the second loses its
      // first character to give the qid, and the third is the answer; "x q12 yes y" stores qid 12
      // with answer "yes". If the token count is not a multiple of four, nextToken throws after
      // earlier rows are already inserted.
      int qid = Integer.parseInt(theTokens.nextToken().substring(1));
      String answer = theTokens.nextToken();
      theTokens.nextToken();
      update.updateData("INSERT INTO answers  (course,surveyname,accesscode,qid,answer ) VALUES (?,?,?,?,?)", course, surveyname, accessCode, qid, answer);
    }
  }      

  public void setIdentification()
  { qid = (String)fields.get("qid");
    surveyname = (String)fields.get("surveyname");
    course = (String)fields.get("course");
  }

    public ResultSet surveyQuestions(String course, String surveyname) throws Exception {
	return records("qid,question,category", "course=? AND surveyname=?", "category,qid", course, surveyname);
    }

    public String surveyQuestionsFields(String course, String surveyname) throws Exception
    { return "qid,question,category";
  }

  public void update() throws Exception
  { update.updateData(updateSQL(), setValues(course, surveyname, Integer.valueOf(qid)));
  }

  /**
   * The three key placeholders come after the SET values, in the order that update passes course,
   * surveyname and qid to setValues.
   */
  public String updateSQL()
  { return updateSQL("course=? AND " + " surveyname=? AND qid=?");
  }
}
