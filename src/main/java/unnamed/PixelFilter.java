/*
 * Applies a 3x3 convolution kernel to a bitmap and returns a new bitmap of the same size and
 * config. Each output channel is the kernel-weighted sum of the neighbourhood, divided by scale,
 * plus offset, then clamped to 0..255. Alpha is copied from the centre pixel.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PixelFilter {
	 public double[][] kernel;
	    public double scale = 1;
	    public double offset = 1;

	    public PixelFilter(int kernelSize) {
	        kernel = new double[kernelSize][kernelSize];
	    }

	    /**
	     * Copies only the top-left 3x3 entries, so both this kernel and the argument must be at
	     * least 3x3.
	     */
	    public void setKernel(double[][] kernel) {
	        for (int i = 0; i < 3; i++) {
	            for (int j = 0; j < 3; j++) {
	                this.kernel[i][j] = kernel[i][j];
	            }
	        }
	    }

	    public static Bitmap applyFilter(Bitmap bitmap, PixelFilter filter) {
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();

	        Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig());

	        // 3x3 neighbourhood of source colors
	        int[][] mtx = new int[3][3];
	        
	        // Only the interior is written, each output at (j+1, i+1) from the window starting at
	        // (j, i); the outer one-pixel border keeps createBitmap's initial pixels.
	        for (int i = 0; i < height - 2; i++) {
	            for (int j = 0; j < width - 2; j++) {
	                // Load matrix from bitmap
	                for (int i1 = 0; i1 < 3; i1++) {
	                    for (int j1 = 0; j1 < 3; j1++) {
	                        // Matrix position by actual bitmap position
	                        mtx[i1][j1] = bitmap.getPixel(j + i1, i + j1);
	                    }
	                }

	                int r = 0;
	                int g = 0;
	                int b = 0;
	                int alpha = Color.alpha(mtx[1][1]);

	                for (int k = 0; k < 3; k++) {
	                    for (int l = 0; l < 3; l++) {
	                        // The compound assignment casts back to int after each term, so the
	                        // running sum is truncated at every step.
	                        r += (Color.red(mtx[k][l])) * filter.kernel[k][l]; 
	                        g += (Color.green(mtx[k][l])) * filter.kernel[k][l];
	                        b += (Color.blue(mtx[k][l])) * filter.kernel[k][l];
	                    }
	                }

	                // Example: with scale 9, offset 1 and a sum of 900, r becomes 101.
	                r = (int) (r / filter.scale + filter.offset);
	                if (r < 0) {
	                    r = 0;
	                } else if (r > 255) {
	                    r = 255;
	                }

	                g = (int) (g / filter.scale + filter.offset);
	                if (g < 0) {
	                    g = 0;
	                } else if (g > 255) {
	                    g = 255;
	                }

	                b = (int) (b / filter.scale + filter.offset);
	                if (b < 0) {
	                    b = 0;
	                } else if (b > 255) {
	                    b = 255;
	                }

	                result.setPixel(j + 1, i + 1, Color.argb(alpha, r, g, b));
	            }
	        }

	        return result;
	    }
	}
