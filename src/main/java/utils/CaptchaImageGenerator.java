package utils;

import android.graphics.Color;

import java.util.Random;

/**
 * Sizes and state of the auth-code image that the login screen draws from the code's text.
 */
public class CaptchaImageGenerator {
    public static int imageWidth = 240;
    public static int imageHeight = 80;
    public static int fontSize = 48;
    public static int paddingLeft = 10;
    public static int paddingTop = 4;
    public static CaptchaImageGenerator instance;

    public Random random;
    public int charWidth;
    public int charHeight;
    public int rangeX;
    public int rangeY;
    public int charX;
    public int charY;

    // A dark colour, readable on the light background
    public int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
