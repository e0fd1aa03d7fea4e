// Stand-in for the date picker's theme built from one colour (cn.aigestudio.datepicker.bizs.themes).
package cn.aigestudio.datepicker.bizs.themes;

public class SingleColorTheme extends DPTheme {
    private final int color;

    public SingleColorTheme(int color) {
        this.color = color;
    }

    @Override
    public int colorBG() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorTitleBG() {
        return color;
    }

    @Override
    public int colorTitle() {
        return 0xFFFFFFFF;
    }

    @Override
    public int colorToday() {
        return color;
    }

    @Override
    public int colorG() {
        return 0xEE333333;
    }

    @Override
    public int colorL() {
        return 0xEE888888;
    }
}
