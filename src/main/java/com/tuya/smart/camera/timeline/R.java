package com.tuya.smart.camera.timeline;

public final class R {
    private R() {}

    public static final class attr {
        public static final int bottomTextMargin = 0x7f020045;
        public static final int bubbleColor = 0x7f020047;
        public static final int bubbleTextColor = 0x7f020048;
        public static final int landscapeBgColor = 0x7f0200f9;
        public static final int linesColor = 0x7f02013a;
        public static final int portraitBgColor = 0x7f020189;
        public static final int smallRulerHeight = 0x7f0201bd;
        public static final int timeScaleColor = 0x7f0201eb;
        public static final int topTextMargin = 0x7f0201fd;

        private attr() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0c001c;
        public static final int timer_am = 0x7f0c0041;
        public static final int timer_pm = 0x7f0c0042;

        private string() {}
    }

    public static final class styleable {
        public static final int[] TuyaTimelineView = {
            0x7f020045, 0x7f020047, 0x7f020048, 0x7f0200f9,
            0x7f02013a, 0x7f020189, 0x7f0201bd, 0x7f0201eb,
            0x7f0201fd
        };
        public static final int TuyaTimelineView_bottomTextMargin = 0;
        public static final int TuyaTimelineView_bubbleColor = 1;
        public static final int TuyaTimelineView_bubbleTextColor = 2;
        public static final int TuyaTimelineView_landscapeBgColor = 3;
        public static final int TuyaTimelineView_linesColor = 4;
        public static final int TuyaTimelineView_portraitBgColor = 5;
        public static final int TuyaTimelineView_smallRulerHeight = 6;
        public static final int TuyaTimelineView_timeScaleColor = 7;
        public static final int TuyaTimelineView_topTextMargin = 8;

        private styleable() {}
    }
}
