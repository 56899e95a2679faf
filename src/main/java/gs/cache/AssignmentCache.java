/*
 * Caches dbAssignment objects in memory under the assignment id joined with the course, so that
 * repeated get calls reuse one object instead of building a new one. On a miss, get constructs the
 * object and passes it to putIntoCache, which reuses numbered slots in rotation and evicts
 * whichever key last held the slot. The add, update and delete methods call the matching
 * dbAssignment methods and then change the table directly, without recording a slot.
 */
package gs.cache;

import gs.db.dbAssignment;

import java.io.IOException;
import java.util.Hashtable;

public class AssignmentCache
{
   static int miss=0;
   static int hit=0;
   public static int size = 30;
   static Hashtable assignmentht = new Hashtable( AssignmentCache.size );
   /**
    * Maps a slot number, held as a string from "0" to size-1, to the cache key stored in that
    * slot.
    */
   static Hashtable index = new Hashtable( AssignmentCache.size );
   static int counter = 0;

   public static void add(dbAssignment dbassignment)throws Exception
   {
       dbassignment.add();
       assignmentht.put(dbassignment.assignid+dbassignment.course,dbassignment);

   }

   public static void clear()
   {
      assignmentht.clear();
      index.clear();
      counter=0;
   }

   public static void delete(String assignid, String course)throws Exception
   {
       dbAssignment.delete(assignid,course);
       assignmentht.remove(assignid+course);
   }

//Gets the dbAssignment object...
   public static synchronized dbAssignment get(String assignid, String course)
      throws Exception, IOException
   {
      dbAssignment dbassignment= (dbAssignment) assignmentht.get(assignid+course);
      if(dbassignment==null)
      { 
          try
          {  
            dbassignment=(new dbAssignment( assignid, course ));
            putIntoCache( assignid+course, dbassignment );
            miss++;

          }catch(Exception e)
          {
            throw e;
          }

      }
      else
        hit++;
      return dbassignment;
   }

   //use this method when ever you want to put an assignment object into the cache.
   public static synchronized void putIntoCache( String key, dbAssignment dbassignment )
   {
      // While a slot is still empty, oldindex is null and Hashtable.remove(null) throws
      // NullPointerException, which the empty catch swallows.
      try
      {
        String i = Integer.toString( counter );
        String oldindex = ( String ) index.get(i);
        //get the value of the old mapping so that we can get the object
        // that has to be removed.
        index.remove(i);

        assignmentht.remove(oldindex);
        //remove this item from the cache
      }
      catch ( Exception e )
      {
      }

      index.put( Integer.toString( counter ), key  );
      assignmentht.put( key, dbassignment );
      counter++;
      // With size 30, the counter wraps from 29 back to 0, so the 31st key cached here evicts the
      // first.
      counter = counter % size;
   }
   
   public static void revert(String assignid, String course)throws Exception, IOException{
      dbAssignment dbassignment= (dbAssignment) assignmentht.get(assignid+course);
      // Dropping the entry makes the next get build a fresh dbAssignment.
      if(dbassignment!=null){
           assignmentht.remove(assignid+course);
      }

   }
   
    public static void update(dbAssignment dbassignment ) throws Exception{
        //remove the content from the cache
      assignmentht.remove(dbassignment.assignid+dbassignment.course);
      // The old key was removed before these calls, and the object is put back under whatever key
      // its fields hold afterwards.
      dbassignment.setIdentification();
      dbassignment.update();
      assignmentht.put(dbassignment.assignid+dbassignment.course,dbassignment);                
    }



}
