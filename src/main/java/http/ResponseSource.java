/*
 * Single-method hook that builds an OkHttp Response from an interceptor chain.
 */
package http;

import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

public interface ResponseSource {
    Response respond(RealInterceptorChain state);
}
