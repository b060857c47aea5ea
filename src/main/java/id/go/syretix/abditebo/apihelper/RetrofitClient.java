package id.go.syretix.abditebo.apihelper;

import android.os.Handler;
import android.os.Looper;

import id.go.syretix.abditebo.util.TokenManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit client for a base URL. Every request carries the access token stored in
 * TokenManager as "Authorization: Bearer ...", when one is stored. The system property
 * "abditebo.api.url", when set, replaces the base URL, so that a run can point the app at another
 * server (for example one on this machine).
 */
public class RetrofitClient {

    public static Retrofit getClient(String baseUrl, TokenManager tokenManager) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = tokenManager.getToken().getAccessToken();
                    if (token != null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("abditebo.api.url", baseUrl))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
