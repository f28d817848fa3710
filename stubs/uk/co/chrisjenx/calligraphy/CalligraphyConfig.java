// Stand-in for the fonts library's config (Calligraphy): default font path and its attribute.
package uk.co.chrisjenx.calligraphy;

public final class CalligraphyConfig {
    private static CalligraphyConfig instance;

    final boolean fontPathSet;
    final String fontPath;
    final int attrId;

    CalligraphyConfig(Builder builder) {
        fontPathSet = builder.isFontSet;
        fontPath = builder.fontAssetPath;
        attrId = builder.attrId;
    }

    /** Sets the default config. */
    public static void initDefault(CalligraphyConfig config) {
        instance = config;
    }

    /**
     * Public fields replace the real builder's setDefaultFontPath and setFontAttrId.
     */
    public static final class Builder {
        /** A default font path is set. */
        public boolean isFontSet;
        /** Default font path in assets. */
        public String fontAssetPath;
        /** Attribute holding a view's font path. */
        public int attrId;

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
