// Stand-in for the fonts library's config (Calligraphy): default font path and its attribute.
package d.a.a.a;

public final class a_2 {
    private static a_2 instance;

    final boolean fontPathSet;
    final String fontPath;
    final int attrId;

    a_2(a_3 builder) {
        fontPathSet = builder.d_4;
        fontPath = builder.e;
        attrId = builder.c;
    }

    /** Sets the default config. */
    public static void a(a_2 config) {
        instance = config;
    }

    public static final class a_3 {
        /** A default font path is set. */
        public boolean d_4;
        /** Default font path in assets. */
        public String e;
        /** Attribute holding a view's font path. */
        public int c;

        public a_2 a() {
            return new a_2(this);
        }
    }
}
