/*
 * Holds where the connector's server is and how it authenticates, as a mutable bean: base URL,
 * auth method, credentials, HTTP retry settings, extra headers and transport pins. The auth method
 * is the only field with a default value. Other scalars stay null or zero until a setter runs. The
 * header map and the pin collection are final and made here, so they are never null, and they are
 * filled through their getters.
 */
package nl.galtatia.iddoc.connector.api;

import auth.AuthMethod;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Where the capture vendor's server is and how requests to it authenticate. */
public class ConnectorConfiguration {
    private URL baseURL;
    /**
     * Defaults to ACCESS_KEY even when no access key has been set.
     */
    private AuthMethod authMethod = AuthMethod.ACCESS_KEY;
    private String readyToken;
    private String accessKey;
    private String[] basicAuthCredentials;
    private String oAuthToken;
    /**
     * Both this and httpWaitPeriod are 0 until set.
     */
    private int httpRetries;
    private long httpWaitPeriod;
    private final Map<String, String> customHeaders = new HashMap<>();
    private final Collection<String> applicationLevelTransportPins = new ArrayList<>();

    public ConnectorConfiguration() {
    }

    /**
     * Every field other than baseURL keeps its default.
     */
    public ConnectorConfiguration(URL baseURL) {
        this.baseURL = baseURL;
    }

    public URL getBaseURL() { return baseURL; }
    public void setBaseURL(URL baseURL) { this.baseURL = baseURL; }
    public AuthMethod getAuthMethod() { return authMethod; }
    public void setAuthMethod(AuthMethod authMethod) { this.authMethod = authMethod; }
    public String getReadyToken() { return readyToken; }
    public void setReadyToken(String readyToken) { this.readyToken = readyToken; }
    public String getAccessKey() { return accessKey; }
    public void setAccessKey(String accessKey) { this.accessKey = accessKey; }
    /**
     * The array is stored and returned as given, with no length check.
     */
    public String[] getBasicAuthCredentials() { return basicAuthCredentials; }
    public void setBasicAuthCredentials(String[] basicAuthCredentials) { this.basicAuthCredentials = basicAuthCredentials; }
    public String getOAuthToken() { return oAuthToken; }
    public void setOAuthToken(String oAuthToken) { this.oAuthToken = oAuthToken; }
    public int getHttpRetries() { return httpRetries; }
    public void setHttpRetries(int httpRetries) { this.httpRetries = httpRetries; }
    public long getHttpWaitPeriod() { return httpWaitPeriod; }
    public void setHttpWaitPeriod(long httpWaitPeriod) { this.httpWaitPeriod = httpWaitPeriod; }
    /**
     * Both this getter and the next return the live collection, not a copy, so entries added to it
     * change this configuration.
     */
    public Map<String, String> getCustomHeaders() { return customHeaders; }
    public Collection<String> getApplicationLevelTransportPins() { return applicationLevelTransportPins; }
}
