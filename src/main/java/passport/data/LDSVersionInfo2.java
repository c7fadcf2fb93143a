/*
 * Holds an LDS version string, a Unicode version string and a tag list kept as one string, all
 * null until set.
 */
package passport.data;

public final class LDSVersionInfo2 {

    /**
     * Two of the fields start with a capital letter, but setUnicodeVersion still writes
     * UnicodeVersion.
     */
    private String LDSVersion;
    private String UnicodeVersion;
    private String tagList;

    public LDSVersionInfo2() {
        super();
    }

    public final void setLDSVersion(final String LDSVersion) {
        this.LDSVersion = LDSVersion;
    }

    public final void setTagList(final String tagList) {
        this.tagList = tagList;
    }

    public final void setUnicodeVersion(final String unicodeVersion) {
        this.UnicodeVersion = unicodeVersion;
    }
}
