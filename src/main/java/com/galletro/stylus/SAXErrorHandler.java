/*
 * Prints each SAX parse problem to standard output as "systemId:line,column: (kind) message" and
 * counts errors and fatal errors in nErrors, which the caller reads once parsing ends to decide
 * whether validation failed. Warnings are printed but never counted.
 */
package com.galletro.stylus;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SAXErrorHandler implements ErrorHandler
  {
  /**
   * Package-visible so the validator can read it after parse returns; it starts at zero for each
   * new handler instance.
   */
  int nErrors = 0;

  public void warning(SAXParseException e) throws SAXException
    {
    String sFileName = e.getSystemId();
    int nRow         = e.getLineNumber();
    int nCol         = e.getColumnNumber();
    String sMsg      = e.getLocalizedMessage();

    System.out.println(sFileName + ":" + nRow + ","
                                     + nCol  + ": (Warning) " + sMsg);
    }

  public void error(SAXParseException e) throws SAXException
    {
    String sFileName = e.getSystemId();
    int nRow         = e.getLineNumber();
    int nCol         = e.getColumnNumber();
    String sMsg      = e.getLocalizedMessage();

    System.out.println(sFileName + ":" + nRow + ","
                                     + nCol  + ": (Error) " + sMsg);
    // Only errors and fatal errors raise the count, so a run that produced nothing but warnings
    // still reports success.
    ++nErrors;
    }

  public void fatalError(SAXParseException e) throws SAXException
    {
    String sFileName = e.getSystemId();
    int nRow         = e.getLineNumber();
    int nCol         = e.getColumnNumber();
    String sMsg      = e.getLocalizedMessage();

    System.out.println(sFileName + ":" + nRow + ","
                                     + nCol  + ": (Fatal Error) " + sMsg);
    ++nErrors;
    }
  }
