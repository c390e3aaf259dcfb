/*
 * Command-line entry point that parses one XML file with the Xerces SAX parser, with validation,
 * XML Schema validation with full checking, and XInclude turned on. With the -schemaURLFile
 * option, schema locations are read one per line from a file and passed to the parser through the
 * JAXP schemaSource property. Problems found during parsing go to SAXErrorHandler, whose error
 * count picks the final status line. Exceptions thrown out of parse are caught and reported with
 * the same failure line.
 */
package com.galletro.stylus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

// XercesValidator
//
//   Validates an XML file with the Xerces 2 SAX parser,
//   optionally against schemas listed in a file.
//
public class XercesValidator
  {
  static final String JAXP_SCHEMA_SOURCE =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

  public static void main(String[] args)
    {                                         
    System.out.println
             ("Xerces Java 2 Validation Starting.");
    String [] schemaSources = null;
    String xmlFile;

    // One argument is the XML file. Three arguments must be the flag, the schema list file, then
    // the XML file, e.g. -schemaURLFile schemas.txt doc.xml. Any other count prints usage and
    // returns.
    if (args.length == 1) 
        {
        xmlFile = args[0];
        }
      else if (args.length == 3 && args[0].equalsIgnoreCase("-schemaURLFile")) 
                {
                xmlFile = args[2];
                // Get the schema names
                schemaSources = getSchemaNames( args[1] );
                }
           else
                {
                System.out.println("Usage: com.galletro.stylus.XercesValidator [-schemaURLFile < file>] <xmlfile>");
                return;
                }

    try
      {
      XMLReader parser =
          XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

      SAXErrorHandler errHand = new SAXErrorHandler();
      parser.setErrorHandler(errHand);

      parser.setFeature ("http://xml.org/sax/features/validation", true);
      parser.setFeature ("http://apache.org/xml/features/validation/schema", true);
      parser.setFeature ("http://apache.org/xml/features/validation/schema-full-checking", true);
      parser.setFeature ("http://apache.org/xml/features/xinclude", true);
      // Skipped when no schema file was given or it held no lines, since getSchemaNames returns
      // null in both cases.
      if ( schemaSources != null ) 
           parser.setProperty( JAXP_SCHEMA_SOURCE, schemaSources); 

      parser.parse(xmlFile);

      // The handler prints and counts rather than throwing, so recoverable errors are detected
      // only through this count.
      if (errHand.nErrors > 0)
        {
        System.out.println
             ("Xerces Java 2 Validation completed with errors.");
        }
      else
        {
        System.out.println("Xerces Java 2 Validation Complete.");
        }
      }
    catch(SAXException e)
      {
      System.out.println
            ("There was an error during the parsing of " + xmlFile);
      if (e.getMessage() != null)
        System.out.println("Reason = " + e.getMessage());
      System.out.println
             ("Xerces Java 2 Validation completed with errors.");
      }
    catch (Exception e)
      {
      System.out.println
            ("There was an error during validation of " + xmlFile);
      if (e.getMessage() != null)
        System.out.println("Reason = " + e.getMessage());
      System.out.println
             ("Xerces Java 2 Validation completed with errors.");
      }
    }

    // Get the schema url list from a file.
    //
    private static String[] getSchemaNames( String fileName )
    {
      BufferedReader fileReader = null;
      String line               = null;
      String[] schemas          = null;

      try
      {
        fileReader = new BufferedReader(new FileReader(fileName));
        LinkedList cache = new LinkedList();

        // Every line, blank ones included, becomes one schema entry, kept in file order.
        while (( line  = fileReader.readLine()) != null)
        {
          System.out.println( "Loading schema " + line );
          cache.addLast(line);  
        }
        if ( cache.size() > 0 )
          schemas = (String[]) cache.toArray(new String[0]);

      }
      catch (IOException e)
      {
        System.out.println( "Unable to validate." );
        System.out.println( e.toString() );
        // A missing or unreadable schema file ends the whole program with status 2 instead of
        // returning to main.
        System.exit(2);
      }
      return schemas;
    }
  }
