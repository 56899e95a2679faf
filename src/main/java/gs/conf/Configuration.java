/*
 * Moves server settings between a settings file, the static fields of gSystem, JDBC and the cache
 * classes, and an admin HTTP request. loadConfiguration parses key/value line pairs into a table,
 * copies each key that is present onto its field, and then runs the first-user and licence steps.
 * readConfiguration gathers the current fields back into a table, and saveConfiguration writes
 * that table in the same two-line format. setConfiguration takes every field from request
 * parameters, optionally reloading a file first, and then saves.
 */
package gs.conf;

import gs.admin.gAdmin;
import gs.admin.gSystem;
import gs.cache.AssignmentCache;
import gs.cache.CourseCache;
import gs.cache.StudentCache;
import gs.cache.UserCache;
import gs.db.JDBC;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * * configuration file format : *** KEY ***
 * 
 * <KEY number> *** VALUE ***
 * 
 * <KEY number>
 * 
 * .
 * 
 * .
 * 
 * .
 **/

public class Configuration {
	public static String configurationFileLOAD = "configuration.dat";
	public static String configurationFileSAVE ="configuration.dat";
	public static boolean LOADED = false;

	public Configuration() {
		// Only constructing an instance applies the conf system property; static calls made before
		// that use the default file name in both fields.
		configurationFileSAVE = configurationFileLOAD = System.getProperty("conf", "configuration.dat");
	}

	public static void loadConfiguration() {
		if (LOADED) {
			return;
		}
		// Set before reading, so later calls return at once even when this load fails;
		// setConfiguration clears it to force a reload.
		LOADED = true;

		System.out.println("Loading");

		try {
			// To read the configuration file
			Hashtable form = new Hashtable();
			String line;
			File f = new File(configurationFileLOAD);
			if (f.isFile()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

				while ((line = in.readLine()) != null) {
					String key = line;
					String value;
					// Each non-# line is a key and the next non-# line is its value, so the lines
					// HOST, #note, h1 give HOST=h1. A key with no value left ends parsing, and a
					// repeated key keeps its last value.
					if (!key.startsWith("#")) {
						while ((value = in.readLine()) != null && value.startsWith("#")) {
							continue;
						}
						if (value == null) {
							break;
						}
						form.put(key, value);
					}
				}
			} else {
				System.out.println("Could not open the file " + configurationFileSAVE + "!");
			}

			// Only keys present in the file change a field; absent keys leave the current values
			// in place.
			String confileSave = "";
			confileSave = (String) form.get("CONFILESAVE");
			if (confileSave != null) {
				configurationFileSAVE = confileSave;
			}

			String elog = "";
			elog = (String) form.get("ERRORLOGFILE");
			if (elog != null) {
				gSystem.ELogFile = elog;
			}
			// The log is opened or closed from the resulting field, so a file that omits
			// ERRORLOGFILE still reapplies the earlier value.
			if ((gSystem.ELogFile == null) || (gSystem.ELogFile.equals(""))) {
				gSystem.closeErrorLogFile();
			} else {
				gSystem.openErrorLogFile();
			}

			String alog = "";
			alog = (String) form.get("ACCESSLOGFILE");
			if (alog != null) {
				gSystem.AccessLogFile = alog;
			}
			if ((gSystem.AccessLogFile == null) || (gSystem.AccessLogFile.equals(""))) {
				gSystem.closeAccessLogFile();
			} else {
				gSystem.openAccessLogFile();
			}
			String host = (String) form.get("HOST");
			if (host != null) {
				gSystem.host = host;
			}
			String home = (String) form.get("HOME");
			if (home != null) {
				gSystem.home = home;
			}
			String images = (String) form.get("IMAGES");
			if (images != null) {
				gSystem.images = images;
			}
			String htdocs = (String) form.get("HTDOCS");
			if (htdocs != null) {
				gSystem.htdocs = htdocs;
			}
			String help = (String) form.get("HELP");
			if (help != null) {
				gSystem.help = help;
			}
			String localdir = (String) form.get("LOCALDIR");
			if (localdir != null) {
				gSystem.localdir = localdir;
			}
			String cgi = (String) form.get("CGI");
			if (cgi != null) {
				gSystem.cgi = cgi;
			}
			String servlet = (String) form.get("SERVLET");
			if (servlet != null) {
				gSystem.servlet = servlet;
			}
			String bgcolor = (String) form.get("BGCOLOR");
			if (bgcolor != null) {
				gSystem.bgcolor = bgcolor;
			}
			String background = (String) (form.get("BACKGROUND"));
			if (background != null) {
				gSystem.background = background;
			}
			String style = (String) form.get("STYLE");
			if (style != null) {
				gSystem.style = style;
			}
			String htpasswd = (String) form.get("HTPASSWD");
			if (htpasswd != null) {
				gSystem.htpasswd = htpasswd;
			}
			String pwdfile = (String) form.get("PWDFILE");
			if (pwdfile != null) {
				gSystem.pwdfile = pwdfile;
			}
			String dontaskpwd = (String) form.get("DONTASKPWD");
			if (dontaskpwd != null) {
				// The stored flag is the negation of the file value: DONTASKPWD true sets
				// gSystem.DONTASKPWD false, and readConfiguration negates it back.
				gSystem.DONTASKPWD = !(Boolean.valueOf(dontaskpwd).booleanValue());
			}
			String driver = (String) form.get("DRIVER");
			if (driver != null) {
				JDBC.driver = driver;
			}
			String url = (String) form.get("URL");
			if (url != null) {
				JDBC.url = url;
			}
			String juid = (String) form.get("JUID");
			if (juid != null) {
				JDBC.uid = juid;
			}
			String jpwd = (String) form.get("JPWD");
			if (jpwd != null) {
				JDBC.pwd = jpwd;
			}

			String SCache = (String) form.get("SCACHE");
			if (SCache != null) {
				// A non-numeric size throws NumberFormatException, which the outer catch swallows,
				// leaving every later key unapplied.
				StudentCache.size = Integer.parseInt(SCache);
			}
			String ACache = (String) form.get("ACACHE");
			if (ACache != null) {
				AssignmentCache.size = Integer.parseInt(ACache);
			}
			String CCache = (String) form.get("CCACHE");
			if (CCache != null) {
				CourseCache.size = Integer.parseInt(CCache);
			}
			String UCache = (String) form.get("UCACHE");
			if (UCache != null) {
				UserCache.size = Integer.parseInt(UCache);
			}
			String expire = (String) form.get("EXPIRE");
			if (expire != null) {
				StudentCache.EXPIRE = Integer.parseInt(expire);
			}

			String FIRST_TIME_PASSWORD = (String) form.get("FIRST_TIME_PASSWORD");
			if (FIRST_TIME_PASSWORD != null) {
				// Create the first user
				try {
					// A failure creating the first user is ignored so that loading continues.
					gAdmin.insertFirstUser(FIRST_TIME_PASSWORD);
				} catch (Exception ex) {
				}
			}

			String licence = (String) form.get("LICENCE_KEY");
			// Any other value stops the JVM with status 1.
			if (licence.equals("LICENCE_KEY_PLACEHOLDER")) {
				System.out.println("Licence KEY is approved..\n");
			} else {
				System.out.println("Invalid key!\n");
				System.exit(1);
			}

			System.out.println("Configurations  are loaded from " + configurationFileLOAD + "\n");
		} catch (Exception ex) {
		}
	}

	public static void readConfiguration(Hashtable request) throws Exception, IOException {
		// An empty CONFILELOAD is the value setConfiguration treats as no file to reload.
		request.put("CONFILESAVE", configurationFileSAVE);
		request.put("CONFILELOAD", "");

		// Hashtable rejects null values, so if any of these fields is null, for example after
		// setConfiguration got a missing parameter, put throws NullPointerException and
		// saveConfiguration writes nothing.
		request.put("ERRORLOGFILE", gSystem.ELogFile);
		request.put("ACCESSLOGFILE", gSystem.AccessLogFile);
		request.put("HOST", gSystem.host);
		request.put("HOME", gSystem.home);
		request.put("IMAGES", gSystem.images);
		request.put("HTDOCS", gSystem.htdocs);
		request.put("HELP", gSystem.help);
		request.put("LOCALDIR", gSystem.localdir);
		request.put("CGI", gSystem.cgi);
		request.put("SERVLET", gSystem.servlet);
		request.put("DRIVER", JDBC.driver);
		request.put("URL", JDBC.url);
		request.put("JUID", JDBC.uid);
		request.put("JPWD", JDBC.pwd);

		request.put("SCACHE", Integer.toString(StudentCache.size));
		request.put("ACACHE", Integer.toString(AssignmentCache.size));
		request.put("CCACHE", Integer.toString(CourseCache.size));
		request.put("UCACHE", Integer.toString(UserCache.size));

		request.put("BGCOLOR", gSystem.bgcolor);
		request.put("BACKGROUND", gSystem.background);
		request.put("STYLE", gSystem.style);

		request.put("HTPASSWD", gSystem.htpasswd);
		request.put("PWDFILE", gSystem.pwdfile);
		// Written negated to match how loadConfiguration reads DONTASKPWD.
		request.put("DONTASKPWD", new Boolean(!gSystem.DONTASKPWD).toString());
		request.put("EXPIRE", Integer.toString(StudentCache.EXPIRE));
	}

	public static void saveConfiguration() throws Exception, IOException {
		Hashtable config = new Hashtable();

		readConfiguration(config);

		// To write the configuration file
		PrintWriter out = null;
		try {
			// Opening the file truncates it; a failure to open is printed and rethrown with the
			// cause's message.
			out = new PrintWriter(new DataOutputStream(new FileOutputStream(configurationFileSAVE)));
		} catch (Exception ex) {
			String message = "Configuration File not opened properly to save! <br>\n" + ex.getMessage();
			System.out.println(message);
			throw new Exception(message);
		}

		Enumeration keys = config.keys();
		Enumeration values = config.elements();

		// Walks the key and value enumerations of the same unchanged table side by side, printing
		// a key line and then a value line as loadConfiguration expects; pair order follows the
		// hash table, not the order used in readConfiguration.
		while (keys.hasMoreElements()) {
			out.println(keys.nextElement());
			out.println(values.nextElement());
		}

		out.close();
	}

	public static void setConfiguration(HttpServletRequest req) throws Exception, IOException {

		// Read from a file for the first time
		// so there will not be any loss of data
		configurationFileLOAD = req.getParameter("CONFILELOAD");
		// A non-empty CONFILELOAD replays the whole file load, including its log, first-user and
		// licence steps, but every field below is then overwritten from the request.
		if (configurationFileLOAD != null && !configurationFileLOAD.equals("")) {
			LOADED = false;
			loadConfiguration();
		}

		configurationFileSAVE = req.getParameter("CONFILESAVE");

		// A missing or empty log-file parameter closes that log rather than keeping the old one.
		gSystem.ELogFile = req.getParameter("ERRORLOGFILE");
		if ((gSystem.ELogFile == null) || (gSystem.ELogFile.equals(""))) {
			gSystem.closeErrorLogFile();
		} else {
			gSystem.openErrorLogFile();
		}

		gSystem.AccessLogFile = req.getParameter("ACCESSLOGFILE");
		if ((gSystem.AccessLogFile == null) || (gSystem.AccessLogFile.equals(""))) {
			gSystem.closeAccessLogFile();
		} else {
			gSystem.openAccessLogFile();
		}

		gSystem.host = req.getParameter("HOST");
		gSystem.home = req.getParameter("HOME");
		gSystem.images = req.getParameter("IMAGES");
		gSystem.htdocs = req.getParameter("HTDOCS");
		gSystem.help = req.getParameter("HELP");
		gSystem.localdir = req.getParameter("LOCALDIR");
		gSystem.cgi = req.getParameter("CGI");
		gSystem.servlet = req.getParameter("SERVLET");

		gSystem.bgcolor = req.getParameter("BGCOLOR");
		gSystem.background = req.getParameter("BACKGROUND");
		gSystem.style = req.getParameter("STYLE");

		gSystem.htpasswd = req.getParameter("HTPASSWD");
		gSystem.pwdfile = req.getParameter("PWDFILE");
		// Boolean.valueOf gives false for null or for anything other than true in any letter case,
		// so a missing DONTASKPWD sets the flag to true.
		gSystem.DONTASKPWD = !(Boolean.valueOf(req.getParameter("DONTASKPWD"))).booleanValue();

		JDBC.uid = req.getParameter("JUID");
		JDBC.pwd = req.getParameter("JPWD");

		JDBC.driver = req.getParameter("DRIVER");

		String JURL = req.getParameter("URL");
		// clearMemory runs before the new URL is stored unless the parameter is the very object
		// already held in JDBC.url, since != compares references.
		if (JDBC.url != JURL) {
			gSystem.clearMemory();
		}
		JDBC.url = JURL;

		// Each size and EXPIRE must be present and an integer, otherwise parseInt throws and
		// nothing is saved, while the fields already set above keep their new values.
		StudentCache.size = Integer.parseInt(req.getParameter("SCACHE"));
		AssignmentCache.size = Integer.parseInt(req.getParameter("ACACHE"));
		CourseCache.size = Integer.parseInt(req.getParameter("CCACHE"));
		UserCache.size = Integer.parseInt(req.getParameter("UCACHE"));

		StudentCache.EXPIRE = Integer.parseInt(req.getParameter("EXPIRE"));

		// Persists to the CONFILESAVE name just taken from the request.
		saveConfiguration();
	}
}
