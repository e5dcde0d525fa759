package kd.macc.cad.common.utils;

/**
 * Carries an enum's display text with the resource id and project it is localized under.
 */
public class MultiLangEnumBridge {

    private final String text;

    private final String resourceId;

    private final String project;

    public MultiLangEnumBridge(String text, String resourceId, String project) {
        this.text = text;
        this.resourceId = resourceId;
        this.project = project;
    }

    /**
     * No translation resources ship with this library, so the source text is the localized text.
     */
    public String loadKDString() {
        return text;
    }
}
