/*
 * Retrofit declaration of the synchronous token renewal call used by AuthenticationModule.
 */
package com.gartavia.app.net;

import com.gartavia.app.model.AuthCredentials;

import retrofit.http.Body;
import retrofit.http.POST;

public interface AuthenticationService {
    @POST("/auth/renew")
    AuthCredentials refreshToken(@Body AuthCredentials authCredentials);
}
