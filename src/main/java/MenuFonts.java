import javax.microedition.lcdui.Font;

public final class MenuFonts
{
    /**
     * Face system, plain style, Font.SIZE_SMALL.
     */
    public static final Font smallFont = Font.getFont(0,
                        0, 8);
    public static final Font boldFont = Font.getFont(0,
                       1, 0);

    public static final Font titleFont = Font.getFont(64,
                       1, 16);
    public static final int lineHeight;
    public static final int wideCharWidth;
    private static final int baseline;
    public static final int textBaselineOffset;

    static {
        lineHeight = smallFont.getHeight() - 1;
        wideCharWidth = smallFont.stringWidth("宽");
        baseline = smallFont.getBaselinePosition();
        // For a 17-pixel font with baseline 13: lineHeight 16, offset 13 - 8 = 5.
        textBaselineOffset = baseline - (lineHeight >> 1);
        String[] initialMenuState = {
                "初入江湖",
                "再征沙场",
                "关于",
                "帮助",
                "卸甲归田"};
    }
}
