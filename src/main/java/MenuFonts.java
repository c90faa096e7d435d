/*
 * Creates three shared system fonts and, in the static block, derives layout metrics from the
 * small font.
 */
import javax.microedition.lcdui.Font;

public final class MenuFonts
{
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM,
                       Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
                       Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final int lineHeight;
    public static final int wideCharWidth;
    private static final int baseline;
    public static final int textBaselineOffset;

    static {
        lineHeight = smallFont.getHeight() - 1;
        wideCharWidth = smallFont.stringWidth("宽");
        baseline = smallFont.getBaselinePosition();
        // Offsets from the baseline to half the line height: a height of 14 gives lineHeight 13,
        // and a baseline of 11 gives 11 - 6 = 5.
        textBaselineOffset = baseline - (lineHeight >> 1);
        String[] initialMenuState = {
                "初入江湖",
                "再征沙场",
                "关于",
                "帮助",
                "卸甲归田"};
    }
}
