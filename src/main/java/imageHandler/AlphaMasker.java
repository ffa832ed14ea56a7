/*
 * Rewrites the top byte of each packed ARGB pixel in place, keeping the 24 RGB bits.
 */
package imageHandler;

public final class AlphaMasker {
    
    private static void applyAlpha(int[] rgbData, int alpha, int alphaColor, int keyColor) {
        int pixelCount = rgbData.length;
        int pixelAlpha;
        
        
        for (int i = 0; i < pixelCount; i++) {
            pixelAlpha = 0;
            int color = rgbData[i] & 0xFFFFFF;
            if (alphaColor == color) {
                pixelAlpha = 0;
            } else if (keyColor == color) {
                pixelAlpha = 255;
            } else if (alpha > 0) {
                pixelAlpha = alpha;
            }
            rgbData[i] = (pixelAlpha << 24) + color;
        }
    }
    
    
    /**
     * Both colors are -1, and no 24-bit color equals -1, so each pixel gets alpha if it is
     * positive and 0 otherwise; e.g. alpha 128 turns 0xFF123456 into 0x80123456.
     */
    public static void setAlpha(int[] rgbData, int alpha) {
        applyAlpha(rgbData, alpha, -1, -1);
    }
    
}
