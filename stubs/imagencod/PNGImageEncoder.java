/*
 * Replacement for the JAI-style PNG codec that is not served (javax.media:jai_codec
 * has no jar in the registry): it hands the work on to javax.imageio.
 */
package imagencod;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as PNG, with the chunks that its PNGEncodeParam sets
 */
public class PNGImageEncoder implements ImageEncoder {
  static final String FORMAT = "javax_imageio_png_1.0";

  protected OutputStream output;
  protected PNGEncodeParam param;

  public PNGImageEncoder(OutputStream output, PNGEncodeParam param) {
    this.output = output;
    this.param = param;
  }

  public void encode(RenderedImage im) throws IOException {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
    IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(im), null);
    meta.mergeTree(FORMAT, param.getTree());
    ImageOutputStream ios = ImageIO.createImageOutputStream(output);
    try {
      writer.setOutput(ios);
      writer.write(new IIOImage(im, null, meta));
    } finally {
      ios.close();
      writer.dispose();
    }
  }
}
