/*
 * Builds arrays of colors from HSV with a random hue, a fixed saturation of 0.7 and a fixed value
 * of 0.75.
 */
package gallavo.mpos.randomcolor;

import android.graphics.Color;

import java.util.Random;

/**
 * 随机颜色（饼图用）：色相随机，饱和度和亮度适中，白色文字可读。
 */
public class RandomColor {

    private Random random = new Random();

    public int[] randomColor(int count) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // The hue is a whole degree from 0 to 359, and nothing keeps hues apart, so two colors
            // in one array can match.
            colors[i] = Color.HSVToColor(new float[]{random.nextInt(360), 0.7f, 0.75f});
        }
        return colors;
    }
}
