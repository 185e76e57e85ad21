/*
 * Wraps OkClient so that a request rejected with 401 or 403 is sent a second time with a fresh
 * bearer token. execute runs the request and asks AuthenticationModule to renew the stored token
 * unless the URL contains auth. It then rebuilds the request with the new Authorization value and
 * returns the second response, whatever its status.
 */
package com.gartavia.app.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class OAuthClient extends OkClient {
    private AuthenticationModule authModule;
    private final static String TAG = OAuthClient.class.getSimpleName();
    private final static String AUTHORIZATION = "Authorization";

    public OAuthClient(AuthenticationModule authModule) {
        this.authModule = authModule;
    }

    /**
     * Copies the headers in order and replaces only an existing Authorization header, so a request
     * without one gets none added. The method, URL and body are reused unchanged.
     */
    private Request changeTokenInRequest(Request request) {
        List<Header> headers = new ArrayList<>();
        for (Header h : request.getHeaders()) {
            if (h.getName().equals(AUTHORIZATION)) {
                headers.add(new Header(AUTHORIZATION, "Bearer " + this.authModule.getAccessToken()));
            } else {
                headers.add(h);
            }
        }

        return new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    }

    @Override
    public Response execute(Request request) throws IOException {
        Response response = super.execute(request);
        Request newRequest;
        // 401 Unauthorized or 403 Forbidden: renew the token and retry once
        if (response.getStatus() == 401 || response.getStatus() == 403) {
            // Renewal is skipped for any URL containing auth, so a retry there reuses the stored
            // token. A renewal failure throws out of execute.
            if (!request.getUrl().contains("auth")) {
                this.authModule.refreshToken();
            }
            newRequest = this.changeTokenInRequest(request);
            // The first response is replaced, so its body is closed to free the connection.
            if (response.getBody() != null) {
                response.getBody().in().close();
            }
            response = super.execute(newRequest);
        }
        return response;
    }

}
