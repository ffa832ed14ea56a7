package imageHandler;

import javax.microedition.lcdui.Image;

/**
 * Makes thumbnails of captured photos.
 */
public final class ImageHandler {

    /**
     * Decodes the bytes and scales the image to maxWidth, keeping the aspect ratio and sampling
     * the nearest source pixel as PhotoEntry.makeThumbnail does. Returns null when the bytes don't
     * decode.
     */
    public static Image createThumbnail(byte[] encoded, int maxWidth) {
        Image image;
        try {
            image = Image.createImage(encoded, 0, encoded.length);
        } catch (Exception e) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int tw = maxWidth;
        int th = Math.max(1, h * tw / w);
        int[] source = new int[w * h];
        image.getRGB(source, 0, w, 0, 0, w, h);
        int[] thumb = new int[tw * th];
        for (int i = 0; i < th; i++) {
            for (int j = 0; j < tw; j++) {
                thumb[i * tw + j] = source[(i * h / th) * w + j * w / tw];
            }
        }
        return Image.createRGBImage(thumb, tw, th, false);
    }
}
