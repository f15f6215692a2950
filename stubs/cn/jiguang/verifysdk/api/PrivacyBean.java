package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's (cn.jiguang.verifysdk) privacy entry: a protocol's name, address
 * and the text that separates it from the next one.
 */
public class PrivacyBean {

    private final String name;
    private final String url;
    private final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
