/*
 * Asks a running Jetty server for PNG files and checks what comes back. logo.png with a Screen
 * value of 240*320 is sent once as a query parameter and once as a request header, and each time
 * must come back scaled to 120x60 with its ancillary chunks kept. photo.png must come back byte
 * for byte as stored in the webapp. logo.png with no Screen must fail with status 500.
 */
package com.garvavex.midlogic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * ImageResizer, mapped to *.png, asked through Jetty as the client asks it
 */
public class ImageResizerIT {
  /**
   * The port comes from the jetty.port system property, or is 8080 when that is unset, so the
   * server must already be running when these tests start.
   */
  static final String IMAGES = "http://localhost:" + System.getProperty("jetty.port", "8080") + "/images/";

  static byte[] fetch(HttpURLConnection c) throws IOException {
    assertEquals(200, c.getResponseCode());
    try (InputStream in = c.getInputStream()) {
      return in.readAllBytes();
    }
  }

  static void assertResized(byte[] png) throws IOException {
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
    assertEquals(120, image.getWidth()); // logo.png: 50% of 240
    assertEquals(60, image.getHeight()); // 200x100 keeps its ratio
    // ISO-8859-1 turns each byte into exactly one char, so the four-letter ASCII chunk names can
    // be found with contains in the raw PNG bytes.
    String chunks = new String(png, "ISO-8859-1");
    for (String chunk : new String[] {"bKGD", "cHRM", "gAMA", "sBIT", "sRGB", "tEXt", "zTXt"})
      assertTrue(chunk, chunks.contains(chunk));
  }

  @Test
  public void resizesTheNamedImageToTheScreenWidth() throws IOException {
    // Both ways of giving Screen must produce the same checked result.
    assertResized(fetch((HttpURLConnection) new URL(IMAGES + "logo.png?Screen=240*320").openConnection()));
    HttpURLConnection c = (HttpURLConnection) new URL(IMAGES + "logo.png").openConnection();
    c.setRequestProperty("Screen", "240*320");
    assertResized(fetch(c));
  }

  @Test
  public void passesOtherImagesThrough() throws IOException {
    // The expected bytes are read from the webapp folder relative to the working directory, so the
    // test must run from the project root.
    byte[] file = Files.readAllBytes(Paths.get("src/main/webapp/images/photo.png"));
    assertArrayEquals(file, fetch((HttpURLConnection) new URL(IMAGES + "photo.png").openConnection()));
  }

  @Test
  public void failsWithoutScreen() throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(IMAGES + "logo.png").openConnection();
    assertEquals(500, c.getResponseCode());
    // The "\\A" delimiter makes the scanner's one token the whole error body.
    try (Scanner s = new Scanner(c.getErrorStream(), "ISO-8859-1").useDelimiter("\\A")) {
      assertTrue(s.next().contains("Header Screen not found"));
    }
  }
}
