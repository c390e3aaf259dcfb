/*
 * Tests the command-line validator end to end by writing schema and XML files into a temporary
 * folder, running its main method with standard output captured, and checking the printed
 * messages. write creates a file and returns its path, run swaps System.out for a buffer and
 * restores it in finally even if main throws, and count tallies how often a marker appears. The
 * last test starts a separate JVM so that the process exit status can be checked.
 */
package com.galletro.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XercesValidatorTest
  {
  static final String USAGE = "Usage: com.galletro.stylus.XercesValidator";
  static final String DONE  = "Xerces Java 2 Validation Complete.";
  static final String BAD   = "Xerces Java 2 Validation completed with errors.";
  /**
   * Schema with root r holding up to nine n children, where each n must have empty content but may
   * carry any attributes unchecked.
   */
  static final String XSD   =
    "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
    + "<xs:element name='r'><xs:complexType><xs:sequence>"
    + "<xs:element ref='n' maxOccurs='9'/></xs:sequence></xs:complexType></xs:element>"
    + "<xs:element name='n'><xs:complexType><xs:anyAttribute processContents='skip'/>"
    + "</xs:complexType></xs:element></xs:schema>";
  /**
   * Instance template: the first %s fills the schema location and the second the XInclude href, so
   * the included file supplies a second n child.
   */
  static final String OWN   =
    "<r xmlns:xi='http://www.w3.org/2001/XInclude'"
    + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
    + " xsi:noNamespaceSchemaLocation='%s'><n/><xi:include href='%s'/></r>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  String write(String name, String text) throws Exception
    {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f.getPath();
    }

  String run(String... args)
    {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush makes sure everything printed reaches the buffer before it is read.
    System.setOut(new PrintStream(buf, true));
    try
      {
      XercesValidator.main(args);
      }
    finally
      {
      System.setOut(out);
      }
    return buf.toString();
    }

  int count(String text, String part)
    {
    // A limit of -1 keeps trailing empty pieces, so a marker at the very end still counts;
    // "a(Error)" splits into "a" and "", giving 1.
    return text.split(Pattern.quote(part), -1).length - 1;
    }

  @Test
  public void ownGrammarAndXInclude() throws Exception
    {
    write("r.xsd", XSD);
    write("good.xml", "<n/>");
    write("bad.xml", "<n>text</n>");
    String out = run(write("ok.xml", String.format(OWN, "r.xsd", "good.xml")));
    assertTrue(out, out.endsWith(DONE + System.lineSeparator()));

    out = run(write("ko.xml", String.format(OWN, "r.xsd", "bad.xml")));
    assertTrue(out, out.matches("(?s).*\nfile:\\S*/bad\\.xml:1,12: \\(Error\\) cvc-complex-type\\.2\\.1: .*"));
    assertEquals(out, 1, count(out, "(Error)"));
    assertTrue(out, out.endsWith(BAD + System.lineSeparator()));
    }

  @Test
  public void schemaURLFile() throws Exception
    {
    String xsd  = new File(write("r.xsd", XSD)).toURI().toString();
    String list = write("list", xsd + "\n");
    String out  = run("-schemaURLFile", list, write("ok.xml", "<r><n/></r>"));
    assertTrue(out, out.contains("Loading schema " + xsd));
    assertTrue(out, out.contains(DONE));

    // Same option with a capital S, expected to behave like the lowercase form.
    out = run("-SchemaURLFile", list, write("ko.xml", "<r><x/></r>"));
    assertTrue(out, out.contains("(Error) cvc-complex-type.2.4.a"));
    assertTrue(out, out.contains(BAD));
    }

  @Test
  public void wrongArguments()
    {
    assertTrue(run().contains(USAGE));
    assertTrue(run("a.xml", "b.xml").contains(USAGE));
    }

  @Test
  public void errorPaths() throws Exception
    {
    String out = run(write("w.xml", "<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
        + " xsi:noNamespaceSchemaLocation='none.xsd'/>"));
    assertTrue(out, out.contains("(Warning) schema_reference.4"));

    String mal = write("mal.xml", "<r>");
    out = run(mal);
    assertTrue(out, out.contains("(Fatal Error)"));
    assertTrue(out, out.contains("There was an error during the parsing of " + mal));
    assertTrue(out, out.contains("Reason = "));

    // This file is never written, so it exercises the missing-input path.
    String none = new File(tmp.getRoot(), "none.xml").getPath();
    assertTrue(run(none).contains("There was an error during validation of " + none));

    String java = System.getProperty("java.home") + "/bin/java";
    File log = new File(tmp.getRoot(), "log");
    // Runs in its own process so the exit status, expected to be 2, can be read from the child.
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        XercesValidator.class.getName(), "-schemaURLFile", none, none).redirectOutput(log).start();
    assertEquals(2, p.waitFor());
    out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    assertTrue(out, out.contains("Unable to validate."));
    }
  }
