package gs.cache;

import gs.dbxml.dbxStudent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

/**
 *  Caches dbxStudent objects keyed by access code and course.
 *  If the student is already in cache it is returned to the servlet.
 *  Otherwise the student is retrieved from the database and inserted
 *  into the cache. When the cache is full, the instance to be replaced
 *  is selected in FIFO (First In First Out) order; its ID hard copy is
 *  made before it is removed from the cache.
 */ 


public class StudentCache
{
    static int miss=0;
    static int hit=0;
    public static int size = 100;
    /**
     * Keyed by access code followed by course; IDht maps session IDs to ID records; index maps
     * slot numbers to studentht keys.
     */
    static Hashtable studentht = new Hashtable( StudentCache.size );
    static Hashtable IDht = new Hashtable( StudentCache.size );
    static Hashtable index = new Hashtable( StudentCache.size );
    static int counter = 0;
    /**
     * One hour: 1000 * 60 * 60 = 3,600,000 ms.
     */
    public static int EXPIRE = 1000 * 60 * 60;
    /**
     * A SecureRandom makes session IDs hard to predict.
     */
    private static Random IDGenerator = new SecureRandom();


    /**
     * With bcourseOnly set, only the course is checked, not the password; otherwise gspwd must be
     * non-null. Each successful check issues a fresh session ID and drops the student's previous
     * one from IDht.
     */
    public static String accessCheck( String course, String accesscode, String  gspwd,boolean bcourseOnly ) throws Exception
    {
        dbxStudent dbs = StudentCache.get(accesscode, course);
        if(!bcourseOnly) {
               if ( !gspwd.equals( dbs.gspwd ) || ( !(course.equals( dbs.course ) )))
                   throw new Exception( "GS:accesscheck:DENY" );
        }
        else if ( !(course.equals( dbs.course ) ))
                   throw new Exception( "GS:accesscheck:DENY" );

        String id = getNextID();
        // The new ID must be registered in IDht before extendExpiration, which looks it up there.
        StudentCache.updateCacheID( dbs.idnum, id, dbs );
        //update the old cache with the new id
        StudentCache.extendExpiration( id, dbs );
        //update the expire time for that id
        return id;
    }

    public static void add(dbxStudent student)
            throws Exception
    {
        student.add();
    }

    /**
     * expire is in epoch milliseconds; a value equal to now still passes.
     */
    public static void checkExpiration( long expire ) throws Exception
    {
        long now = ( new Date() ).getTime();
        if ( expire < now )
            throw new Exception( " Expired ID checked!." );
    }

    public static void clear()
    {
        studentht.clear();
        IDht.clear();
        index.clear();
        counter = 0;
    }

    public static void delete(String accesscode, String course)
            throws Exception
    {
        dbxStudent.delete( accesscode, course );
        studentht.remove( accesscode + course );
    }

    /**
     * Precondition: idnum must already be in IDht, otherwise the lookup yields null and this
     * throws. The ID record and the student get the same deadline.
     */
    public static void extendExpiration( String idnum, dbxStudent dbstudent ) throws Exception
    {
        long expire = ( ( new Date() ).getTime() ) + EXPIRE;
        ( ( ID ) IDht.get( idnum ) ).expire = expire;
        dbstudent.expire = expire;

    }

    /**
     * A session ID that is not cached is looked up in the database, which also caches the student.
     */
    public static String findAccessNumber( String idnum )
            throws Exception
    {
        ID id = ( ID ) IDht.get( idnum );
        if ( id == null )
            return loadCacheFromID( idnum );
        else
            return id.accesscode;

    }

    public static dbxStudent get( String accesscode, String course )
            throws Exception, IOException
    {
        dbxStudent dbstudent = ( dbxStudent ) studentht.get( accesscode + course );
        if ( dbstudent == null )
        {
            try
            {
                dbstudent = ( new dbxStudent( accesscode, course ) );
                putIntoCache( accesscode, course, dbstudent );
                miss++;
            }
            catch ( Exception e )
            {
                throw e;
            }
        }
        else
            hit++;
        return dbstudent;
    }

    public static synchronized String getNextID()
    {
        long now = ( new Date() ).getTime();
        long random = IDGenerator.nextLong();
        // The random part may be negative, e.g. -42 and time 1000 give "-421000".
        return Long.toString( random ) + Long.toString( now );
    }

    /**
     * Expiry is checked before it is extended, so an expired ID throws and is not revived.
     */
    public static dbxStudent getbyID( String idnum, String course )
            throws Exception, IOException
    {
        dbxStudent dbs = StudentCache.get
                ( StudentCache.findAccessNumber( idnum ), course );
        checkExpiration( dbs.expire );
        extendExpiration( idnum, dbs );
        return dbs;
    }

    /**
     * Any failure is replaced by a user-facing HTML message; the original exception is discarded.
     */
    public static String loadCacheFromID( String idnum )
            throws Exception
    {
        try
        {
            dbxStudent dbs = dbxStudent.findbyIdNumber( idnum );
            StudentCache.putIntoCache( dbs.accesscode, dbs.course, dbs );
            return dbs.accesscode;
        }catch(Exception e)
        {
            throw new Exception("Illegal ID checked!. This may be because of "
            +"the followings;<br><ul><li>You do not have access privileges to use the system, or,"
            +"<li>Time expired since you last touched to the system, or,"
            +"<li> System updates are done while you are using the system,</ul>"
            +" Please try to login again!");
        }        
    }

    //use this method when ever you want to put a student ID into the cache.
    public static synchronized void putIDIntoCache( String accessCode,String course, dbxStudent dbstudent )
    {
        // Registered under the student's current idnum; a failing hard copy is ignored.
        ID id = new ID();
        id.accesscode = accessCode;
        id.course=course;
        IDht.put( dbstudent.idnum, id );
//... also make a hard copy of the idnum...
        try
        {
            dbstudent.makeIDHardCopy();
        }catch(Exception e){}
    }
    
    public static synchronized void putIntoCache( String accessCode, String course,dbxStudent dbstudent )
    {
        try
        {
            // Evicts the student in this slot: its ID is hard-copied before the mapping is
            // dropped, so loadCacheFromID can still find it by ID later. While the slot is unused,
            // oldindex is null, and the resulting exception skips the eviction.
            String i = Integer.toString( counter );
            String oldindex = ( String ) index.get( i );
            //get the value of the old mapping so that we can get the object
            // that has to be removed.
            index.remove( i );
            dbxStudent dbs = ( dbxStudent ) studentht.get( oldindex );
            dbs.makeIDHardCopy();
            IDht.remove( dbs.idnum );
            studentht.remove( oldindex );
            //remove this item from the cache
        }
        catch ( Exception e )
        {
        }

        index.put( Integer.toString( counter ), accessCode + course );
        studentht.put( accessCode + course, dbstudent );
        // The student is stored before its ID is registered, and the ID is keyed by the student's
        // current idnum.
        putIDIntoCache( accessCode, course,dbstudent );
        counter++;
        counter = counter % size;

    }
    
    /**
     * Drops only the cached copy; the next get reloads it from the database.
     */
    public static void revert(String accesscode, String course)throws Exception, IOException{
      dbxStudent dbstudent= (dbxStudent) studentht.get(accesscode+course);
      if(dbstudent!=null){
           studentht.remove(accesscode+course);
      }

   }    

    /**
     * If the database update throws, the student stays out of the cache until the next get.
     */
    public static void update(dbxStudent dbstudent ) throws Exception{
        //remove the content from the cache
        studentht.remove( dbstudent.accesscode + dbstudent.course );
        dbstudent.setIdentification();
        dbstudent.update();
        studentht.put( dbstudent.accesscode + dbstudent.course, dbstudent );
    }

    /**
     * Moves the student from its old session ID to the new one; the ID record is rebuilt under
     * newIdnum.
     */
    public static void updateCacheID( String oldIdnum, String newIdnum, dbxStudent dbs )
    {
        try
        {
            IDht.remove( oldIdnum );
        }
        catch ( Exception e )
        {
        }
        dbs.setidnum( newIdnum );
        StudentCache.putIDIntoCache( dbs.accesscode, dbs.course, dbs );
    }

}
