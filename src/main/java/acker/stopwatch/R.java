package acker.stopwatch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int greenbutton=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int redbutton=0x7f020003;
    }
    public static final class id {
        public static final int TableLayout01=0x7f050001;
        public static final int lapButton=0x7f050007;
        public static final int layout=0x7f05000a;
        public static final int mChron=0x7f050003;
        public static final int mode=0x7f050002;
        public static final int resetButton=0x7f050006;
        public static final int resetButton2=0x7f050009;
        public static final int scrollView=0x7f050000;
        public static final int startB=0x7f050004;
        public static final int startButton=0x7f050005;
        public static final int stopButton=0x7f050008;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int abouten=0x7f04000f;
        public static final int aboutexten=0x7f040012;
        public static final int aboutextmk=0x7f040011;
        public static final int aboutextsq=0x7f040013;
        public static final int aboutmk=0x7f04000e;
        public static final int aboutsq=0x7f040010;
        public static final int app_name=0x7f040000;
        public static final int closeen=0x7f040018;
        public static final int closemk=0x7f040017;
        public static final int closesq=0x7f040019;
        public static final int exiten=0x7f040015;
        public static final int exitmk=0x7f040014;
        public static final int exitsq=0x7f040016;
        public static final int langen=0x7f04001b;
        public static final int langmk=0x7f04001a;
        public static final int langsq=0x7f04001c;
        public static final int lapen=0x7f040003;
        public static final int lapmk=0x7f040002;
        public static final int lapsq=0x7f040004;
        public static final int loaden=0x7f040021;
        public static final int loadmk=0x7f040020;
        public static final int loadmsgen=0x7f040027;
        public static final int loadmsgmk=0x7f040026;
        public static final int loadmsgsq=0x7f040028;
        public static final int loadnodatamsgen=0x7f04002a;
        public static final int loadnodatamsgmk=0x7f040029;
        public static final int loadnodatamsgsq=0x7f04002b;
        public static final int loadsq=0x7f040022;
        public static final int mk=0x7f040001;
        public static final int oken=0x7f04003c;
        public static final int okmk=0x7f04003b;
        public static final int oksq=0x7f04003d;
        public static final int otheren=0x7f040036;
        public static final int othermk=0x7f040035;
        public static final int othersq=0x7f040037;
        public static final int reseten=0x7f04000c;
        public static final int resetmk=0x7f04000b;
        public static final int resetsq=0x7f04000d;
        public static final int saveen=0x7f04001e;
        public static final int savemk=0x7f04001d;
        public static final int savemsgen=0x7f040024;
        public static final int savemsgmk=0x7f040023;
        public static final int savemsgsq=0x7f040025;
        public static final int savesq=0x7f04001f;
        public static final int settimeren=0x7f040039;
        public static final int settimermk=0x7f040038;
        public static final int settimersq=0x7f04003a;
        public static final int starten=0x7f040006;
        public static final int startmk=0x7f040005;
        public static final int startsq=0x7f040007;
        public static final int stopen=0x7f040009;
        public static final int stopmk=0x7f040008;
        public static final int stopsq=0x7f04000a;
        public static final int stopwatchen=0x7f040030;
        public static final int stopwatchmk=0x7f04002f;
        public static final int stopwatchsq=0x7f040031;
        public static final int timeren=0x7f040033;
        public static final int timermk=0x7f040032;
        public static final int timersq=0x7f040034;
        public static final int totalen=0x7f04002d;
        public static final int totalmk=0x7f04002c;
        public static final int totalsq=0x7f04002e;
    }
}
