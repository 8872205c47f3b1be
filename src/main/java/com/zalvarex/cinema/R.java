package com.zalvarex.cinema;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
    }

    public static final class color {
        public static final int black = 0x7f010000;
        public static final int card = 0x7f010001;
        public static final int cream = 0x7f010002;
        public static final int gold = 0x7f010003;
        public static final int muted = 0x7f010004;
        public static final int red = 0x7f010005;
    }

    public static final class style {
        public static final int AppTheme = 0x7f030000;
    }
}
