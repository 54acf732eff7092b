/*
 * Replacement for the JAI-style PNG codec that is not served (javax.media:jai_codec
 * has no jar in the registry): the settings that ImageResizer makes, as the
 * javax_imageio_png_1.0 metadata tree that PNGImageEncoder writes.
 */
package imagencod;

import java.awt.image.RenderedImage;

import javax.imageio.metadata.IIOMetadataNode;

/**
 * Settings of a PNG image: its ancillary chunks
 */
public abstract class PNGEncodeParam {
  private static final String[] CHROMATICITY = {"whitePointX", "whitePointY",
      "redX", "redY", "greenX", "greenY", "blueX", "blueY"};
  private static final String[] INTENTS = {"Perceptual", "Relative colorimetric",
      "Saturation", "Absolute colorimetric"};

  protected float[] chromaticity;
  protected Float gamma;
  protected int[] significantBits;
  protected Integer srgbIntent;
  protected String[] text;
  protected String[] compressedText;

  /**
   * Settings for the RGB images that ImageResizer draws
   */
  public static PNGEncodeParam getDefaultEncodeParam(RenderedImage im) {
    // Always gives RGB settings and ignores the image, unlike JAI, which picks palette, gray or
    // RGB settings from the image's color model.
    return new RGB();
  }

  public void setChromaticity(float whitePointX, float whitePointY, float redX, float redY,
      float greenX, float greenY, float blueX, float blueY) {
    chromaticity = new float[] {whitePointX, whitePointY, redX, redY, greenX, greenY, blueX, blueY};
  }

  public void setGamma(float gamma) {
    this.gamma = Float.valueOf(gamma);
  }

  public void setSignificantBits(int[] significantBits) {
    this.significantBits = significantBits;
  }

  public void setSRGBIntent(int srgbIntent) {
    this.srgbIntent = Integer.valueOf(srgbIntent);
  }

  /**
   * @param text keyword, text, keyword, text...
   */
  public void setText(String[] text) {
    this.text = text;
  }

  /**
   * @param compressedText keyword, text, keyword, text...
   */
  public void setCompressedText(String[] compressedText) {
    this.compressedText = compressedText;
  }

  /**
   * The settings made, as a metadata tree to merge
   */
  IIOMetadataNode getTree() {
    IIOMetadataNode root = new IIOMetadataNode(PNGImageEncoder.FORMAT);
    if (chromaticity != null) {
      IIOMetadataNode chrm = add(root, "cHRM");
      for (int i = 0; i < CHROMATICITY.length; i++)
        chrm.setAttribute(CHROMATICITY[i], String.valueOf(Math.round(chromaticity[i] * 100000)));
    }
    if (gamma != null)
      add(root, "gAMA").setAttribute("value", String.valueOf(Math.round(gamma.floatValue() * 100000)));
    if (significantBits != null)
      setRGB(add(add(root, "sBIT"), "sBIT_RGB"), significantBits);
    if (srgbIntent != null)
      add(root, "sRGB").setAttribute("renderingIntent", INTENTS[srgbIntent.intValue()]);
    if (text != null) {
      IIOMetadataNode chunk = add(root, "tEXt");
      for (int i = 0; i + 1 < text.length; i += 2) {
        IIOMetadataNode entry = add(chunk, "tEXtEntry");
        entry.setAttribute("keyword", text[i]);
        entry.setAttribute("value", text[i + 1]);
      }
    }
    if (compressedText != null) {
      IIOMetadataNode chunk = add(root, "zTXt");
      for (int i = 0; i + 1 < compressedText.length; i += 2) {
        IIOMetadataNode entry = add(chunk, "zTXtEntry");
        entry.setAttribute("keyword", compressedText[i]);
        entry.setAttribute("compressionMethod", "deflate");
        entry.setAttribute("text", compressedText[i + 1]);
      }
    }
    return root;
  }

  static IIOMetadataNode add(IIOMetadataNode parent, String name) {
    IIOMetadataNode node = new IIOMetadataNode(name);
    parent.appendChild(node);
    return node;
  }

  static void setRGB(IIOMetadataNode node, int[] rgb) {
    node.setAttribute("red", String.valueOf(rgb[0]));
    node.setAttribute("green", String.valueOf(rgb[1]));
    node.setAttribute("blue", String.valueOf(rgb[2]));
  }

  /**
   * Settings of an RGB image
   */
  public static class RGB extends PNGEncodeParam {
    protected int[] backgroundRGB;

    public void setBackgroundRGB(int[] rgb) {
      backgroundRGB = rgb;
    }

    IIOMetadataNode getTree() {
      IIOMetadataNode root = super.getTree();
      if (backgroundRGB != null)
        setRGB(add(add(root, "bKGD"), "bKGD_RGB"), backgroundRGB);
      return root;
    }
  }
}
