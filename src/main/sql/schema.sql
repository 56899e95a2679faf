-- Grading System tables for PostgreSQL, loaded on every start by scripts/db.sh (idempotent).
-- Text columns are NOT NULL DEFAULT '' (pages read every listed column); number columns are those
-- the SQL writes unquoted (customizedgrades.points is read as a Double, so numeric). courses, students
-- and users hold the columns of the old record classes (course, student, user) and of the newer ones
-- (dbCourse, dbxStudent, dbUser) side by side; their keys let both writers work. assignments and grades
-- also hold the name, mail and login columns that their class, mail and post office lists select.
SET client_min_messages = warning;

CREATE TABLE IF NOT EXISTS courses (
  reference text NOT NULL DEFAULT '',
  code text NOT NULL DEFAULT '',
  term text NOT NULL DEFAULT '',
  year text NOT NULL DEFAULT '',
  title text NOT NULL DEFAULT '',
  days text NOT NULL DEFAULT '',
  times text NOT NULL DEFAULT '',
  room text NOT NULL DEFAULT '',
  grading text NOT NULL DEFAULT '',
  url text NOT NULL DEFAULT '',
  comments text NOT NULL DEFAULT '',
  name text NOT NULL DEFAULT '',
  instructor text NOT NULL DEFAULT '',
  insurl text NOT NULL DEFAULT '',
  insemail text NOT NULL DEFAULT '',
  coinstructor text NOT NULL DEFAULT '',
  coinsurl text NOT NULL DEFAULT '',
  coinsemail text NOT NULL DEFAULT '',
  ta text NOT NULL DEFAULT '',
  taurl text NOT NULL DEFAULT '',
  taemail text NOT NULL DEFAULT '',
  team text NOT NULL DEFAULT '',
  logourl text NOT NULL DEFAULT '',
  grdtype text NOT NULL DEFAULT '',
  extracredits text NOT NULL DEFAULT '',
  publishavg text NOT NULL DEFAULT '',
  publishfgrd text NOT NULL DEFAULT '',
  notes text NOT NULL DEFAULT '',
  PRIMARY KEY (reference, title)
);

CREATE TABLE IF NOT EXISTS students (
  ssn text NOT NULL DEFAULT '',
  accesscode text NOT NULL DEFAULT '',
  course text NOT NULL DEFAULT '',
  gspwd text NOT NULL DEFAULT '',
  firstname text NOT NULL DEFAULT '',
  midname text NOT NULL DEFAULT '',
  lastname text NOT NULL DEFAULT '',
  student_id text NOT NULL DEFAULT '',
  email text NOT NULL DEFAULT '',
  dept text NOT NULL DEFAULT '',
  year text NOT NULL DEFAULT '',
  login text NOT NULL DEFAULT '',
  unixpwd text NOT NULL DEFAULT '',
  url text NOT NULL DEFAULT '',
  studentid text NOT NULL DEFAULT '',
  idnum text NOT NULL DEFAULT '',
  picurl text NOT NULL DEFAULT '',
  class text NOT NULL DEFAULT '',
  systemslogin text NOT NULL DEFAULT '',
  systemspwd text NOT NULL DEFAULT '',
  PRIMARY KEY (ssn, accesscode, course)
);

CREATE TABLE IF NOT EXISTS users (
  login text PRIMARY KEY,
  gspwd text NOT NULL DEFAULT '',
  firstname text NOT NULL DEFAULT '',
  midname text NOT NULL DEFAULT '',
  lastname text NOT NULL DEFAULT '',
  email text NOT NULL DEFAULT '',
  dept text NOT NULL DEFAULT '',
  npaclogin text NOT NULL DEFAULT '',
  url text NOT NULL DEFAULT '',
  picurl text NOT NULL DEFAULT '',
  phone text NOT NULL DEFAULT '',
  room text NOT NULL DEFAULT '',
  idnum text NOT NULL DEFAULT '',
  privilige text NOT NULL DEFAULT '',
  acl text NOT NULL DEFAULT '',
  comments text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS groupusers (
  groupname text NOT NULL DEFAULT '',
  login text NOT NULL DEFAULT '',
  PRIMARY KEY (groupname, login)
);

CREATE TABLE IF NOT EXISTS assignments (
  assignid integer NOT NULL DEFAULT 0,
  course text NOT NULL DEFAULT '',
  type text NOT NULL DEFAULT '',
  weight text NOT NULL DEFAULT '',
  grbase text NOT NULL DEFAULT '',
  partials text NOT NULL DEFAULT '',
  publish text NOT NULL DEFAULT '',
  url text NOT NULL DEFAULT '',
  commenturl text NOT NULL DEFAULT '',
  notes text NOT NULL DEFAULT '',
  firstname text NOT NULL DEFAULT '',
  lastname text NOT NULL DEFAULT '',
  email text NOT NULL DEFAULT '',
  systemslogin text NOT NULL DEFAULT '',
  PRIMARY KEY (course, assignid)
);

CREATE TABLE IF NOT EXISTS grades (
  accesscode text NOT NULL DEFAULT '',
  assignid integer NOT NULL DEFAULT 0,
  course text NOT NULL DEFAULT '',
  grade text NOT NULL DEFAULT '',
  egrade text NOT NULL DEFAULT '',
  partials text NOT NULL DEFAULT '',
  comment text NOT NULL DEFAULT '',
  tacomment text NOT NULL DEFAULT '',
  secretcomment text NOT NULL DEFAULT '',
  weight text NOT NULL DEFAULT '',
  lastname text NOT NULL DEFAULT '',
  email text NOT NULL DEFAULT '',
  systemslogin text NOT NULL DEFAULT '',
  notes text NOT NULL DEFAULT '',
  PRIMARY KEY (course, assignid, accesscode)
);

CREATE TABLE IF NOT EXISTS performances (
  accesscode text NOT NULL DEFAULT '',
  course text NOT NULL DEFAULT '',
  average text NOT NULL DEFAULT '',
  finalgrade text NOT NULL DEFAULT '',
  remark text NOT NULL DEFAULT '',
  taremark text NOT NULL DEFAULT '',
  secretremark text NOT NULL DEFAULT '',
  PRIMARY KEY (course, accesscode)
);

CREATE TABLE IF NOT EXISTS customizedgrades (
  course text NOT NULL DEFAULT '',
  grade text NOT NULL DEFAULT '',
  points numeric NOT NULL DEFAULT 0,
  PRIMARY KEY (course, grade)
);

CREATE TABLE IF NOT EXISTS questions (
  qid integer PRIMARY KEY,
  question text NOT NULL DEFAULT '',
  category text NOT NULL DEFAULT '',
  title text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS surveys (
  course text NOT NULL DEFAULT '',
  surveyname text NOT NULL DEFAULT '',
  qid integer NOT NULL DEFAULT 0,
  question text NOT NULL DEFAULT '',
  category text NOT NULL DEFAULT '',
  PRIMARY KEY (course, surveyname, qid)
);

CREATE TABLE IF NOT EXISTS answers (
  course text NOT NULL DEFAULT '',
  surveyname text NOT NULL DEFAULT '',
  accesscode text NOT NULL DEFAULT '',
  qid integer NOT NULL DEFAULT 0,
  answer text NOT NULL DEFAULT '',
  PRIMARY KEY (course, surveyname, accesscode, qid)
);

CREATE TABLE IF NOT EXISTS quizzes (
  course text NOT NULL DEFAULT '',
  quizname text NOT NULL DEFAULT '',
  starttime text NOT NULL DEFAULT '',
  endtime text NOT NULL DEFAULT '',
  startyear text NOT NULL DEFAULT '',
  startmonth text NOT NULL DEFAULT '',
  startday text NOT NULL DEFAULT '',
  starthour text NOT NULL DEFAULT '',
  startmin text NOT NULL DEFAULT '',
  endyear text NOT NULL DEFAULT '',
  endmonth text NOT NULL DEFAULT '',
  endday text NOT NULL DEFAULT '',
  endhour text NOT NULL DEFAULT '',
  endmin text NOT NULL DEFAULT '',
  duration text NOT NULL DEFAULT '',
  points text NOT NULL DEFAULT '',
  publish text NOT NULL DEFAULT '',
  xslfile text NOT NULL DEFAULT '',
  settings text NOT NULL DEFAULT '',
  public text NOT NULL DEFAULT '',
  private text NOT NULL DEFAULT '',
  PRIMARY KEY (course, quizname)
);

CREATE TABLE IF NOT EXISTS xquestions (
  course text NOT NULL DEFAULT '',
  quizname text NOT NULL DEFAULT '',
  qid integer NOT NULL DEFAULT 0,
  qtitle text NOT NULL DEFAULT '',
  category text NOT NULL DEFAULT '',
  type text NOT NULL DEFAULT '',
  points integer NOT NULL DEFAULT 0,
  qtext text NOT NULL DEFAULT '',
  detail text NOT NULL DEFAULT '',
  option text NOT NULL DEFAULT '',
  PRIMARY KEY (course, quizname, qid)
);

CREATE TABLE IF NOT EXISTS xqbank (
  qid integer PRIMARY KEY,
  category text NOT NULL DEFAULT '',
  qset text NOT NULL DEFAULT '',
  qtitle text NOT NULL DEFAULT '',
  type text NOT NULL DEFAULT '',
  points integer NOT NULL DEFAULT 0,
  qtext text NOT NULL DEFAULT '',
  detail text NOT NULL DEFAULT '',
  option text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS xassignments (
  course text NOT NULL DEFAULT '',
  quizname text NOT NULL DEFAULT '',
  qid integer NOT NULL DEFAULT 0,
  qtitle text NOT NULL DEFAULT '',
  category text NOT NULL DEFAULT '',
  type text NOT NULL DEFAULT '',
  points integer NOT NULL DEFAULT 0,
  qtext text NOT NULL DEFAULT '',
  detail text NOT NULL DEFAULT '',
  option text NOT NULL DEFAULT '',
  PRIMARY KEY (course, quizname, qid)
);

CREATE TABLE IF NOT EXISTS exam_answers (
  course text NOT NULL DEFAULT '',
  quizname text NOT NULL DEFAULT '',
  accesscode text NOT NULL DEFAULT '',
  qid integer NOT NULL DEFAULT 0,
  grade integer NOT NULL DEFAULT 0,
  answer text NOT NULL DEFAULT '',
  PRIMARY KEY (course, quizname, accesscode, qid)
);

CREATE TABLE IF NOT EXISTS exam_grades (
  accesscode text NOT NULL DEFAULT '',
  course text NOT NULL DEFAULT '',
  quizname text NOT NULL DEFAULT '',
  grade integer NOT NULL DEFAULT 0,
  PRIMARY KEY (course, quizname, accesscode)
);

CREATE TABLE IF NOT EXISTS layouts (
  course text NOT NULL DEFAULT '',
  page text NOT NULL DEFAULT '',
  file text NOT NULL DEFAULT '',
  layoutname text NOT NULL DEFAULT '',
  PRIMARY KEY (course, page, file)
);

-- The stylesheets of the quiz pages (gs.admin.x*): file is read relative to LOCALDIR+HTDOCS.
INSERT INTO layouts (course, page, file, layoutname) VALUES
  ('all', 'quizLIST', 'xsl/quizLIST.xsl', 'default'),
  ('all', 'quiz', 'xsl/quiz.xsl', 'default'),
  ('all', 'quizEDIT', 'xsl/quizEDIT.xsl', 'default'),
  ('all', 'quizINCLUDE', 'xsl/quizINCLUDE.xsl', 'default'),
  ('all', 'quizRESULT', 'xsl/quizRESULT.xsl', 'default'),
  ('all', 'quizRESULTSTUDENTS', 'xsl/quizRESULTSTUDENTS.xsl', 'default'),
  ('all', 'quizGradeChanged', 'xsl/quizGradeChanged.xsl', 'default'),
  ('all', 'questionLIST', 'xsl/questionLIST.xsl', 'default'),
  ('all', 'questionMETA', 'xsl/questionMETA.xsl', 'default'),
  ('all', 'question', 'xsl/question.xsl', 'default'),
  ('all', 'questionEDIT_META', 'xsl/questionEDIT_META.xsl', 'default'),
  ('all', 'questionGRADE', 'xsl/questionGRADE.xsl', 'default'),
  ('all', 'questionANSWERS', 'xsl/questionANSWERS.xsl', 'default'),
  ('all', 'questionSCORES-I', 'xsl/questionSCORES-I.xsl', 'default'),
  ('all', 'qbLIST', 'xsl/qbLIST.xsl', 'default'),
  ('all', 'qbMETA', 'xsl/qbMETA.xsl', 'default'),
  ('all', 'qbQUESTION', 'xsl/qbQUESTION.xsl', 'default'),
  ('all', 'qbEDIT_META', 'xsl/qbEDIT_META.xsl', 'default'),
  ('all', 'qbCOPY', 'xsl/qbCOPY.xsl', 'default'),
  ('all', 'qbSTORE', 'xsl/qbSTORE.xsl', 'default'),
  ('all', 'qbGRADE', 'xsl/qbGRADE.xsl', 'default')
ON CONFLICT DO NOTHING;
