/*
 * Drives index.jsp through a running Jetty server the way the client does. Each request carries
 * the whole form as XML in the MidClient-data header, and the answer is that data element with the
 * page's values and row lists added. add inserts a row and pulls its new id out of the answer. The
 * tests then send those ids back to check row counts, listed rows and how repeated names bind.
 */
package com.garvavex.midlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The example page, index.jsp, asked through Jetty as the client asks it
 */
public class PageIT {
  static final String PAGE = "http://localhost:" + System.getProperty("jetty.port", "8080") + "/index.jsp";

  /** Sends name, value, name, value... as the client's form and returns the answer */
  static String ask(String form, String... values) throws IOException {
    // The form name and each value go in unescaped, so callers pass XML-escaped text such as
    // a&amp;b.
    StringBuilder data = new StringBuilder("<data form=\"" + form + "\">");
    for (int i = 0; i < values.length; i += 2)
      data.append("<v n=\"" + values[i] + "\">" + values[i + 1] + "</v>");
    HttpURLConnection c = (HttpURLConnection) new URL(PAGE).openConnection();
    c.setRequestProperty("MidClient-data", data + "</data>");
    assertEquals(200, c.getResponseCode());
    // The 200 is asserted first because an error status makes getInputStream throw. The "\\A"
    // delimiter then reads the whole body as one token.
    try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
      return s.next();
    }
  }

  /** Inserts a row through the page and returns its id */
  static String add(String name) throws IOException {
    // Sending the name under "add" asks the page to insert it, and id 0 is the id to look up.
    String answer = ask("add", "add", name, "id", "0", "name", name);
    // The answer lists the row with te set to the name and va set to digits, and those digits are
    // the new id. The name goes into the pattern unquoted, so it must hold no regex characters.
    Matcher m = Pattern.compile("<v te=\"" + name + "\" va=\"(\\d+)\"").matcher(answer);
    assertTrue(answer, m.find());
    return m.group(1);
  }

  static void assertHas(String answer, String part) {
    assertTrue(answer, answer.contains(part));
  }

  @Test
  public void answersInTheClientsXml() throws IOException {
    String answer = ask("order", "name", "pear");
    assertHas(answer, "<data form=\"order\">");
    assertHas(answer, "<v n=\"name\">pear</v>");
    assertHas(answer, "<v n=\"footer\">included</v>");
    assertTrue(answer, answer.trim().endsWith("</data>"));
    answer = ask("a&amp;b", "add", "salt &amp; pepper", "id", "0", "name", "salt &amp; pepper");
    assertHas(answer, "<data form=\"a&amp;b\">");
    assertHas(answer, "<v n=\"name\">salt &amp; pepper</v>");
    assertHas(answer, "<v te=\"salt &amp; pepper\" va=\"");
  }

  @Test
  public void insertedRowsComeBackFromTheQuery() throws IOException {
    String fig = add("fig");
    // Sends fig's id and adds plum. It expects one row added, two rows found, fig as first, and
    // fig listed before plum.
    String answer = ask("q", "add", "plum", "id", fig, "name", "plum");
    assertHas(answer, "<v n=\"added\">1</v>");
    assertHas(answer, "<v n=\"rows\">2</v>");
    assertHas(answer, "<v n=\"first\">fig</v>");
    assertHas(answer, "<l n=\"row\" ><v te=\"fig\" va=\"" + fig + "\" /><v te=\"plum\" va=\"");
  }

  @Test
  public void aNameSentTwiceBindsBothValues() throws IOException {
    String kiwi = add("kiwi"), lime = add("lime");
    // The name id is sent twice, and both values must bind. The query must then find both rows,
    // and the n list must hold both ids in the order sent.
    String answer = ask("ids", "id", kiwi, "id", lime, "name", "none");
    assertHas(answer, "<v n=\"rows\">2</v>");
    assertHas(answer, "<l n=\"n\" ><v te=\"" + kiwi + "\" /><v te=\"" + lime + "\" /></l>");
  }

  @Test
  public void listsTheSameRowsEachTimeFromBeginToEnd() throws IOException {
    String pea = add("pea"), bean = add("bean"), corn = add("corn"), rye = add("rye");
    String[] values = {"id", pea, "id", bean, "id", corn, "id", rye, "name", "none"};
    String answer = ask("l", values);
    // Two identical requests must give identical answers, so listing keeps nothing from one
    // request to the next.
    assertEquals(answer, ask("l", values));
    // Of the four rows, only bean and corn, the second and third, are expected in the list. With
    // pea alone the list must be empty, because its one row falls before that range.
    assertHas(answer, "<l n=\"row\" ><v te=\"bean\" va=\"" + bean + "\" /><v te=\"corn\" va=\"" + corn + "\" /></l>");
    assertHas(ask("l", "id", pea, "name", "none"), "<l n=\"row\" ></l>");
  }

  @Test
  public void eachParamBindsItsOwnValueOnEachRequest() throws IOException {
    String date = add("date"), nut = add("nut");
    add("lemon");
    add("olive");
    // Each request binds its own id and name. The date request must list date and lemon, and the
    // nut request nut and olive, with nothing taken from the other request.
    assertHas(ask("p", "id", date, "name", "lemon"), "<l n=\"row\" ><v te=\"date\" va=\"" + date + "\" /><v te=\"lemon\"");
    assertHas(ask("p", "id", nut, "name", "olive"), "<l n=\"row\" ><v te=\"nut\" va=\"" + nut + "\" /><v te=\"olive\"");
  }

  @Test
  public void aQueryWithNoRowsPrintsNothingForItsColumn() throws IOException {
    // Id 0 and name none match no row, so rows must be 0 and the first column must print as empty.
    String answer = ask("none", "id", "0", "name", "none");
    assertHas(answer, "<v n=\"rows\">0</v>");
    assertHas(answer, "<v n=\"first\"></v>");
  }
}
