package id.go.syretix.abditebo.util;

/**
 * The tokens and cached app data that TokenManager.getToken reads back. A value never saved is
 * null.
 */
public class AccessToken {

    private String accessToken;
    private String refreshToken;
    private String FMSToken;
    private String appData;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setFMSToken(String FMSToken) {
        this.FMSToken = FMSToken;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }
}
