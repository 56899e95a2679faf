/*
 * Keeps dbUser records in memory keyed by login, with dbUser doing the database work. get loads a
 * missing user through dbUser, gives it a fresh random id number and stores it through
 * putIntoCache, which evicts entries in a ring of size slots. add, update and delete write through
 * to dbUser and then adjust the map. All state is static and shared by every caller.
 */
package gs.cache;

import gs.db.dbUser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

public class UserCache {
	static int miss = 0, hit = 0;
	public static int size = 20;

	static Hashtable userht = new Hashtable(size);
	static Hashtable index = new Hashtable(size);
	static int counter = 0;

	public static void add(dbUser su) throws Exception {
		su.add();
		userht.put(su.gslogin, su);
	}

	public static synchronized void checkIdExpiration(String login) {
	}

	public static void clear() {
		userht.clear();
		index.clear();
		counter = 0;
	}

	public static void delete(String gslogin) throws Exception {
		// Deleting the user
		dbUser.delete(gslogin);
		userht.remove(gslogin);
	}

	public static boolean existId(long l, String gslogin) throws Exception {
		String login = dbUser.checkUserID(Long.toString(l));
		return (login != null && login != gslogin);
	}

	public static synchronized dbUser get(String gslogin) throws Exception, IOException {
		dbUser su = (dbUser) userht.get(gslogin);
		if (su == null) {
			try {
				su = new dbUser(gslogin);
				setIdNumber(gslogin, su);
				putIntoCache(gslogin, su);
				miss++;
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			hit++;
		}
		checkIdExpiration(gslogin);
		return su;
	}

	public static String getIdNumber(String gslogin) throws Exception {
		dbUser su = (dbUser) userht.get(gslogin);
		return su.idnum;
	}

	// store user in cache
	public static synchronized void putIntoCache(String gslogin, dbUser su) {
		// Slot counter holds the login stored counter loads ago, so with size 20 the 21st load
		// reuses slot 0 and drops that login from userht. On the first pass the slot is empty,
		// userht.remove(null) throws, and the catch skips the eviction.
		try {
			String id = Integer.toString(counter);
			String xid = (String) index.get(id);
			index.remove(id); // kick another one out!
			userht.remove(xid); // remove from cache
		} catch (Exception ex) {
		}
		index.put(Integer.toString(counter), gslogin);
		userht.put(gslogin, su);
		counter++;
		counter = counter % size;
	}

	public static synchronized void setIdNumber(String gslogin, dbUser su) throws Exception {
		Random rand = new Random();
		long l = rand.nextLong();
		// Draws random longs until existId reports that no other login owns the value.
		while (existId(l, gslogin)) {
			l = rand.nextLong();
		}
		su.idnum = Long.toString(l);
	}

	public static void update(dbUser su) throws Exception {
		// delete
		userht.remove(su.gslogin);
		su.update();
		userht.put(su.gslogin, su);
	}
}
