// Example of the library pieces (not a stand-in): Base64 through com.garnoria.util.Encoder, the
// XML files named as arguments through dom.wrappers.DOMParser, and a table list through
// TableResults over the mSQL stand-ins (it lives in their package, as the driver's own code does).
package com.garnoria.sql.msql;

import com.garnoria.util.Encoder;
import com.garnoria.util.NoSuchEncoderException;
import dom.wrappers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LibraryExample {
    public static void main(String[] args) throws Exception {
        Encoder base64 = Encoder.getInstance(Encoder.BASE64);
        byte[] encoded = base64.encode("Grading System");
        System.out.println("Base64: " + new String(encoded, "8859_1") + " -> " + new String(base64.decode(encoded)));
        try {
            Encoder.getInstance(2);
        }
        catch( NoSuchEncoderException e ) {
            System.out.println(e.getMessage());
        }
        for( String file : args ) {
            try {
                Document doc = new DOMParser().parse(file);
                System.out.println(file + ": <" + doc.getDocumentElement().getTagName() + "> "
                                   + doc.getDocumentElement().getTextContent().trim());
            }
            catch( SAXException e ) {
                System.out.println(file + ": not parsed");
            }
        }
        MsqlConnection con = new MsqlConnection("gs", "8859_1");
        TableResults tables = new TableResults(con, 0);
        for( String column : new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "OWNER" } ) {
            try {
                System.out.println(column + " is column " + tables.findColumn(column));
            }
            catch( MsqlException e ) {
                System.out.println(column + ": " + e.getMessage());
            }
        }
        MsqlRow row = tables.readRow("6:grades".getBytes("8859_1"));
        System.out.println("row 6:grades -> catalog " + row.getString(1) + ", table " + row.getString(3) + ", type " + row.getString(4));
        tables.loadMetaData();
        System.out.println("connection released: " + !con.held);
    }
}
