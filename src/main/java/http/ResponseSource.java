package http;

import okhttp3.Response;

import H9.h_2;

/**
 * Produces the okhttp3 Response for the given h_2 value.
 */
public interface ResponseSource {
    Response respond(h_2 state);
}
