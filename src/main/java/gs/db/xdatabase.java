package gs.db;

import gs.util.Util;
import gs.xml.dbXML2;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * all and q are parallel: q[i] is "'" for a text column all[i], and anything else marks an integer
 * column. Here keys only names the columns in duplicate-key messages.
 */
public abstract class xdatabase extends database{
  public   String tablename, allfields;
  public   String [] all;    //all field names
  public   String [] q;      //all quotes
  public   String [] keys;   //keys for this record
  public   String [] normal; //normal text fields that should be added directly under myrec
  public   String [] critical; //the critical fields that are added as subtrees
  public   static dbXML2 dbx=new dbXML2();
  //normally fields are text ("'"), other quote entries mark integer fields

public xdatabase(){
        // The override runs before the subclass's own field initializers and constructor body, so
        // it must not depend on them, and an initializer there would overwrite what it sets.
        defineObject();
}

abstract public  void defineObject();

abstract public  Document generateDocument() throws Exception ;

public abstract void  setIdentification() throws Exception;


public abstract void sideEffectsUPDATE() throws Exception;

public void updateDocument2DB() throws Exception {
         update();
}

public void addLayouts(Document dx,Element myrec,String curlayout,String layoutname) throws Exception{
       Node l=dbx.availableLayouts(dx,layoutname);
       l.appendChild(dbx.getLayout(dx,curlayout,layoutname));
       myrec.appendChild(l);
}


public void addSubTree(Document dx,Element myrec ) throws Exception{
        for (int i=0;i<critical.length;i++) dbx.addMySubTree(dx,myrec,getS(critical[i]));
}


public void addSubTree(Document dx,Element myrec,ResultSet r ) throws Exception{
        for (int i=0;i<critical.length;i++) dbx.addMySubTree(dx,myrec,Util.null2str(r.getString(critical[i])));
}


public void addNormalTextFields(Document dx,Element myrec ) throws Exception{
        for (int i=0;i<normal.length;i++) dbx.addMyTextNode(dx,myrec,normal[i],getS(normal[i]));
}


public void addNormalTextFields(Document dx,Element myrec,ResultSet r ) throws Exception{
        for (int i=0;i<normal.length;i++) dbx.addMyTextNode(dx,myrec,normal[i],Util.null2str(r.getString(normal[i])));
}

public void addSelectedFields(Document dx,Element myrec,ResultSet r,String [] names,String [] quotes) throws Exception {
          for (int i=0;i<names.length;i++)
            if (quotes[i].equals("'")) dbx.addMyTextNode( dx,myrec,names[i], Util.null2str(r.getString(names[i])) );
            else dbx.addMyTextNode(dx,myrec,names[i],Integer.toString(r.getInt(names[i])) );
}


        
public void fillFields(ResultSet r)  throws Exception{
    // only the first row of the result set is read
       
        if  (r.next()){
           // An unreadable text column becomes "". A NULL integer column reads as 0 through
           // getInt. Critical columns are put last, so they win over a same-named entry of all.
           for (int i=0; i<all.length;i++) {
                if (q[i].equals("'")) {
                    try{ fields.put(all[i],Util.null2str(r.getString(all[i]))); }catch(Exception e){fields.put(all[i],""); }
                                              }
                else                   fields.put(all[i],Integer.toString(r.getInt(all[i])));
           }
       
           for (int i=0; i<critical.length;i++) {
                 fields.put(critical[i],Util.null2str(r.getString(critical[i])));
                                          }
        }else {// unknown ID in our table
                throw new Exception("GS:"+tablename+":NotFound: Record  could not be found!");
        }

  }


   /** reloads the fields of this record */
   public abstract void reload() throws Exception;



public Document update() throws Exception{
        // turn unique constraint violations into a readable message
    try{
       // SET values come first, then the WHERE values, the order in which their ?s appear.
       update.updateData(updateSQL(),setValues(whereValues()));
    }catch(Exception e){
           String emes=e.getMessage();
           if (emes.indexOf("unique")>=0) {
                   String st="[ ";
                   for (int i=0;i<keys.length;i++) st+=keys[i]+" ";
                         st+="]";
                         emes=new String("<b>ERROR [133]</b>: Another record key"+st+" exists in the system. <br> Please try non-existing  one.!");
          }
          throw new Exception(emes);
   }

    // Runs before reload, so the reloaded fields and the returned document show what the side
    // effects changed.
    sideEffectsUPDATE();
    reload();
    return generateDocument();
}


public Document add() throws Exception{
          try{
                update.updateData(insertSQL(),values());
           }catch(Exception e){
                   Exception ne=e;
                   // Other failures are rethrown as they are, while update() wraps every failure
                   // in a new Exception carrying only its message.
                   if (e.getMessage().indexOf("unique")>=0){
                           String st="[ ";
                           for (int i=0;i<keys.length;i++) st+=keys[i]+" ";    st+="]";
                            ne=new Exception(new String("<b>ERROR [134]</b>: This record key "+st+" exists in the system. <br> Please try another one.!"));
                   }
                   throw ne;
          }
       return generateDocument();
}


public abstract String updateSQL() throws Exception;


    //  the values for the ?s in the WHERE clause of updateSQL()
public abstract Object[] whereValues() throws Exception;


    //  a field's value as it is bound: the text, or a number for an integer field
public static Object typed(String quote,String val){
    if (quote.equals("'")) return val;
    // A non-numeric value for an integer field throws NumberFormatException.
    return Integer.valueOf(val);
}


    //  returns a ? for each field; values() gives them (missing strings as '', ints as 0)
public String getFieldValues(){
    String ret=" ?";
    // Three fields give " ?,?,?", one ? per entry of all.
    for (int i=1;i<all.length;i++) ret+=",?";
    return ret;
}


public Object[] values(){
    Object[] v=new Object[all.length];
    for (int i=0;i<all.length;i++) v[i]=typed(q[i],getS(all[i],q[i].equals("'")?"":"0"));
    return v;
}


public String getFieldNames(){
        return allfields;
}


public String getSetValues(){
  String ret=" ";
  // Only fields that has() reports are set; with all={id,name,age} and just id and age present
  // this gives " id=?,age=?".
  if (has(all[0])) ret=" "+all[0]+"=?" ;
  for (int i=1;i<all.length;i++) {  if (has(all[i] )) ret+=","+all[i]+"=?"; }
  return ret;
}


    //  the values of the fields getSetValues() sets, then those of the where clause
public Object[] setValues(Object... where){
  ArrayList v=new ArrayList();
  // Uses the same has() test as getSetValues(), so the values line up one-to-one with its ?s.
  for (int i=0;i<all.length;i++) {  if (has(all[i] )) v.add(typed(q[i],hasval)); }
  for (int i=0;i<where.length;i++) v.add(where[i]);
  return v.toArray();
}


public String getTableName(){
  return tablename;
}


}
