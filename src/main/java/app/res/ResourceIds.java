/*
 * Holds integer resource identifiers as constants, one nested holder class per resource kind, plus
 * int arrays of attribute identifiers with position constants for them. Nothing here runs logic
 * and no holder is ever instantiated. Each int field is a constant variable under Java's rules, so
 * code that reads one binds its value when that code is compiled, and a changed value reaches
 * readers only once they are rebuilt. In every group the values rise in declaration order. The
 * nine int-only groups fill ranges that do not overlap, so outside styleable no two fields share a
 * value.
 */
package app.res;

/**
 * Resource identifiers, grouped by resource type.
 */
public final class ResourceIds {

    /**
     * The private constructor, repeated in every holder below, means these classes serve only as
     * namespaces for static members.
     */
    private ResourceIds() {}

    /**
     * Three values, 2131361796 to 2131361819, with gaps between them. Lowercase holder names such
     * as integer and string are distinct from java.lang.Integer and java.lang.String because Java
     * names are case-sensitive.
     */
    public static final class integer {
        private integer() {}

        public static final int a = 2131361796;
        public static final int b = 2131361800;
        public static final int c = 2131361819;
    }

    /**
     * Values rise in runs: a and b are adjacent, c through m are eleven consecutive values from
     * 2131034162, then n to p, q alone, and r to t. The gaps mean a member's value cannot be
     * worked out from its neighbour.
     */
    public static final class bool {
        private bool() {}

        public static final int a = 2131034139;
        public static final int b = 2131034140;
        public static final int c = 2131034162;
        public static final int d = 2131034163;
        public static final int e = 2131034164;
        public static final int f = 2131034165;
        public static final int g = 2131034166;
        public static final int h = 2131034167;
        public static final int i = 2131034168;
        public static final int j = 2131034169;
        public static final int k = 2131034170;
        public static final int l = 2131034171;
        public static final int m = 2131034172;
        public static final int n = 2131034339;
        public static final int o = 2131034340;
        public static final int p = 2131034341;
        public static final int q = 2131034346;
        public static final int r = 2131034427;
        public static final int s = 2131034428;
        public static final int t = 2131034429;
    }

    /**
     * Three consecutive runs: a through s (2131165291 to 2131165309, nineteen values), then t and
     * u, then v through H (2131165571 to 2131165583, thirteen values).
     */
    public static final class dimen {
        private dimen() {}

        public static final int a = 2131165291;
        public static final int b = 2131165292;
        public static final int c = 2131165293;
        public static final int d = 2131165294;
        public static final int e = 2131165295;
        public static final int f = 2131165296;
        public static final int g = 2131165297;
        public static final int h = 2131165298;
        public static final int i = 2131165299;
        public static final int j = 2131165300;
        public static final int k = 2131165301;
        public static final int l = 2131165302;
        public static final int m = 2131165303;
        public static final int n = 2131165304;
        public static final int o = 2131165305;
        public static final int p = 2131165306;
        public static final int q = 2131165307;
        public static final int r = 2131165308;
        public static final int s = 2131165309;
        public static final int t = 2131165344;
        public static final int u = 2131165345;
        public static final int v = 2131165571;
        public static final int w = 2131165572;
        public static final int x = 2131165573;
        public static final int y = 2131165574;
        public static final int z = 2131165575;
        public static final int A = 2131165576;
        public static final int B = 2131165577;
        public static final int C = 2131165578;
        public static final int D = 2131165579;
        public static final int E = 2131165580;
        public static final int F = 2131165581;
        public static final int G = 2131165582;
        public static final int H = 2131165583;
    }

    /**
     * The largest group. Its first thirty-four members, a through H, run without a gap from
     * 2131296271 to 2131296304; after that the values climb with irregular gaps up to 2131297481.
     */
    public static final class id {
        private id() {}

        public static final int a = 2131296271;
        public static final int b = 2131296272;
        public static final int c = 2131296273;
        public static final int d = 2131296274;
        public static final int e = 2131296275;
        public static final int f = 2131296276;
        public static final int g = 2131296277;
        public static final int h = 2131296278;
        public static final int i = 2131296279;
        public static final int j = 2131296280;
        public static final int k = 2131296281;
        public static final int l = 2131296282;
        public static final int m = 2131296283;
        public static final int n = 2131296284;
        public static final int o = 2131296285;
        public static final int p = 2131296286;
        public static final int q = 2131296287;
        public static final int r = 2131296288;
        public static final int s = 2131296289;
        public static final int t = 2131296290;
        public static final int u = 2131296291;
        public static final int v = 2131296292;
        public static final int w = 2131296293;
        public static final int x = 2131296294;
        public static final int y = 2131296295;
        public static final int z = 2131296296;
        public static final int A = 2131296297;
        public static final int B = 2131296298;
        public static final int C = 2131296299;
        public static final int D = 2131296300;
        public static final int E = 2131296301;
        public static final int F = 2131296302;
        public static final int G = 2131296303;
        public static final int H = 2131296304;
        public static final int I = 2131296312;
        public static final int J = 2131296314;
        public static final int K = 2131296315;
        public static final int L = 2131296321;
        public static final int M = 2131296323;
        public static final int N = 2131296343;
        public static final int O = 2131296344;
        public static final int P = 2131296350;
        public static final int Q = 2131296358;
        public static final int R = 2131296359;
        public static final int S = 2131296376;
        public static final int T = 2131296378;
        public static final int U = 2131296389;
        public static final int V = 2131296406;
        public static final int W = 2131296431;
        public static final int X = 2131296454;
        public static final int Y = 2131296484;
        public static final int Z = 2131296486;
        public static final int a0 = 2131296505;
        public static final int b0 = 2131296524;
        public static final int c0 = 2131296532;
        public static final int d0 = 2131296533;
        public static final int e0 = 2131296551;
        public static final int f0 = 2131296555;
        /**
         * Values leap here by more than five hundred, from f0 at 2131296555 to g0 at 2131297126,
         * and still keep rising.
         */
        public static final int g0 = 2131297126;
        public static final int h0 = 2131297128;
        public static final int i0 = 2131297130;
        public static final int j0 = 2131297131;
        public static final int k0 = 2131297136;
        public static final int l0 = 2131297137;
        public static final int m0 = 2131297166;
        public static final int n0 = 2131297207;
        public static final int o0 = 2131297208;
        public static final int p0 = 2131297209;
        public static final int q0 = 2131297210;
        public static final int r0 = 2131297211;
        public static final int s0 = 2131297302;
        public static final int t0 = 2131297304;
        public static final int u0 = 2131297305;
        public static final int v0 = 2131297310;
        public static final int w0 = 2131297359;
        public static final int x0 = 2131297360;
        public static final int y0 = 2131297366;
        public static final int z0 = 2131297372;
        public static final int A0 = 2131297373;
        public static final int B0 = 2131297374;
        public static final int C0 = 2131297375;
        public static final int D0 = 2131297376;
        public static final int E0 = 2131297377;
        public static final int F0 = 2131297378;
        public static final int G0 = 2131297379;
        public static final int H0 = 2131297380;
        public static final int I0 = 2131297381;
        public static final int J0 = 2131297382;
        public static final int K0 = 2131297383;
        public static final int L0 = 2131297384;
        public static final int M0 = 2131297389;
        public static final int N0 = 2131297390;
        public static final int O0 = 2131297405;
        public static final int P0 = 2131297406;
        public static final int Q0 = 2131297418;
        public static final int R0 = 2131297481;
    }

    /**
     * The styleable arrays below reuse these values in hexadecimal form. Take a: 2130903077 minus
     * 2130903040 (0x7f030000) gives 37, which is 0x25, so a equals styleable.a[0] = 0x7f030025.
     */
    public static final class attr {
        private attr() {}

        public static final int a = 2130903077;
        public static final int b = 2130903079;
        /**
         * Equal to 0x7f03002d, the fourth entry of styleable.i, and c is not in any other array
         * here.
         */
        public static final int c = 2130903085;
        /**
         * Equal to 0x7f030030, the sole entry of styleable.d.
         */
        public static final int d = 2130903088;
        /**
         * 2130903160 is 0x7f030078, the first entry of styleable.m0; h, at 0x7f0300d0, is its
         * second entry.
         */
        public static final int e = 2130903160;
        public static final int f = 2130903207;
        public static final int g = 2130903210;
        public static final int h = 2130903248;
        public static final int i = 2130903277;
        public static final int j = 2130903389;
        public static final int k = 2130903390;
        /**
         * Members l through v sit at 0x174 to 0x17f above 0x7f030000. Of these, m through s form
         * all of styleable.z in order, and l and t through v appear in styleable.H.
         */
        public static final int l = 2130903412;
        public static final int m = 2130903414;
        public static final int n = 2130903415;
        public static final int o = 2130903416;
        public static final int p = 2130903417;
        public static final int q = 2130903418;
        public static final int r = 2130903419;
        public static final int s = 2130903420;
        public static final int t = 2130903421;
        public static final int u = 2130903422;
        public static final int v = 2130903423;
        public static final int w = 2130903458;
        public static final int x = 2130903459;
        public static final int y = 2130903498;
        public static final int z = 2130903605;
        public static final int A = 2130903606;
        public static final int B = 2130903607;
        public static final int C = 2130903652;
        public static final int D = 2130903661;
        public static final int E = 2130903662;
        public static final int F = 2130903755;
        public static final int G = 2130903790;
        public static final int H = 2130903804;
        public static final int I = 2130903809;
        /**
         * The values jump here from 2130903809 to 2130904116, with no members in between.
         */
        public static final int J = 2130904116;
        public static final int K = 2130904123;
        public static final int L = 2130904124;
        public static final int M = 2130904135;
        /**
         * N through Q (0x7f03045d to 0x7f030460) each appear in both styleable.u0 and
         * styleable.C0.
         */
        public static final int N = 2130904157;
        public static final int O = 2130904158;
        public static final int P = 2130904159;
        public static final int Q = 2130904160;
        /**
         * 2130904176 is 0x7f030470, the second entry of styleable.o.
         */
        public static final int R = 2130904176;
        /**
         * 2130904314 is 0x7f0304fa, the last entry of styleable.H.
         */
        public static final int S = 2130904314;
    }

    /**
     * Three consecutive runs: a to g from 2131099737, h to v (fifteen values from 2131100196), and
     * w to z from 2131100418.
     */
    public static final class color {
        private color() {}

        public static final int a = 2131099737;
        public static final int b = 2131099738;
        public static final int c = 2131099739;
        public static final int d = 2131099740;
        public static final int e = 2131099741;
        public static final int f = 2131099742;
        public static final int g = 2131099743;
        public static final int h = 2131100196;
        public static final int i = 2131100197;
        public static final int j = 2131100198;
        public static final int k = 2131100199;
        public static final int l = 2131100200;
        public static final int m = 2131100201;
        public static final int n = 2131100202;
        public static final int o = 2131100203;
        public static final int p = 2131100204;
        public static final int q = 2131100205;
        public static final int r = 2131100206;
        public static final int s = 2131100207;
        public static final int t = 2131100208;
        public static final int u = 2131100209;
        public static final int v = 2131100210;
        public static final int w = 2131100418;
        public static final int x = 2131100419;
        public static final int y = 2131100420;
        public static final int z = 2131100421;
    }

    /**
     * Members a through r are eighteen consecutive values, 2131755103 to 2131755120, and s stands
     * apart at 2131755312.
     */
    public static final class string {
        private string() {}

        public static final int a = 2131755103;
        public static final int b = 2131755104;
        public static final int c = 2131755105;
        public static final int d = 2131755106;
        public static final int e = 2131755107;
        public static final int f = 2131755108;
        public static final int g = 2131755109;
        public static final int h = 2131755110;
        public static final int i = 2131755111;
        public static final int j = 2131755112;
        public static final int k = 2131755113;
        public static final int l = 2131755114;
        public static final int m = 2131755115;
        public static final int n = 2131755116;
        public static final int o = 2131755117;
        public static final int p = 2131755118;
        public static final int q = 2131755119;
        public static final int r = 2131755120;
        public static final int s = 2131755312;
    }

    /**
     * Runs of a to j (2131821134 to 2131821143), then k and l together, then m alone at
     * 2131821505.
     */
    public static final class style {
        private style() {}

        public static final int a = 2131821134;
        public static final int b = 2131821135;
        public static final int c = 2131821136;
        public static final int d = 2131821137;
        public static final int e = 2131821138;
        public static final int f = 2131821139;
        public static final int g = 2131821140;
        public static final int h = 2131821141;
        public static final int i = 2131821142;
        public static final int j = 2131821143;
        public static final int k = 2131821378;
        public static final int l = 2131821379;
        public static final int m = 2131821505;
    }

    /**
     * The value a stands alone at 2131492897, and b through p are fifteen consecutive values from
     * 2131493107 to 2131493121.
     */
    public static final class layout {
        private layout() {}

        public static final int a = 2131492897;
        public static final int b = 2131493107;
        public static final int c = 2131493108;
        public static final int d = 2131493109;
        public static final int e = 2131493110;
        public static final int f = 2131493111;
        public static final int g = 2131493112;
        public static final int h = 2131493113;
        public static final int i = 2131493114;
        public static final int j = 2131493115;
        public static final int k = 2131493116;
        public static final int l = 2131493117;
        public static final int m = 2131493118;
        public static final int n = 2131493119;
        public static final int o = 2131493120;
        public static final int p = 2131493121;
    }

    /**
     * Each int[] here lists attribute identifiers. The int fields next to an array count from 0 to
     * its length minus one, so each one names a position in that array. An index works only with
     * its own array: past that array's end it throws ArrayIndexOutOfBoundsException. Here final
     * fixes only the array reference, not its elements, so every reader shares the one array
     * object.
     */
    public static final class styleable {
        private styleable() {}

        /**
         * Holds attr.a and attr.b, and b and c give their positions 0 and 1.
         */
        public static final int[] a = new int[] {0x7f030025, 0x7f030027};
        public static final int b = 0;
        public static final int c = 1;
        /**
         * One entry, attr.d, so e = 0 is its only valid index.
         */
        public static final int[] d = new int[] {0x7f030030};
        public static final int e = 0;
        /**
         * Two entries, equal to attr.I and attr.M. The matching positions g and h come after the
         * array i is declared, not straight after this line.
         */
        public static final int[] f = new int[] {0x7f030301, 0x7f030447};
        /**
         * Five entries, so positions run from 0 to 4 and are named j to n. The first three entries
         * lie outside the attr range; the fourth is attr.c. The last, 0x7f03022c, equals no attr
         * field.
         */
        public static final int[] i = new int[] {0x010101a5, 0x0101031f, 0x01010647, 0x7f03002d, 0x7f03022c};
        /**
         * These are positions 0 and 1 of the two-entry array f, not of i; i needs the five
         * positions j to n.
         */
        public static final int g = 0;
        public static final int h = 1;
        public static final int j = 0;
        public static final int k = 1;
        public static final int l = 2;
        public static final int m = 3;
        public static final int n = 4;
        /**
         * Holds attr.F then attr.R, at positions p = 0 and q = 1.
         */
        public static final int[] o = new int[] {0x7f0301ca, 0x7f030470};
        public static final int p = 0;
        public static final int q = 1;
        /**
         * Seven entries at positions s through y (0 to 6). Only the first lies outside the attr
         * range.
         */
        public static final int[] r = new int[] {0x10100b3, 0x7f030235, 0x7f030236, 0x7f030237, 0x7f030264, 0x7f03026d,
                0x7f03026e};
        public static final int s = 0;
        public static final int t = 1;
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;
        /**
         * Seven consecutive values 0x7f030176 to 0x7f03017c, which are exactly attr.m through
         * attr.s. A through G give their positions 0 to 6.
         */
        public static final int[] z = new int[] {0x7f030176, 0x7f030177, 0x7f030178, 0x7f030179, 0x7f03017a, 0x7f03017b,
                0x7f03017c};
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int[] H = new int[] {0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f030174,
                0x7f03017d, 0x7f03017e, 0x7f03017f, 0x7f0304fa};
        public static final int I = 0;
        public static final int J = 1;
        public static final int K = 2;
        public static final int L = 3;
        public static final int M = 4;
        public static final int N = 5;
        public static final int O = 6;
        public static final int P = 7;
        public static final int Q = 8;
        public static final int R = 9;
        /**
         * Twelve entries, none in the attr range, so no attr field matches any of them. Positions
         * T through e0 span 0 to 11, and e0 = 11 is the last valid one.
         */
        public static final int[] S = new int[] {0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4,
                0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513};
        public static final int T = 0;
        public static final int U = 1;
        public static final int V = 2;
        public static final int W = 3;
        public static final int X = 4;
        public static final int Y = 5;
        public static final int Z = 6;
        public static final int a0 = 7;
        public static final int b0 = 8;
        public static final int c0 = 9;
        public static final int d0 = 10;
        public static final int e0 = 11;
        /**
         * Two entries, both outside the attr range, at positions g0 = 0 and h0 = 1.
         */
        public static final int[] f0 = new int[] {0x10101a5, 0x1010514};
        public static final int g0 = 0;
        public static final int h0 = 1;
        /**
         * The first entry, 0x7f0300a7, is attr.f. The other two entries have positions k0 and l0.
         */
        public static final int[] i0 = new int[] {0x7f0300a7, 0x7f0301a2, 0x7f0301a3};
        public static final int j0 = 0;
        public static final int k0 = 1;
        public static final int l0 = 2;
        /**
         * Holds attr.e, attr.h and a third value. Its positions are n0, o0 and p0 (0 to 2).
         */
        public static final int[] m0 = new int[] {0x7f030078, 0x7f0300d0, 0x7f030434};
        public static final int n0 = 0;
        public static final int o0 = 1;
        public static final int p0 = 2;
        /**
         * Three entries with positions r0 to t0. The first, 0x7f0302fc, matches no attr field.
         */
        public static final int[] q0 = new int[] {0x7f0302fc, 0x7f03043b, 0x7f03043c};
        public static final int r0 = 0;
        public static final int s0 = 1;
        public static final int t0 = 2;
        /**
         * The first entry is attr.g, and entries 3 to 6 are attr.N through attr.Q. The same four
         * ids also fill positions 1 to 4 of C0.
         */
        public static final int[] u0 = new int[] {0x7f0300aa, 0x7f03015d, 0x7f03015e, 0x7f03045d, 0x7f03045e, 0x7f03045f,
                0x7f030460};
        public static final int v0 = 0;
        public static final int w0 = 1;
        public static final int x0 = 2;
        public static final int y0 = 3;
        public static final int z0 = 4;
        public static final int A0 = 5;
        public static final int B0 = 6;
        /**
         * Shares attr.N through attr.Q with u0 at other positions. For example, attr.N is at index
         * 3 in u0 (y0) but at index 1 here (E0). An index from one array therefore reads a
         * different attribute in the other.
         */
        public static final int[] C0 = new int[] {0x7f0302ee, 0x7f03045d, 0x7f03045e, 0x7f03045f, 0x7f030460};
        public static final int D0 = 0;
        public static final int E0 = 1;
        public static final int F0 = 2;
        public static final int G0 = 3;
        /**
         * The last valid position of C0, since its five entries use indexes 0 to 4.
         */
        public static final int H0 = 4;
    }
}
