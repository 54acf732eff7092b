/*
 * Replacement for the JAI-style PNG codec that is not served (javax.media:jai_codec
 * has no jar in the registry): only what ImageResizer calls, written here.
 */
package imagencod;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Writes an image to a stream
 */
public interface ImageEncoder {
  void encode(RenderedImage im) throws IOException;
}
