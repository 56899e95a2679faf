package gs.cache;

import gs.db.dbCourse;

import java.util.Hashtable;

/**
 * Caches dbCourse objects keyed by title, evicting in FIFO order once size slots have been used.
 */
public class CourseCache
{
   static int miss=0;
   static int hit=0;
   public static int size = 20;
   static Hashtable courseht = new Hashtable( CourseCache.size );
   static Hashtable index = new Hashtable( CourseCache.size );
   static int counter = 0;

   /**
    * The database insert runs first; the entry gets no index slot, so FIFO eviction does not track
    * it.
    */
   public static void add(dbCourse course)throws Exception
   {
       course.add();
       courseht.put(course.title,course);

   }

   public static void clear()
   {
      courseht.clear();
      index.clear();
      counter=0;
   }

   public static void delete(String title)throws Exception
   {
       dbCourse.delete(title);
       courseht.remove(title);
   }

//Gets the dbCourse object...
   public static synchronized dbCourse get(String title)
      throws Exception
   {
      dbCourse dbcourse= (dbCourse) courseht.get(title);
      if(dbcourse==null)
      { 
          try
          {  
            // Loaded from the database on a miss; a failure leaves the cache unchanged.
            dbcourse=(new dbCourse( title ));
            putIntoCache( title, dbcourse );
            miss++;

          }catch(Exception e)
          {
            throw e;
          }

      }
      else
        hit++;
      return dbcourse;
   }

   //use this method when ever you want to put a course object into the cache.
   public static synchronized void putIntoCache( String title, dbCourse dbcourse )
   {
      try
      {
        // While the slot is unused, oldindex is null and the remove throws; the empty catch
        // absorbs this.
        String i = Integer.toString( counter );
        String oldindex = ( String ) index.get(i);
        //get the value of the old mapping so that we can get the object
        // that has to be removed.
        index.remove(i);

        courseht.remove(oldindex);
        //remove this item from the cache
      }
      catch ( Exception e )
      {
      }

      index.put( Integer.toString( counter ), title  );
      courseht.put( title, dbcourse );
      counter++;
      // With size 20, slot 19 is followed by slot 0.
      counter = counter % size;
   }
   
    /**
     * If update throws, the course stays out of the cache until the next get reloads it.
     */
    public static void update(dbCourse course ) throws Exception{
        //remove the content from the cache
      courseht.remove(course.title);
      course.update();
      courseht.put(course.title,course);
    }



}
