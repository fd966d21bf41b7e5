/*
 * Images the stand-in servers hand out (avatars, brand logos, activity pictures): a solid PNG whose
 * colour is taken from what it shows, so different things look different.
 */
package stubs.servers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Png {
	private Png() {
	}

	static byte[] solid(int width, int height, String of) throws IOException {
		int h = StandIn.hash(of);
		// keep each channel between 64 and 223 so the picture is neither black nor white
		int rgb = ((64 + h % 160) << 16) | ((64 + (h / 160) % 160) << 8) | (64 + (h / 25600) % 160);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
